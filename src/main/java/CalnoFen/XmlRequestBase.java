/*
 * Message base whose request constructor applies the request's connection settings, while the
 * no-argument constructor applies none.
 */
package CalnoFen;

public class XmlRequestBase extends QbxmlMessage implements
		ConnectionSettings2 {

	public XmlRequestBase() {
	}

	public XmlRequestBase(QbRequest request) throws ProcessingException {
		super();
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

}

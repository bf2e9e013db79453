/*
 * Request base whose request constructor copies that request's connection settings onto the new
 * message.
 */
package CalnoFen;

public class XmlRequestBase extends QbxmlMessage implements
		QbxmlRequestBean {

	public XmlRequestBase() {
	}

	public XmlRequestBase(QbRequest request) throws ProcessingException {
		super();
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

}

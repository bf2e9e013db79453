package CalnoFen;

public class XmlRequestBase extends QbxmlMessage implements
		ConnectionSettings2 {

	public XmlRequestBase() {
	}

	public XmlRequestBase(QbRequest request) throws ProcessingException {
		super();
		QbxmlRequestBuilder2.applyConnectionSettings(request, this);
	}

}

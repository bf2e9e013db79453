/*
 * Report bean that can be built empty or with connection settings applied at construction.
 */
package CalnoFen;

public class ReportLoader extends ReportBase implements QbxmlRequestBean {

	public ReportLoader() {
	}

	public ReportLoader(QbRequest connectionSettings) throws ProcessingException {
		BaseQueryProcessor.applyConnectionSettings(connectionSettings, this);
	}
}

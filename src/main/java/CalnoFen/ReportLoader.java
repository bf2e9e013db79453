/*
 * Report base whose settings constructor applies connection settings from a request to itself.
 */
package CalnoFen;

public class ReportLoader extends ReportBase implements ConnectionSettings2 {

	public ReportLoader() {
	}

	public ReportLoader(QbRequest connectionSettings) throws ProcessingException {
		BaseQueryProcessor.applyConnectionSettings(connectionSettings, this);
	}
}

package CalnoFen;

/**
 * A QBXML bean as the operations drive it: configured from the connection ("conn" string, qbXML version,
 * "Name=value" settings), then a request is prepared on it and run by {@link RequestExecutor}, which either
 * sends it (process mode 0) or feeds it a stored answer (process mode 1, replay).
 */
interface QbxmlRequestBean
{
	void addConfig(String setting) throws AsnException;

	void setQbxmlVersion(String version) throws AsnException;

	void setConnectionString(String connectionString) throws AsnException;

	/** 0 sends requests, 1 answers them from stored responses. */
	void setProcessMode(int mode);

	int getProcessMode();

	/** Key under which the answer to the prepared request is stored for replay. */
	String getLookupKey();

	/** The answer to the last request (QBXML text). */
	String getResponse();

	/** Takes an answer as if it had come from QuickBooks. */
	void setResponse(String response) throws AsnException;

	/** Sends the prepared request, if any. */
	void runPendingRequest() throws AsnException;
}

package CalnoFen;

/**
 * Connection settings of a WebHDFS client: the service URL, the account and
 * how it authenticates.
 */
interface HdfsConnectionSettings
{
	String getUrl();

	void setUrl(String url);

	String getUser();

	void setUser(String user);

	String getPassword();

	void setPassword(String password);

	/** Kerberos principal used with the SPNEGO mechanism. */
	String getPrincipal();

	void setPrincipal(String principal);

	/** 0 none, 1 pseudo (user.name parameter), 2 Basic, 3 NTLM, 4 Negotiate, 5 Kerberos with principal. */
	int getAuthMechanism();

	void setAuthMechanism(int mechanism);
}

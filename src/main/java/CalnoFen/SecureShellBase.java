package CalnoFen;

import com.jcraft.jsch.Session;

/**
 * Base of the SSH components: the algorithms offered to the server (comma separated lists in order
 * of preference; an empty list keeps JSch's own), applied to each session before it connects.
 */
abstract class SecureShellBase extends EmptyBytes
{
	private String compressionAlgorithms = "";
	private String encryptionAlgorithms = "";
	private String macAlgorithms = "";

	protected SecureShellBase(Object owner)
	{
		super(owner);
	}

	public void setCompressionAlgorithms(String algorithms) throws EdiParseException
	{
		compressionAlgorithms = algorithms == null ? "" : algorithms;
	}

	public void setEncryptionAlgorithms(String algorithms) throws EdiParseException
	{
		encryptionAlgorithms = algorithms == null ? "" : algorithms;
	}

	public void setMacAlgorithms(String algorithms) throws EdiParseException
	{
		macAlgorithms = algorithms == null ? "" : algorithms;
	}

	protected void applyAlgorithms(Session session)
	{
		String[][] lists = {{"compression.s2c", "compression.c2s", compressionAlgorithms},
			{"cipher.s2c", "cipher.c2s", encryptionAlgorithms}, {"mac.s2c", "mac.c2s", macAlgorithms}};
		for (String[] list : lists)
		{
			if (list[2].length() > 0)
			{
				session.setConfig(list[0], list[2]);
				session.setConfig(list[1], list[2]);
			}
		}
	}
}

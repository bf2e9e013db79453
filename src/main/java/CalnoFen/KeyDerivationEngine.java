package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

/**
 * The key derivation component behind CipherWrapper, reached through Config (processString). Besides the settings
 * the facade sets, reading "DerivedKey" derives OutputLength bytes (hex) from the shared secret Z (Password, as
 * text) with the KDF setting: "KDF2" (ANSI X9.63 / ISO 18033-2: H(Z || counter from 1 || SharedInfo)), "KDF1"
 * (the same with the counter from 0) or "Concat" (NIST SP 800-56A: H(counter from 1 || Z || OtherInfo)). Mode
 * selects the hash: 0 SHA-1, 1 SHA-256, 2 SHA-384, 3 SHA-512.
 */
class KeyDerivationEngine extends NamedSettingsEngine
{
	private static final String[] HASHES = { "SHA-1", "SHA-256", "SHA-384", "SHA-512" };

	KeyDerivationEngine(ProgressListener events, Object owner)
	{
		super(events, owner);
	}

	public void setEnabled(boolean value) { put("Enabled", value); }
	public void setMode(int value) { put("Mode", value); }
	public void setPadding(int value) { put("Padding", value); }
	public void setBlockSize(int value) { put("BlockSize", value); }
	public void setPaddingEnabled(boolean value) { put("PaddingEnabled", value); }
	public void setSalt(byte[] value) { put("Salt", value); }
	public void setIv(byte[] value) { put("IV", value); }
	public void setIterations(int value) { put("Iterations", value); }
	public void setPassword(String value) { put("Password", value); }
	public void setOtherInfo(byte[] value) { put("OtherInfo", value); }
	public void setSharedInfo(byte[] value) { put("SharedInfo", value); }
	public void setKdf(String value) { put("KDF", value); }
	public void setOutputLength(int value) { put("OutputLength", value); }
	public void setLabel(String value) { put("Label", value); }
	public void setStrict(boolean value) { put("Strict", value); }
	public void setCompat(boolean value) { put("Compat", value); }

	public String processString(String request) throws EdiParseException
	{
		return config(request);
	}

	@Override
	protected String getOrSetProperty(PropertyRequest request) throws EdiParseException
	{
		if (!request.is("DerivedKey"))
			return super.getOrSetProperty(request);
		if (!request.isGet())
			throw new EdiParseException(202, "DerivedKey is read-only.");
		return ByteStrings.toHex(deriveKey());
	}

	/** Derives OutputLength bytes from the secret with the KDF setting. */
	byte[] deriveKey() throws EdiParseException
	{
		String kdf = get("KDF");
		int mode = getInt("Mode");
		if (mode < 0 || mode >= HASHES.length)
			throw new EdiParseException(201, "Invalid hash mode: " + mode + ".");
		boolean concat = kdf.equalsIgnoreCase("Concat");
		if (!concat && !kdf.equalsIgnoreCase("KDF1") && !kdf.equalsIgnoreCase("KDF2"))
			throw new EdiParseException(201, "Unsupported KDF: \"" + kdf + "\".");
		return derive(HASHES[mode], kdf, get("Password").getBytes(charset), getBytes(concat ? "OtherInfo" : "SharedInfo"),
			getInt("OutputLength"));
	}

	/** Derives length bytes from the secret with KDF1, KDF2 (info is the SharedInfo) or Concat (info is the OtherInfo). */
	static byte[] derive(String hash, String kdf, byte[] secret, byte[] info, int length) throws EdiParseException
	{
		boolean concat = kdf.equalsIgnoreCase("Concat");
		try
		{
			MessageDigest digest = MessageDigest.getInstance(hash);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int counter = kdf.equalsIgnoreCase("KDF1") ? 0 : 1; out.size() < length; counter++)
			{
				byte[] count = { (byte) (counter >>> 24), (byte) (counter >>> 16), (byte) (counter >>> 8), (byte) counter };
				if (concat)
					digest.update(count);
				digest.update(secret);
				if (!concat)
					digest.update(count);
				out.write(digest.digest(info));
			}
			return ByteStrings.copy(out.toByteArray(), 0, length);
		}
		catch (java.io.IOException | java.security.GeneralSecurityException e)
		{
			throw new EdiParseException(e);
		}
	}
}

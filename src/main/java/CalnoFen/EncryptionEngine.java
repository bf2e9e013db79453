package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption component behind EncryptionWrapper, reached through Config (transform): keeps Active, UseHex, Key,
 * UseSalt, Algorithm (3DES or DES), CipherMode (0 CBC, 1 ECB), KeyPassword, IV, OutputFile, CertEncoding (PEM),
 * HashAlgorithm, Overwrite and UsePadding (PKCS#5). Reading "OutputData" encrypts "InputData" (text) the way OpenSSL's
 * enc does: with the Key and IV as given, or without a Key from the KeyPassword by EVP_BytesToKey over HashAlgorithm,
 * with a random salt under UseSalt (the output then starts with "Salted__" and the salt). The output is hex with
 * UseHex, else Base64 (in 64-column lines for PEM); with an OutputFile it goes there instead.
 */
class EncryptionEngine extends NamedSettingsEngine
{
	private String inputData = "";

	EncryptionEngine(EncryptionEvents events, Object owner)
	{
		super(events, owner);
	}

	public void setActive(boolean value) { put("Active", value); }
	public void setUseHex(boolean value) { put("UseHex", value); }
	public void setKey(byte[] value) { put("Key", value); }
	public void setUseSalt(boolean value) { put("UseSalt", value); }
	public void setAlgorithm(String value) { put("Algorithm", value); }
	public void setCipherMode(int value) { put("CipherMode", value); }
	public void setKeyPassword(String value) { put("KeyPassword", value); }
	public void setIV(byte[] value) { put("IV", value); }
	public void setOutputFile(String value) { put("OutputFile", value); }
	public void setCertEncoding(String value) { put("CertEncoding", value); }
	public void setHashAlgorithm(String value) { put("HashAlgorithm", value); }
	public void setOverwrite(boolean value) { put("Overwrite", value); }
	public void setUsePadding(boolean value) { put("UsePadding", value); }

	@Override
	protected String getOrSetProperty(PropertyRequest request) throws EdiParseException
	{
		if (request.is("InputData"))
		{
			if (request.isGet())
				return inputData;
			inputData = request.getValue();
			return "";
		}
		if (!request.is("OutputData"))
			return super.getOrSetProperty(request);
		if (!request.isGet())
			throw new EdiParseException(202, "OutputData is read-only.");
		byte[] data = encrypt(inputData.getBytes(charset));
		String text = getBoolean("UseHex") ? ByteStrings.toHex(data) : get("CertEncoding").equalsIgnoreCase("PEM")
			? java.util.Base64.getMimeEncoder(64, new byte[] { 10 }).encodeToString(data) : java.util.Base64.getEncoder().encodeToString(data);
		if (get("OutputFile").length() == 0)
			return text;
		try
		{
			File file = new File(get("OutputFile"));
			if (file.exists() && !getBoolean("Overwrite"))
				throw new EdiParseException(203, "The output file \"" + file + "\" exists and Overwrite is not set.");
			Files.write(file.toPath(), text.getBytes(charset));
			return "";
		}
		catch (java.io.IOException e)
		{
			throw new EdiParseException(e);
		}
	}

	byte[] encrypt(byte[] data) throws EdiParseException
	{
		String algorithm = get("Algorithm");
		boolean des = algorithm.equalsIgnoreCase("DES");
		if (!des && !algorithm.equalsIgnoreCase("3DES"))
			throw new EdiParseException(201, "Unsupported algorithm: \"" + algorithm + "\".");
		int keyLength = des ? 8 : 24;
		boolean ecb = getInt("CipherMode") == 1;
		byte[] key = getBytes("Key");
		byte[] iv = getBytes("IV");
		byte[] prefix = new byte[0];
		try
		{
			if (key.length == 0)
			{
				if (get("KeyPassword").length() == 0)
					throw new EdiParseException(205, "No key or key password is set.");
				byte[] salt = getBoolean("UseSalt") ? DigestRegistry.randomBytes(8) : new byte[0];
				byte[] derived = bytesToKey(get("KeyPassword").getBytes(charset), salt, keyLength + 8);
				key = ByteStrings.copy(derived, 0, keyLength);
				if (iv.length == 0)
					iv = ByteStrings.copy(derived, keyLength, 8);
				if (salt.length > 0)
				{
					prefix = new byte[16];
					System.arraycopy("Salted__".getBytes("US-ASCII"), 0, prefix, 0, 8);
					System.arraycopy(salt, 0, prefix, 8, 8);
				}
			}
			Cipher cipher = Cipher.getInstance((des ? "DES" : "DESede") + (ecb ? "/ECB/" : "/CBC/")
				+ (getBoolean("UsePadding") ? "PKCS5Padding" : "NoPadding"));
			SecretKeySpec spec = new SecretKeySpec(key, des ? "DES" : "DESede");
			if (ecb)
				cipher.init(Cipher.ENCRYPT_MODE, spec);
			else
				cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(prefix);
			out.write(cipher.doFinal(data));
			return out.toByteArray();
		}
		catch (java.io.IOException | java.security.GeneralSecurityException e)
		{
			throw new EdiParseException(e);
		}
	}

	/** OpenSSL's EVP_BytesToKey (one round): D_i = H(D_(i-1) || password || salt) until length bytes. */
	private byte[] bytesToKey(byte[] password, byte[] salt, int length) throws java.security.GeneralSecurityException
	{
		String hash = get("HashAlgorithm").toUpperCase().replaceFirst("^SHA-?(\\d)", "SHA-$1");
		MessageDigest digest = MessageDigest.getInstance(hash);
		byte[] out = new byte[0], block = new byte[0];
		while (out.length < length)
		{
			digest.update(block);
			digest.update(password);
			block = digest.digest(salt);
			byte[] longer = new byte[out.length + block.length];
			System.arraycopy(out, 0, longer, 0, out.length);
			System.arraycopy(block, 0, longer, out.length, block.length);
			out = longer;
		}
		return ByteStrings.copy(out, 0, length);
	}
}

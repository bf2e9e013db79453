package CalnoFen;

/**
 * The encryption component behind EncryptionWrapper, reached through Config (transform): keeps Active, UseHex, Key,
 * UseSalt, Algorithm (3DES), CipherMode, KeyPassword, IV, OutputFile, CertEncoding (PEM), HashAlgorithm, Overwrite
 * and UsePadding.
 */
class EncryptionEngine extends NamedSettingsEngine
{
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
}

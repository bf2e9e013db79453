package CalnoFen;

/**
 * One ContentInfo of a PKCS#12 authenticated safe: plain SafeContents (safeContents) or
 * encrypted ones (encryptedSafe).
 */
class SafeBagEntry
{
	public String contentType = "";
	public byte[] safeContents = null;
	public EncryptedSafe encryptedSafe = null;
}

package CalnoFen;

/** A signature algorithm over a key (KeyMaterial): sign/verify, with options, and secret agreement with a peer key. */
interface SigningAlgorithm
{
	void setKey(KeyMaterial key) throws CryptoException;

	void clearKey();

	void setAlgorithm(int algorithm);

	byte[] sign(byte[] data) throws CryptoException;

	boolean verify(byte[] data, byte[] signature) throws CryptoException;

	byte[] signWithOptions(byte[] data, boolean prehash, byte[] context) throws CryptoException;

	boolean verifyWithOptions(byte[] data, byte[] signature, boolean prehash, byte[] context) throws CryptoException;

	byte[] deriveSecret(KeyMaterial peerKey, int length, byte[] algorithmId, byte[] partyUInfo, byte[] partyVInfo) throws CryptoException;
}

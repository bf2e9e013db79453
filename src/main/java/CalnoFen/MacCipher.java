package CalnoFen;

/**
 * An authenticated (AEAD) cipher transform: after encrypting, getTag() is the computed tag;
 * before decrypting, setTag() gives the expected one.
 */
interface MacCipher extends BufferedCipher
{
	byte[] getTag();

	void setTag(byte[] tag);
}

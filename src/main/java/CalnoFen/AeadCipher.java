package CalnoFen;

/**
 * A cipher whose transforms depend on the direction (encrypt or decrypt) chosen beforehand.
 */
interface AeadCipher
{
	void setForEncryption(boolean forEncryption);
}

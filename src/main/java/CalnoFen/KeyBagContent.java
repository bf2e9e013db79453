package CalnoFen;

/**
 * KeyBag (PKCS#12): a PKCS#8 PrivateKeyInfo SEQUENCE, kept as it is.
 */
class KeyBagContent extends ByteCodec
{
	public KeyBagContent()
	{
		tag = 0x30;
	}
}

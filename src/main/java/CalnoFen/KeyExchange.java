package CalnoFen;

import java.math.BigInteger;

/**
 * Base of the key exchanges (Diffie-Hellman style): make a key pair, take the peer's public
 * value and agree on the shared secret.
 */
abstract class KeyExchange
{
	/** Size in bits of the peer's key. */
	protected int keyBits = 0;
	/** Preferred key size or group (for EC, the TLS curve id). */
	protected int keySizePref = 0;

	/** Our public value to send to the peer. */
	public abstract byte[] publicValue();

	/** Our public value as sent by a server. */
	public abstract byte[] serverPublicValue();

	public abstract void setDsaKey(BigInteger dsaPublicKey);

	public abstract void setDhKey(BigInteger dhPublicKey);

	/** Forgets the keys. */
	public abstract void clear();

	/** Makes a new key pair of the given size. */
	public abstract void generate(int size) throws ConnectionException;

	/** Takes the peer's public value. */
	public abstract void setPeerKey(byte[] key);

	/** The secret agreed with the peer. */
	public abstract byte[] sharedSecret();

	/** The premaster secret (TLS) made from the shared secret. */
	public abstract byte[] premasterSecret();

	public int getKeyBits()
	{
		return keyBits;
	}
}

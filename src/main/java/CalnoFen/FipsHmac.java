package CalnoFen;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An HMAC (hmacsha1, hmacsha256, ...) computed by a named JCA provider (e.g. BCFIPS).
 */
class FipsHmac extends DataBuffer
{
	private final Mac mac;

	public FipsHmac(String algorithm, String provider) throws CryptoException
	{
		String name = "Hmac" + algorithm.toUpperCase().replace("HMAC", "").replace("-", "");
		try
		{
			mac = Mac.getInstance(name, provider);
		}
		catch (Exception e)
		{
			throw new CryptoException("Could not create keyed hash algorithm \"" + algorithm + "\" of provider " + provider + ": " + e.getMessage());
		}
		this.length = mac.getMacLength() * 8;
	}

	@Override
	public void setData(byte[] key) throws CryptoException
	{
		super.setData(key);
		try
		{
			mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, mac.getAlgorithm()));
		}
		catch (Exception e)
		{
			throw new CryptoException("Invalid HMAC key: " + e.getMessage());
		}
	}

	@Override
	public void reset()
	{
		mac.reset();
	}

	@Override
	protected void update(byte[] input, int offset, int length)
	{
		mac.update(input, offset, length);
	}

	@Override
	protected byte[] computeResult()
	{
		return mac.doFinal();
	}
}

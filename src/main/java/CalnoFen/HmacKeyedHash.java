/*
 * Wraps a keyed hash chosen by name. putNamed must be called first, because it creates the
 * implementation that send and finish use. send feeds data, and the last chunk finalizes the hash
 * and stores the digest that receive returns.
 */
package CalnoFen;

public class HmacKeyedHash implements PacketChannel
{
    // Private state
    private AbstractHmac mac;
    /**
     * Stays empty until a final chunk is sent, and is emptied again by finish.
     */
    private byte[] digest = new byte[0];
    
	public HmacKeyedHash()
	{
	}
	
	@Override
	public void putNamed( String algorithm, byte[] key ) 
		throws CryptoException
	{
        String hmkeity = algorithm.toLowerCase();
		// The name is matched case-insensitively; an unknown name throws and leaves any earlier
		// instance in place.
		if ( hmkeity.equals( "hmacsha1" ) )
		{
			mac = new HmacSha1( key );

		}
		else if ( hmkeity.equals( "hmacmd5" ) )
		{
			mac = new HmacMd5( key );
		}
		else if ( hmkeity.equals( "hmacsha256" ) )
		{
			mac = new HmacSha256( key );
		}
		else if ( hmkeity.equals( "hmacsha224" ) )
		{
			mac = new HmacSha224( key );
		}
		else if ( hmkeity.equals( "hmacsha384" ) )
		{
			mac = new HmacSha384( key );
		}
		else if ( hmkeity.equals( "hmacsha512" ) )
		{
			mac = new Sha512Hash( key );
		}
		else if ( hmkeity.equals( "hmacripemd160" ) )
		{
			mac = new Ripemd160Hash( key );
		}
		else if ( hmkeity.equals( "hmacblake2s" ) )
		{
			mac = new Blake2sKeyedMac( key );
		}
		else 
		{
			throw new CryptoException(
                "Could not create keyed hash algorithm: \""
                + algorithm + "\" not supported.");
		}
		mac.reset();
	}

	@Override
	public void send( byte[] b, int ofs, int len, boolean isLast )
		throws CryptoException
	{
		// Earlier chunks only update the state; the digest changes only on the last chunk.
		if ( isLast )
		{
			mac.updateAndGetResult( b, ofs, len );
			digest = mac.getResult();
		}
		else 
		{
			mac.processBytes( b, ofs, len, null, 0 );
		}
	}

	@Override
	public void finish() throws CryptoException
	{
		mac.reset();
		digest = new byte[0];
	}

	@Override
	public byte[] receive()
	{
		return digest;
	}
}

package CalnoFen;

abstract class AbstractHmac extends DataBuffer
{
	private boolean hashStarted = false;
	private DigestBase innerDigest = null;
	private DigestBase outerDigest = null;
	private String algorithm;

    private byte[] ipadKey;
    private byte[] opadKey;

    private byte[] buffer = null;
    private int bufferPos = 0;
    private int blockSize = 64;

	/**
	 * Initialize the hash with an embedded digest object of the specified type, and set the
	 * key for use in this hash.
	 * @param algorithm The type of digest object to use.
	 * @param key The key to use for this hash.
	 * @throws CryptoException
	 */
	protected AbstractHmac( String algorithm, byte[] key ) throws CryptoException
	{
		this.setAlgorithm( algorithm );
        this.initialize( algorithm );
		this.setData( key );
	}

    public void setAlgorithm( String algorithm ) throws CryptoException
    {
        if ( StringUtils.equalsIgnoreCase( algorithm, "SHA1" ) )
            this.blockSize = 64;               
        else if ( StringUtils.equalsIgnoreCase( algorithm, "SHA224" ) )
            this.blockSize = 64;
        else if ( StringUtils.equalsIgnoreCase( algorithm, "SHA256" ) )
            this.blockSize = 64;
        else if ( StringUtils.equalsIgnoreCase( algorithm, "SHA384" ) )
            this.blockSize = 128;
        else if ( StringUtils.equalsIgnoreCase( algorithm, "SHA512" ) )
            this.blockSize = 128;
        else if ( StringUtils.equalsIgnoreCase( algorithm, "MD5" ) )
            this.blockSize = 64;
        else if ( StringUtils.equalsIgnoreCase( algorithm, "RIPEMD160" ) )
            this.blockSize = 64;
        else if ( StringUtils.equalsIgnoreCase( algorithm, "BLAKE2S" ) )
            this.blockSize = 64;
        else
            throw new CryptoException( "Keyed hash algorithm "+algorithm+" is not supported." );

        this.ipadKey = new byte[ blockSize ];
        this.opadKey = new byte[ blockSize ];
    }
   
    public void initialize( String algorithm ) throws CryptoException
	{
        this.algorithm = algorithm;
		innerDigest = createDigest( this.algorithm );
		outerDigest = createDigest( this.algorithm );
		hashStarted = false;

		this.length = DigestRegistry.getHashBits( outerDigest );
		this.result = new byte[ this.length / 8 ];
	}
	
    protected DigestBase createDigest( String digestName ) throws CryptoException
	{
		return DigestRegistry.create( digestName ); 
	}

	/**
	 * Intialize the data with an HMAC specific key.
	 * @throws CryptoException
	 */
	@Override
	public void setData( byte[] key ) throws CryptoException
	{
		// This may NOT be called during the time the hash is being computed. The ipad and opad 
		// keys must be initialized before hashing, and we cannot re-key without recalculating them.
		if ( this.hashStarted )
			throw new CryptoException( "Cannot set key once hashing has begun." );

		if ( key == null )
			data = new byte[ 0 ];
		else if ( key.length > this.blockSize )
			data = innerDigest.digest( key );
		else
			data = (byte[])key.clone();

		// Prepare ipad and opad and initialized keys.
        for( int i = 0; i < this.blockSize; i++ )
            this.ipadKey[ i ] = this.opadKey[ i ] = 0;

        System.arraycopy( data, 0, ipadKey, 0, data.length );
        System.arraycopy( data, 0, opadKey, 0, data.length );

        for( int i = 0; i < this.blockSize; i++ )
        {
            this.ipadKey[ i ] ^= 0x36;
            this.opadKey[ i ] ^= 0x5C;
        }
	}	

	/**
	 * Reset all the buffers and prepare for a new round of hashing.
	 * @throws CryptoException
	 */
	@Override
	public void reset() throws CryptoException
	{
        this.hashStarted = false;
        this.bufferPos = 0;
        this.innerDigest.reset();
        this.outerDigest.reset();
	}

    @Override
    protected void update( byte[] buffer, int offset, int length )
        throws CryptoException
    {
        if ( !this.hashStarted )
        {
            this.innerDigest.reset();
            this.innerDigest.processBytes( this.ipadKey, 0, this.blockSize, this.ipadKey, 0 );
            this.buffer = new byte[ this.blockSize ];
            this.hashStarted = true;
        }

        int bytesDone = 0;
        while ( bytesDone < length )
        {
            int bytesToCopy = Math.min( this.buffer.length - this.bufferPos, length - bytesDone );
            System.arraycopy( buffer, offset + bytesDone, this.buffer, this.bufferPos, bytesToCopy );
            this.bufferPos += bytesToCopy;
            bytesDone += bytesToCopy;

            if ( this.bufferPos == this.buffer.length )
            {
                this.innerDigest.processBytes( this.buffer, 0, this.buffer.length, this.buffer, 0 );
                this.bufferPos = 0;
            }
        }
    }

    @Override
    protected byte[] computeResult() throws CryptoException
    {
        this.innerDigest.updateAndGetResult( this.buffer, 0, this.bufferPos );
        this.bufferPos = 0;

        byte[] innerResult = DigestRegistry.getHash( this.innerDigest );

        this.outerDigest.reset();
        this.outerDigest.processBytes( this.opadKey, 0, this.blockSize, this.opadKey, 0 );
        this.outerDigest.updateAndGetResult( innerResult, 0, innerResult.length );

        System.arraycopy( DigestRegistry.getHash( this.outerDigest ), 0, this.result, 0, this.length / 8 );

		return this.result;
	}
}

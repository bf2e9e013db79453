package CalnoFen;

import java.util.Hashtable;

class FieldBlock extends FrameBody
{
	public long readUint32()
	{
		return asLong( getEntry( 2 ), 0xffffffffL );
	}

	public int readUint16()
	{
		return asInt( getEntry( 3 ), 0xffff );
	}

	public long readLong()
	{
		return asLong( getEntry( 4 ), 0L );
	}

	public Hashtable readTable()
	{
		return asTable( getEntry( 9 ) );
	}

	public void writeString( String s )
	{
		setEntry( fromString( s ), 0 );
	}

	public void writeChars( String s )
	{
		setEntry( fromString( s ), 1 );
	}

	public void writeLong( long n )
	{
		setEntry( fromLong(n), 2 );
	}

	public void writeInt( int n )
	{
		setEntry( fromInt(n), 3 );
	}

	public void writeTimestamp( long ts )
	{
		setEntry( fromLong(ts), 4 );
	}

	public FieldBlock()
	{
		setBody( createBuffer( 16L ) );

		setFlags( 0xc0 );
	}
}

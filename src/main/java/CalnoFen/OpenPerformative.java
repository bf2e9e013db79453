/*
 * Builds a frame body with descriptor 16 and format code 0xc0 and reads and writes numbered
 * fields. The fields pair up as written and read: field 2 by writeLong and readUint32, field 3 by
 * writeInt and readUint16, and field 4 by writeTimestamp and readLong.
 */
package CalnoFen;

import java.util.Hashtable;

class OpenPerformative extends FrameBody
{
	public long readUint32()
	{
		return toLong( getField( 2 ), 0xffffffffL );
	}

	public int readUint16()
	{
		return toInt( getField( 3 ), 0xffff );
	}

	public long readLong()
	{
		return toLong( getField( 4 ), 0L );
	}

	public Hashtable readTable()
	{
		return toTable( getField( 9 ) );
	}

	public void writeString( String s )
	{
		setField( encodeString( s ), 0 );
	}

	public void writeChars( String s )
	{
		setField( encodeString( s ), 1 );
	}

	public void writeLong( long n )
	{
		setField( encodeUint(n), 2 );
	}

	public void writeInt( int n )
	{
		setField( encodeUshort(n), 3 );
	}

	public void writeTimestamp( long ts )
	{
		setField( encodeUint(ts), 4 );
	}

	public OpenPerformative()
	{
		setDescriptor( createUlong( 16L ) );

		setFormatCode( 0xc0 );
	}
}

/*
 * Read-only java.sql.Blob over a byte array: length, getBytes and both getBinaryStream forms read
 * that array with 1-based positions checked by checkRange, while position, setBytes,
 * setBinaryStream and truncate throw an SQLException.
 */
package CalnoFen;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

class ByteArrayBlob implements Blob {
	
	private byte[] data;
	
	public ByteArrayBlob (byte[] data) {
		// The array reference is stored, not copied, so later changes by the caller show through
		// every read.
		this.data = data;
	}
	
	@Override
	public long length()
			throws SQLException {
		return data.length;
	}
	
	@Override
	public byte[] getBytes(long pos, int length)
			throws SQLException {
		checkRange(pos, length);
		byte[] slice = new byte[length];
		// Positions are 1-based, so pos 3 and length 2 on a 5-byte array copy indices 2 and 3.
		System.arraycopy(this.data, (int)pos - 1, slice, 0, length);
		return slice;
	}
	
	@Override
	public InputStream getBinaryStream()
			throws SQLException {
		return new ByteArrayInputStream(this.data);
	}
	
	@Override
	public long position(byte[] pattern, long start)
			throws SQLException {
		throw ConnectionUtils.newSqlException("position() is not supported.");
	}
	
	@Override
	public long position(Blob blob, long start)
			throws SQLException {
		throw ConnectionUtils.newSqlException("position() is not supported.");
	}
	
	@Override
	public int setBytes(long pos, byte[] bytes)
			throws SQLException {
		throw ConnectionUtils.newSqlException("setBytes() is not supported.");
	}
	
	@Override
	public int setBytes(long pos, byte[] bytes, int offset, int length)
			throws SQLException {
		throw ConnectionUtils.newSqlException("setBytes() is not supported.");
	}
	
	@Override
	public OutputStream setBinaryStream(long pos)
			throws SQLException {
		throw ConnectionUtils.newSqlException("setBinaryStream() is not supported.");
	}
	
	@Override
	public void truncate(long length)
			throws SQLException {
		throw ConnectionUtils.newSqlException("truncate() is not supported.");
	}
	
	@Override
	public void free()
			throws SQLException {
	}
	
	@Override
	public InputStream getBinaryStream(long pos, long length)
			throws SQLException {
		checkRange(pos, length);
		return new ByteArrayInputStream(this.data, (int)pos - 1, (int)length);
	}
	
	private void checkRange (long pos, long length)
			throws SQLException {
		// With 5 bytes, pos must lie in 1 to 5; anything else is rejected before a copy or stream
		// is made.
		if (((int)pos - 1 < 0) || ((int)pos - 1 >= this.data.length)) {
			throw ConnectionUtils.newSqlException(MessageCatalog.format("{0} out of range: The '{1}' must be between {2} and {3}.", "Index", "pos", 1, length()));
		}
		// Start plus length may reach the end but not pass it: pos 4, length 2 on 5 bytes gives 3
		// + 2 = 5 and is accepted, while length 3 fails.
		if ((int)pos - 1 + length > this.data.length) {
			throw ConnectionUtils.newSqlException(MessageCatalog.format("{0} out of range: The '{1}' must be less than {2}.", "Length", "length", this.data.length));
		}
	}
}

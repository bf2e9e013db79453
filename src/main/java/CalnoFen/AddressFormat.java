package CalnoFen;

/** Text form of a QUIC connection ID: its bytes in hex, "-" when empty. */
class AddressFormat
{
	static String format(byte[] id)
	{
		return id == null || id.length == 0 ? "-" : ByteStrings.toHex(id);
	}
}

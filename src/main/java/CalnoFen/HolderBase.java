package CalnoFen;

import java.math.BigInteger;
import java.util.Vector;

/**
 * IssuerSerial (the baseCertificateID of an attribute certificate holder, read from inside
 * its context tag): issuer GeneralNames, serial INTEGER, issuerUID BIT STRING OPTIONAL.
 */
class HolderBase
{
	public Vector<Attribute> issuer = new Vector<Attribute>();
	public BigInteger serial = BigInteger.ZERO;
	public byte[] issuerUid = null;

	public void decode(Encoder reader)
	{
		Attribute.decodeList(reader, issuer);
		serial = reader.readBigInteger();
		if (reader.hasMore() && reader.peekTag() == 0x03)
			issuerUid = reader.readBitStringBytes();
	}
}

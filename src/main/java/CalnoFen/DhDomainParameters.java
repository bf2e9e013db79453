package CalnoFen;

import java.math.BigInteger;

/**
 * X9.42 DomainParameters: SEQUENCE { p, g, q INTEGER, j INTEGER OPTIONAL,
 * validationParms SEQUENCE { seed BIT STRING, pgenCounter INTEGER } OPTIONAL }.
 */
class DhDomainParameters
{
	public BigInteger p = BigInteger.ZERO;
	public BigInteger g = BigInteger.ZERO;
	public BigInteger q = BigInteger.ZERO;
	public BigInteger j = null;
	/** The encoded validationParms, when present. */
	public byte[] validation = null;

	public void decode(Encoder decoder)
	{
		decoder.beginSequence();
		p = decoder.readBigInteger();
		g = decoder.readBigInteger();
		q = decoder.readBigInteger();
		if (decoder.hasMore() && decoder.peekTag() == 0x02)
			j = decoder.readBigInteger();
		if (decoder.hasMore() && decoder.peekTag() == 0x30)
			validation = decoder.readEncoded();
		decoder.endSequence();
	}

	public void encode(ProtoWriter writer)
	{
		writer.beginSequence();
		writer.writeInteger(p);
		writer.writeInteger(g);
		writer.writeInteger(q);
		if (j != null)
			writer.writeInteger(j);
		if (validation != null)
			writer.writeEncoded(validation);
		writer.endSequence();
	}
}

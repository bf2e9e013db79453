package CalnoFen;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * An X.509 certificate read from its DER encoding: serial number, issuer and subject
 * (distinguished names in "CN=..., O=..." form, most significant RDN last), validity and the
 * subject public key (as a KeyInfo with the JCA public key).
 */
class CertificateInfo
{
	public byte[] encoded;
	public int version = 1;
	public BigInteger serialNumber = BigInteger.ZERO;
	public String signatureAlgorithm = "";
	public String issuer = "";
	public String subject = "";
	public Date notBefore = null;
	public Date notAfter = null;
	public String publicKeyAlgorithm = "";
	public KeyInfo key = new KeyInfo();

	public CertificateInfo(byte[] encoded)
	{
		this.encoded = encoded.clone();
		Encoder d = new Encoder(encoded);
		d.beginSequence(0x30);              // Certificate
		d.beginSequence(0x30);              // TBSCertificate
		if (d.peekTag() == 0xa0)
		{
			d.beginSequence(0xa0);
			version = d.readInteger() + 1;
			d.endSequence();
		}
		serialNumber = d.readBigInteger();
		d.beginSequence(0x30);
		signatureAlgorithm = d.readOid();
		d.endSequence();
		issuer = NameValueList.decodeToString(d.readEncoded(), false, true);
		d.beginSequence(0x30);
		notBefore = readTime(d);
		notAfter = readTime(d);
		d.endSequence();
		subject = NameValueList.decodeToString(d.readEncoded(), false, true);
		byte[] spki = d.readEncoded();
		Encoder k = new Encoder(spki);
		k.beginSequence(0x30);
		k.beginSequence(0x30);
		publicKeyAlgorithm = k.readOid();
		d.endSequence();
		d.endSequence();
		key = new KeyInfo(decodePublicKey(publicKeyAlgorithm, spki), null);
	}

	private static Date readTime(Encoder d)
	{
		int tag = d.peekTag();
		String text = d.readIa5();
		try
		{
			SimpleDateFormat f = new SimpleDateFormat(tag == 0x17 ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			if (tag == 0x17)
			{
				// RFC 5280: two-digit years 50-99 are 19xx, 00-49 are 20xx
				int yy = Integer.parseInt(text.substring(0, 2));
				text = (yy >= 50 ? "19" : "20") + text;
				f = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
				f.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			return f.parse(text);
		}
		catch (ParseException | NumberFormatException e)
		{
			throw new AsnException(446, "Invalid certificate time: \"" + text + "\".");
		}
	}

	private static java.security.PublicKey decodePublicKey(String oid, byte[] spki)
	{
		String alg;
		switch (oid)
		{
			case "1.2.840.113549.1.1.1": case "1.2.840.113549.1.1.10": alg = "RSA"; break;
			case "1.2.840.10040.4.1": alg = "DSA"; break;
			case "1.2.840.10045.2.1": alg = "EC"; break;
			case "1.3.101.112": alg = "Ed25519"; break;
			case "1.3.101.113": alg = "Ed448"; break;
			case "1.3.101.110": alg = "X25519"; break;
			case "1.3.101.111": alg = "X448"; break;
			default: throw new AsnException(446, "Unsupported public key algorithm " + oid + ".");
		}
		try
		{
			return KeyFactory.getInstance(alg).generatePublic(new X509EncodedKeySpec(spki));
		}
		catch (Exception e)
		{
			throw new AsnException(446, "Invalid " + alg + " public key: " + e.getMessage());
		}
	}
}

package CalnoFen;

/**
 * A validity period: SEQUENCE { notBefore Time, notAfter Time } (times as their text, e.g. 20250101000000Z).
 */
class Validity
{
	public String notBefore = "";
	public String notAfter = "";

	public void decode(Encoder reader)
	{
		reader.beginSequence();
		notBefore = reader.readIa5();
		notAfter = reader.readIa5();
		reader.endSequence();
	}
}

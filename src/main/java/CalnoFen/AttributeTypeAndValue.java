/*
 * Holds one attribute as a type string and a text value, and moves it to and from two encoder
 * APIs: read and write use one pair, decode and encode the other, with the same logic. Values are
 * stored quoted after reading and unquoted before writing. The string tag seen on read is kept, so
 * a later write reuses it.
 */
package CalnoFen;

class AttributeTypeAndValue {
	public String type = "";
	public String value = "";

	public byte[] encoded = null;

	/**
	 * Zero means no tag is known yet. Read and decode fill it in; on first write tagFor picks one
	 * and it is kept.
	 */
	private int tag = 0;

	public void read(Encoder encoder) {
		encoder.beginSequence();

		this.type = encoder.readOid();

		this.tag = encoder.peekTag();
		switch (tag) {
		case 19: // PrintableString
			this.value = encoder.readString();
            break;
		case 12: // UTF8String
			this.value = encoder.readUtf8();
            break;
		case 4: // OCTET STRING
			this.value = encoder.readString();
            break;
		case 30: // BMPString
			this.value = encoder.readBmp();
            break;
		case 22: // IA5String
			this.value = encoder.readIa5();
            break;
		case 20: // TeletexString
			this.value = encoder.readT61();
            break;
		default:
			this.value = encoder.readString();
		}

		this.encoded = encoder.getRawValue();
		// The stored value is in quoted form; write and encode strip it with unquote.
		this.value = quote(this.value);

		encoder.endSequence();
	}

	public void write(ProtoWriter writer) {
		if (this.tag == 0) {
			this.tag = tagFor(resolveOid(this.type), this.value);
		}

		String writeValue = unquote(this.value);

		writer.beginSequence();
		writer.writeOid(resolveOid(this.type));
		if (this.tag == 12) {
			writer.writeUtf8(writeValue);
		} else if (this.tag == 19) {
			writer.writePrintable(writeValue);
		} else if (this.tag == 4) {
			writer.writeOctet(writeValue);
		} else if (this.tag == 22) {
			writer.writeIa5(writeValue);
		} else if (this.tag == 20) {
			writer.writeT61(writeValue);
		} else {
			// BMPString
			if (this.tag != 30) {
				// Only the six tags named in read can be written. Any other kept tag, which read
				// accepts through its default branch, aborts here, as it does in encode.
				throw new EdiParseException(445, "CAsnAttributeTypeAndValue: unsupported tag value '" + this.tag + "'");
			}

			writer.writeBmp(writeValue);
		}

		writer.endSequence();
	}

	public void decode(Encoder ar) {
		ar.beginSequence();
		this.type = ar.readOid();

		// attr value.
		this.tag = ar.peekTag();

		switch (this.tag) {
		case 0x1e: this.value = ar.readBmp(); break;
		case 0x0c: this.value = ar.readUtf8(); break;
		case 0x16: this.value = ar.readIa5(); break;
		case 0x13: this.value = ar.readString(); break;
		case 0x04: this.value = ar.readString(); break;
		case 0x14: this.value = ar.readT61(); break;
		default: this.value = ar.readString(); break;
		}

		this.encoded = ar.getRawValue();
		this.value = quote(this.value);

		ar.endSequence();
	}

	public void encode(AsnBuilder ab) {
		if (this.tag == 0) {
			this.tag = tagFor(resolveOid(this.type), this.value);
		}

		String outValue = unquote(this.value);

		ab.beginSequence();
		ab.writeObjectIdentifierText(resolveOid(this.type));

		if (this.tag == 0x0c) {
			ab.writeUtf8String(outValue);
		} else if (this.tag == 0x13) {
			ab.writePrintableString(outValue);
		} else if (this.tag == 0x04) {
			ab.writeOctetText(outValue);
		} else if (this.tag == 0x16) {
			ab.writeIA5String(outValue);
		} else if (this.tag == 0x14) {
			ab.writeT61String(outValue);
		} else if (this.tag == 0x1e) {
			ab.writeBmpString(outValue);
		} else {
			throw new AsnException(445, "CAsnAttributeTypeAndValue: unsupported tag value '" + this.tag + "'");
		}

		ab.endSequence();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AttributeTypeAndValue))
			return false;

		if (this == obj)
			return true;

		AttributeTypeAndValue other = (AttributeTypeAndValue) obj;

		// The tag is part of equality, so the same type and value read as tag 19 and as tag 12 are
		// unequal. A hand-built object with tag 0 differs from a read one until a write sets its
		// tag.
		if (this.tag == other.tag) {
			if (this.type.equals(other.type)) {
				if (this.value.equals(other.value)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Four fixed OIDs always get tag 22. Any other value gets 19 when ProtoWriter judges it
	 * printable, otherwise 12.
	 */
	public static int tagFor(String oid, String value) {
		if ((oid.equals("1.2.840.113549.1.9.1")) || (oid.equals("0.9.2342.19200300.100.1.25"))
				|| (oid.equals("0.9.2342.19200300.100.1.3")) || (oid.equals("1.2.840.113549.1.9.2"))) {
			return 22;
		}

		if (ProtoWriter.isPrintable(value)) {
			return 19;
		}

		return 12;
	}

	/**
	 * Quotes the value when it holds any of , + = # < > or a double quote, or starts or ends with
	 * a space. Only inner quotes are escaped: a,b becomes "a,b" and say "hi" becomes "say \"hi\"".
	 */
	public static String quote(String val) {
		String ret = val;

		if ((ret.indexOf(",") != -1) || (ret.indexOf("+") != -1) || (ret.indexOf("=") != -1)
				|| (ret.indexOf("#") != -1) || (ret.indexOf("<") != -1) || (ret.indexOf(">") != -1)
				|| (ret.indexOf("\"") != -1) || ret.startsWith(" ") || ret.endsWith(" ")) {
			if (ret.indexOf("\"") != -1) {
				ret = ret.replace("\"", "\\\"");
			}
			ret = "\"" + ret + "\"";
		}

		return ret;
	}

	/**
	 * Acts only when the text both starts and ends with a quote: it drops the outer pair and turns
	 * each backslash-quote back into a quote.
	 */
	public static String unquote(String val) {
		String ret = val;
		if ((ret.startsWith("\"")) && (ret.endsWith("\""))) {
			ret = ByteStrings.substring(ret, 1, ret.length() - 1);
			if (ret.indexOf("\\\"") != -1) {
				ret = ret.replace("\\\"", "\"");
			}
		}

		return ret;
	}

	public static String resolveOid(String value) {
		// Scans the table in order and returns the first key whose stored value equals the input,
		// ignoring case. With no match the input comes back unchanged.
		java.util.Iterator<String> oidNames = OidTable.keys(OidTable.names);
		while (oidNames.hasNext()) {
			String oidName = (String) oidNames.next();
			String oidValue = OidTable.get(OidTable.names, oidName);
			if (StringUtils.equalsIgnoreCase(value, oidValue)) {
				return oidName;
			}
		}

		return value;
	}
}

package CalnoFen;

class AttributeTypeAndValue {
	public String type = "";
	public String value = "";

	public byte[] encoded = null;

	private int tag = 0;

	public void read(Encoder encoder) {
		encoder.beginSequence();

		this.type = encoder.readOid();

		encoder.skipLength();
		this.tag = encoder.readTag();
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

		this.encoded = encoder.readBytes();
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
				throw new EdiParseException(445, "CAsnAttributeTypeAndValue: unsupported tag value '" + this.tag + "'");
			}

			writer.writeBmp(writeValue);
		}

		writer.endSequence();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AttributeTypeAndValue))
			return false;

		if (this == obj)
			return true;

		AttributeTypeAndValue other = (AttributeTypeAndValue) obj;

		if (this.tag == other.tag) {
			if (this.type.equals(other.type)) {
				if (this.value.equals(other.value)) {
					return true;
				}
			}
		}

		return false;
	}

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

	public static String unquote(String val) {
		String ret = val;
		if ((ret.startsWith("\"")) && (ret.endsWith("\""))) {
			ret = StringHelper.substring(ret, 1, ret.length() - 1);
			if (ret.indexOf("\\\"") != -1) {
				ret = ret.replace("\\\"", "\"");
			}
		}

		return ret;
	}

	public static String resolveOid(String value) {
		KeyIterator oidNames = AddressResolver.keys(ByteBlock.oidNames);
		while (oidNames.hasNext()) {
			String oidName = (String) oidNames.next();
			String oidValue = (String) AddressResolver.get(ByteBlock.oidNames, oidName);
			if (StringHelper.matches(value, oidValue)) {
				return oidName;
			}
		}

		return value;
	}
}

package CalnoFen;

class AttributeTypeAndValue {

  private int valueTag = 0;
  public String type = "";
  public String value = "";
  public byte[] rawValue = null;

  /**
   * Decode attr.
   */
  public void decode(AsnReader ar) {

    ar.enterSequence();
    type = ar.readOid();

    // attr value.
    ar.next();
    valueTag = ar.getTag();

    switch(valueTag) {
      
      case 0x1e: value = ar.readBmpString(); break;//bmpstr
      case 0x0c: value = ar.readUtf8String(); break;//utf8str
      case 0x16: value = ar.readIa5String(); break;//ia5str
      case 0x13: value = ar.readString(); break;//printstr
      case 0x04: value = ar.readString(); break;//octet str
      case 0x14: value = ar.readT61String(); break;//t61 str

      default: value = ar.readString(); break;
    }

    rawValue = ar.getRawValue();

    value = quoteValue(value);
  
    ar.exitSequence();
  }

  public void encode(AsnBuilder ab) {
    if (valueTag == 0) {
      String oid = findAttributeKeyword(type);
      valueTag = tagFor(oid, value);
    }

    String outValue = unquoteValue(value);

    ab.beginSequence();
    ab.writeOid(findAttributeKeyword(type));

    if (valueTag == 0x0c) {
      ab.writeUtf8String(outValue);
    } else if (valueTag == 0x13) {    
      ab.writePrintableString(outValue);
    } else if (valueTag == 0x04) {    
      ab.writeOctetString(outValue);
    } else if (valueTag == 0x16) {    
      ab.writeIa5String(outValue);
    } else if (valueTag == 0x14) {    
      ab.writeT61String(outValue);
    } else if (valueTag == 0x1e) {    
      ab.writeBmpString(outValue);
    } else {
      throw new ValidationException(445, "CAsnAttributeTypeAndValue: unsupported tag value '" + valueTag + "'");
    }

    ab.endSequence();
  }

  /**
   * Equality test.
   * @param o {@inheritDoc} 
   * @return {@inheritDoc} .
   */
  @Override
  public boolean equals(Object o) {

    if (!(o instanceof AttributeTypeAndValue)) {
      return false;
    }

    if (this == o) {
      return true;
    }

    AttributeTypeAndValue atv =  (AttributeTypeAndValue) o;

    if ((valueTag != atv.valueTag) || !type.equals(atv.type)) {
      return false;
    }
    
    if (!value.equals(atv.value)) {
      return false;
    }

    return true;
  }

  public static int tagFor(String oid, String value) {
    
    int tag = 0x0c;

    if (oid.equals("1.2.840.113549.1.9.1")) {
      tag = 0x16;
    } else if (oid.equals("0.9.2342.19200300.100.1.25")) {
      tag = 0x16;
    } else if (oid.equals("0.9.2342.19200300.100.1.3")) {
      tag = 0x16;
    } else if (oid.equals("1.2.840.113549.1.9.2")) {  
      tag = 0x16;
    } else if (AsnBuilder.isPrintable(value)) {
      tag = 0x13;
    }
    
    return tag;
  }

  public static String quoteValue(String value) {
    
    String outValue = value;
    
    if (outValue.contains(",") || outValue.contains("+") || outValue.contains("=") || outValue.contains("#") ||
        outValue.contains("<") || outValue.contains(">") || outValue.contains("\"") || outValue.startsWith(" ") ||
        outValue.endsWith(" ")) {
      if (outValue.contains("\"")) {
        outValue = outValue.replace("\"", "\\\"");
      }
      outValue = "\"" + outValue + "\"";
    }

    return outValue;
  }

  public static String unquoteValue(String value) {
    
    String outValue = value;
    
    if (outValue.startsWith("\"") && outValue.endsWith("\"")) {
      outValue = ByteUtil.substring(outValue, 1, outValue.length() - 1);
      if (outValue.contains("\\\"")) {
        outValue = outValue.replace("\\\"", "\"");
      }
    }

    return outValue;
  }

  public static String findAttributeKeyword(String oid) {
    
    String attrValueOid = "";
    String attrValue = oid;
    // Look up keywords


    for (ValueHolder vh = OidTable.keys(ByteCodec.ATTRIBUTE_KEYWORDS); vh.isPresent();) {
      attrValue = (String) vh.getValue();
      attrValueOid = (String) OidTable.get(ByteCodec.ATTRIBUTE_KEYWORDS, attrValue);

      if (ByteUtil.equalsIgnoreCase(oid, attrValueOid)) {
        break;
      } else {
        attrValue = oid;
      }
    }

    return attrValue;
  }
}

package CalnoFen;

/**
 * ListRef field type.
 */
class ListRef extends QueryField {

  private String listId;
  private String fullName;
  private String defaultValue;

  /**
   * Constructor
   *
   * @param defaultValue The default value if ListID and FullName is not specified.
   * @param fieldName Field name
   * @param effectiveName Effective name
   * @param minsupportedLevel Minimum level this field was supported.
   * @param maxsupportedLevel Maximum level this field was supported.
   */
  ListRef(Object parent, String defaultValue,String fieldName, 
               String effectiveName, int minsupportedLevel, int maxsupportedLevel,int userFilter) {
    super(parent,fieldName, effectiveName, minsupportedLevel, maxsupportedLevel,userFilter);
    this.listId = defaultValue;
    this.fullName = defaultValue;
    this.defaultValue = defaultValue;    
  }

  /**
   * Set the listID value
   *
   * @param str The value.
   */
  void setListId(String str) {
    if( str == null ) str = "";
    listId = str;
    fullName = defaultValue;
    this.setOptional(true);
  }

  /**
   * Set the FullName value
   *
   * @param str The value.
   */
  void setFullName(String str) {
    if( str == null ) str = "";
    listId = defaultValue;
    fullName = str;
    this.setOptional(true);
  }

  /**
   * Get the Listid value
   *
   */
  String getListId() {
    return this.listId;
  }

  /**
   * Get the FullName value
   *
   */
  String getFullName() {
    return this.fullName;
  }


  /**
   * Extract the ListID and FullName from the received string values.
   *
   * @param value Received XML response value.
   */
  @Override
  void setValue(String value) {
    listId = this.defaultValue;
    fullName = this.defaultValue;

    if( !value.equals("")) 	{
      String tmpValue	= value.trim();
      int i;
      int j;

      if(( i = tmpValue.indexOf("<ListID>")) != -1 ) {
        if(( j = tmpValue.indexOf("</ListID>")) != -1 ) {
          listId = ByteStrings.substring(tmpValue, i + 8 , j);
        }
      }
      if(( i = tmpValue.indexOf("<FullName>")) != -1 ) {
        if(( j = tmpValue.indexOf("</FullName>")) != -1 ) {
          fullName = XmlValueReader.unescapeXml(ByteStrings.substring(tmpValue, i + 10 , j));
        }
      }
    }
  }

  /**
   * Render this value.
   *
   * @returns the string representation of this value or empty string
   */
  @Override
  String getValue() {
    try {
      return this.render();
    } catch( AsnException ve ) {
    }

    return "";
  }

  /**
   * Returns true if the field was set with a ListID or FullName value.
   */
  @Override
  boolean hasValue() {
    return (!this.listId.equals(this.defaultValue) ||
            !this.fullName.equals(this.defaultValue));
  }

  /**
   * Render this field as a ListID or FullName reference.
   */
  @Override
  String render() throws AsnException {
    String retVal = "";
    retVal = "<" + this.getEffectiveName() + ">";

    if( isSessionFlagC()) {
      if( !this.fullName.equals(this.defaultValue))
        retVal = retVal+ "<FullName>" +  XmlValueReader.escapeXml(fullName) + 
            "</FullName>";
      else
        retVal = retVal +  "<ListID>" + listId + 
            "</ListID>";
    } else {
      if( !this.listId.equals(this.defaultValue))
        retVal = retVal  + "<ListID>" + listId + "</ListID>" ;
      else
        retVal = retVal  + "<FullName>" + XmlValueReader.escapeXml(fullName) + 
            "</FullName>";
    }

    retVal = retVal + "</" + this.getEffectiveName() + ">";
    return retVal;
  }
}

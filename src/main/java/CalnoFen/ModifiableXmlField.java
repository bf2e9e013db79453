package CalnoFen;

import java.util.Vector;

/**
 * XML backed Modifable Field.
 * 
 *
 */
class ModifiableXmlField extends TemplateValue {

	protected ListRef listRef;
	protected LimitedStringField firstLimit;
	protected LimitedStringField secondLimit;
	protected QueryField padValue;
	String baseName;
	String altBaseName;
	String effectiveName;
	String suffixName;
	/** The id of the item (TxnLineID of a line), when it has one. */
	protected LimitedStringField idField;

	/**
	 * Full construction method.
	 * 
	 * @param f_Value
	 * @param f_Name
	 * @param f_Type
	 * @param f_Size
	 * @param f_Min
	 * @param f_Max
	 */
    ModifiableXmlField(Object f_Value, String f_Name, String f_Type, int f_Size, int f_Min, int f_Max) {
        super(f_Value, f_Name, f_Type, f_Size, f_Min, f_Max);
        onInit();
    }

    /**
     * Creates an empty field.
     */
    ModifiableXmlField() {
    	reset("", 1, 1, 2);
    }

    /**
     * Standard gettor of BaseName.
     * 
     * @return The root element name used when the alternate name is not in use.
     */
    public String getBaseName() {
    	return baseName;
    }
    
    /**
     * @return The name of this item (its field name).
     */
    public String getName() {
    	return getFieldName();
    }

    /**
     * @return The element name under which QuickBooks returns this item (xxxRet).
     */
    public String getXmlRetName() {
    	return getName() + "Ret";
    }

    /**
     * Standard gettor of EffectiveName for output use. Use to get the root element name
     *  
     * @return The correct root element name for the current method of operation.
     */
    public String getEffectiveName() {
    	return effectiveName;
    }
    /**
     * Standard gettor of AltBaseName.
     *  
     * @return The root element name used when the list reference is set.
     */
    public String getAltBaseName() {
    	return altBaseName;
    }
    /**
     * Returns the name of the root
     * 
     * @return String that represents the name of the root element for this item.
     */
    // name under which the parent finds this item
    String getElementName() {
    	return getEffectiveName();
    }

    /**
     * Standard settor of BaseName.
     * @param baseName - Root element name for the item when using a <xxxAdd> block.
     */
    public void setBaseName(String baseName) {
    	this.baseName = baseName;
    }
    
    /**
     * Standard settor of EffectiveName for output use.
     * @param effectiveName - Root element name for the item.
     */
    public void setEffectiveName(String effectiveName) {
    	this.effectiveName = effectiveName;
    }

    /**
     * Standard settor of AltBaseName.
     * @param altBaseName - Root element name used when the list reference is set.
     */
    public void setAltBaseName(String altBaseName) {
    	this.altBaseName = altBaseName;
    }

    /**
     * Standard settor of SuffixName.
     * @param suffixName - Suffix name for the item.
     */
    public void setSuffixName(String suffixName) {
    	this.suffixName = suffixName;
    }

    /**
     * Returns true when the list reference is set.
     * @return true if the alternate root element name is in use.
     */
    protected boolean usesAltName() {
    	if (listRef == null){
    		return false;
    	}
    	else if (listRef.hasValue()){
    		return true;
    	}
    	else {
    		return false;
    	}
    }

    /**
     * Gets the Add block start element name.
     * @return The Add block start element name.
     */
    @Override
    public String openTag() {
		String rootName = "<";
		if (usesAltName()){
			rootName += getAltBaseName(); 
		}
		else{
			rootName += getBaseName();
		}
		rootName += "Add>";
		return rootName;
    }

    /**
     * Gets the Add block end element name.
     * @return The Add block end element name.
     */
    @Override
    public String closeTag() {
    	String rootName = "</";
		if (usesAltName()){
			rootName += getAltBaseName(); 
		}
		else{
			rootName += getBaseName();
		}
		rootName += "Add>";
		return rootName;     	
    }

    /**
     * Gets the Mod block start element name.
     * @return The Mod block start element name.
     */
    @Override
    public String openWrapper() {
		String rootName = "<";
		if (usesAltName()){
			rootName += getAltBaseName(); 
		}
		else{
			rootName += getBaseName();
		}
		rootName += "Mod>";
		return rootName;
    }

    /**
     * Gets the Mod block end element name.
     * @return The Mod block end element name.
     */
    @Override
    public String closeWrapper() {
    	String rootName = "</";
		if (usesAltName()){
			rootName += getAltBaseName(); 
		}
		else{
			rootName += getBaseName();
		}
		rootName += "Mod>";
		return rootName;     	
    }

    /**
     * Get the raw value of the item as a String. Handles formatting as
     * appropriate.
     * 
     * @return Returns the value of the field as a reassembled XML String.
     */
    @Override
    String getValue() {
    	// A stored value is returned as is unless the field is optional
    	if(primaryValue.length() > 0 && !isOptional()){
    		return primaryValue;
    	}

    	// Reset the primary value before reassembling at this level
    	primaryValue = "";
    	if (usesAltName()){
    		return buildXml();
    	}
    	return super.getValue();
    }

    /**
     * Builds the XML data structure to return based on the method of operation.
     * @return XML string representing the type of operation.
     * @throws AsnException
     */
    protected String buildXml() throws AsnException{
        String value = "";

        // Start the block
        value += (currentIndex==0)?openTag():openWrapper();

        if (firstLimit.hasValue() && firstLimit.isApplicable(currentIndex)){
        	value += firstLimit.render();
        }

        if (listRef.hasValue()){
        	value += listRef.render();
        }

        if (padValue.hasValue()){
        	value += padValue.render();
        }

        if (secondLimit.hasValue() && secondLimit.isApplicable(currentIndex)){
        	value += secondLimit.render();
        }

        // End the block
        value += (currentIndex==0)?closeTag():closeWrapper();

        return value;
    }
    
   /**
     * Sets the value of the field from an input string in XML format.
     * 
     * @param value XML string in the format expected by QuickBooks.
     * @throws AsnException
     */
    @Override
    void setValue (String value) throws AsnException {
        if (value.length() == 0) {
            for (int i = 0; i < childCount; i++)
                children[i].setValue("");
            return;
        }

        // Use custom read method in XML object
        XmlValueReader reader =new XmlValueReader();
        reader.reset();
        try {
            reader.setBuildDom(true);
            reader.parse(value);
        }
        catch(AsnException ex) {
        	throw new QbException(901, "Unable to parse input string.");
        }

        if (reader.hasXPath("/[1]")) {
            Vector rootChildNodeList = reader.getChildElements();

            for (int iIndexChild=0; iIndexChild<rootChildNodeList.size(); iIndexChild++) {
                XmlNode childNode = (XmlNode)rootChildNodeList.get(iIndexChild);
                for (int i = 0; i < childCount; i++){
                    if (childNode.getName().equals( children[i].getEffectiveName() )){
                        if (childNode.getChildCount() == 0) {
                            children[i].setValue( childNode.getText() );
                        } else {
                            children[i].setValue( reader.getRawValue(childNode) );
                        }
                        // Set modified to be NOT dirty after this set
                        children[i].setDirty(false);
                        break;
                    }
                }
            }
        }

    }

    /**
     * @return the value of the first limited field.
     */
    public String getFirstLimitValue(){
    	return firstLimit.getValue();
    }

    /**
     * Sets the value of the first limited field.
     * 
     * @param sValue string value
     * @throws AsnException
     */
    public void setFirstLimitValue(String sValue) throws AsnException{
    	firstLimit.setValue(sValue);	
    }
}

/*
 * Wraps a boolean query field whose hasValue reports whether it was explicitly set, so the
 * constructor default alone does not count as a value; the setters raise the modified flag and
 * clearModified lowers it again without touching the value.
 */
package CalnoFen;

class BooleanProperty  extends QueryField {
    private boolean value;
    private boolean initialValue;
    private boolean modified;
    
	BooleanProperty(Object queryInfoObject, boolean defaultValue, 
			    String propertyName, String rowName,
			    int lowerLevel, int upperLevel, int defaultLevel) {
		super(queryInfoObject, propertyName, rowName, lowerLevel, upperLevel, defaultLevel);
		this.value =defaultValue;
		this.initialValue = defaultValue;
	}
	
	void setValue(boolean parameterValue) { 
		this.value = parameterValue;
		modified = true;
	}
	
	/**
	 * Marks the field optional before setting it, and setting also flags it as modified.
	 */
	void assignValue(boolean value) throws AsnException {		
	    setOptional(true);
	    setValue(value);
	}
	
	@Override
	void setValue(String parameterValue) throws AsnException 
    {
       // An empty string is ignored and leaves the modified flag as it was.
       if (parameterValue.equals("")) {
            return;
        }
	    if(parameterValue.equals("true")) {
    	    value = true;
        }else if(parameterValue.equals("True")) {
	        value = true;
        }else if(parameterValue.equals("false")) {
	        value = false;	
	    }else if(parameterValue.equals("False")) {
	        value = false;
        }else if(parameterValue.equals("1")) {	
    	    value = true;
        }else if(parameterValue.equals("0")) {
        	value = false;
        }else {
    	    // Only true, True, false, False, 1 and 0 parse; for example "TRUE" or "yes" raises
    	    // error 107 and leaves value and flag unchanged.
    	    throw new QbException(107, "Failure to parse " + parameterValue + " as boolean (must be 'true' or 'false')");
        }
        modified = true;
    }
	    
    @Override
    String getValue() { 
   		if (value) {
            return "1";
   		}else {
   		    return "0";
   		}
	}
	
	boolean booleanValue() {
		return value;
	}
	
	@Override
	boolean hasValue() {
	 return modified;
	}
	    
    @Override
    String render() { 
        // With value true and effective name X this yields <X>1</X>.
        return "<" + getEffectiveName() + ">" + getValue() + "</" + getEffectiveName() + ">";
    }
  
    void clearModified() {
        modified = false;
    }
}

/*
 * Supplies the IsAutoApply element of a payment request from the mode held in a shared
 * PaymentOptions object rather than from any value set on the field, which ignores setValue and
 * always reports a value.
 */
package CalnoFen;

class AutoApplyProperty extends QueryField {
	private PaymentOptions options;
	
	public AutoApplyProperty (PaymentOptions options) {
		this.options = options;
		optional = true;
		lastLevel = 1;
		minLevel = 0;
		maxLevel = 2;
		fieldName = "bar";
	}
	
	@Override
	int resolveLevel(int level) {
		if (level == 0) {
		    return 0;
		}else {
            return 2;
		}
	}	
	
	@Override
	void setValue(String parameterValue) throws AsnException {return;}
	    
    @Override
    String getValue() {return "";}
       
	@Override
	boolean hasValue() {return true;}
	    
	@Override
	boolean isApplicable(int level) {return (level == 0);}
	    
    @Override
    String render() throws AsnException {
    	// Mode 0 means unset and 3 means custom: mode 3 writes no element but requires the
    	// AppliedTo collection to hold a value, otherwise error 141.
    	switch(options.autoApplyMode) {
    		case 0: throw new QbException(201, "You must set the AutoApply property before attempting an Add.");
		    case 1: return "<IsAutoApply>0</IsAutoApply>";
		    case 2: return "<IsAutoApply>1</IsAutoApply>";
		    case 3: if (!options.appliedTo.hasValue())
		    			throw new QbException(141, "You must set the AppliedTo collection to do a custom ReceivePayment.");
		   		    return "";
		    default: throw new QbException(999, "Bad value for AutoApply.");
    	}
    }
}

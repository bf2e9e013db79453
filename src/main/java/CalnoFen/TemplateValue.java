package CalnoFen;

class TemplateValue extends XmlComplexElement {

    protected String primaryValue = "";    
    protected String fallbackValue = "";
    
    TemplateValue(){
        reset("", 1, 1, 2);
    }
    
    TemplateValue(Object item, String name, String standardName, int type, int repeats, int duplicates) {
        super(item, name, standardName, type, repeats, duplicates);                                        
        onInit();
    }
    public void reset(String name, int type, int repeats, int duplicates){
    	
        mode = 1;
        excludeMode = "";
        displayName = "";
        filterA = "";
        filterB = "";        
        setDefaultName(name);
        fieldName = name;
        minLevel = type;
        maxLevel = repeats; 
        lastLevel = duplicates;
        optional = false;        

        onInit();
    }
    
    /**
    * Renders this node with the given object bound as the value source of this node and its children.
    * @param sink the object which values will be retrieved from.
    * @return The rendered result.
    **/         
    public String renderWith(Object sink) {
        super.setSession(sink);
        for (int i = 0; i < childCount; i++) {
            children[i].setSession(sink);
        }
        try{
            return render();
        }finally {
            for (int i = 0; i < childCount; i++) {
                children[i].setSession(null);
            }
            super.setSession(null);
        }
    }
    
    //override to setup child values.
    protected void onInit(){}

    
    @Override
    boolean isOptional(){
        //check for any children that might be optional
        for (int i = 0; i < childCount; i++) {
            if (children[i].isOptional()){
                //even if one child qualifies for skipping, skip this node.
                return true;
            }
        }
        //no children nodes were found that classify for skipping, don't skip this node.
        return false;           
    }

    //if the primary or fallback value variables are populated, return them and don't try
    //to re-render this branch.
    public String getValue3() {
        if (primaryValue.length() > 0 && !isOptional()){
            return primaryValue;
        }else if (fallbackValue.length() > 0 && !isOptional()){
            return fallbackValue;
        }else{
            currentIndex = 7;        
            return render();            
        }        
    }

    //if the primary or fallback value variables are populated, return them and don't try
    //to re-render this branch.
    public String getValueFor(Object sink) {              
        if (primaryValue.length() > 0 && !isOptional()){
            return primaryValue;
        }else if (fallbackValue.length() > 0 && !isOptional()){
            return fallbackValue;
        }else{
            currentIndex = 7;
            return renderWith(sink);            
        }        
    }    
    
    public void setPrimaryValue(String value) throws AsnException {  
        //validate the value first, then store it for later retrieval without re-rendering.
        setValue(value);
        primaryValue = value;
        fallbackValue = "";  
    }    
}

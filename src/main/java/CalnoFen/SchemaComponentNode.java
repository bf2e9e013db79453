package CalnoFen;

/**
 * Used by the edi parser to represent the components
 * (pieces of data broken out via delimiters).
 */
class SchemaComponentNode extends ComponentNodeList {
    // show the text value of the component
    private String value = "";

    // the name used by this instance.
    private String localName;

    // the name originally in the schema.
    private String fullName;

    // the schema component this instance represents.
    private SchemaComponent schemaComponent = null;

    // when set, the names of the schema component are used instead of the local name.
    private boolean propagate = false;

    // the source order of this instance.
    private int index = 0;

    /**
     * Constructor.
     */
    public SchemaComponentNode() {
        fullName = "";
        localName = "";                
    }

    /**
     * Binds this node to the specified schema component.
     * @param source the schema component this node will represent.
     */
    public void bind(SchemaComponent source) {
        bindWithValue(source, "");
    }

    /**
     * Binds this node to the specified schema component and
     * maps a text value onto the node.
     * @param source
     * @param text
     */
    public void bindWithValue(SchemaComponent source, String text) {
        schemaComponent = source;

        this.value = text;
        if (this.value == null) {
            this.value = "";
        }

        index = 0;
        super.clearItems();
        if (schemaComponent != null) {
            localName = schemaComponent.getName();
            fullName = schemaComponent.getFullName();
        } else {
            this.localName = "";
            this.fullName = "";
        }
    }

    /**
     * Returns the display name of this component.
     * @return the bind name, or if propagate is set and fullName is set, the fullName instead.
     */
    public String getDisplayName() {
        return (propagate && fullName.length() > 0 ? fullName : localName);
    }

    /**
     * Returns the internal name of this component.
     * When propagate is set, the name of the schema component,
     * otherwise the local name or, if that is empty, the full name.
     * @return the name to be used by parser for reference schema components.
     */
    public String getName() {
        if (propagate && getSchema() != null) {
            return getSchema().getName();
        }
        return (!StringUtils.isEmpty(localName) ? localName : fullName);
    }

    /**
     * Sets the bind name for this component.
     * @param localName the short bind name.
     */
    public void setLocalName(String localName) {
        this.localName = localName;
    }

    /**
     * Sets the propagate flag on this node and all its children.
     * @param propagate the propagate to set
     */
    public void setPropagate(boolean propagate) {
        this.propagate = propagate;
        for (int i = 0; i < this.getItemCount(); i++) {            
            SchemaComponentNode child = (SchemaComponentNode)getItem(i);
            child.setPropagate(this.propagate);
        }        
    }


    /**
     * Returns the text value of this component.
     * Normally this is used to get/set the value of the component when it refers to an element,
     * otherwise it should be ignored and use other property/methods of this class instead.
     * @return the mapped text value.
     */
    public String getText() {
        return this.value;
    }

    /**
     * Sets the text value of this component.
     * @param item a string containing the text to be mapped onto the component.
     */
    public void setText(String item) {        
        value = item;
        if (value == null) {
            value = "";
        }
    }

    /**
     * returns the text in the child entry at the given index.
     * @param index
     * @return the raw string value.
     * @throws EdiParseException 
     */
    public String getChildValue(int index) throws EdiParseException{
        if (index >= getItemCount()) {
            throw ErrorBuilder.outOfRange(getDisplayName(), index);
        }
        return getItem(index).getText();
    }

    public void setChildValue(int index, String item) throws EdiParseException{
        //verify that this is a valid index.
        if (index < 0 || index >= maxChildren()) {
            throw ErrorBuilder.outOfRange(getDisplayName(), index);
        }
    
        SchemaComponentNode node = ensureChild(index);
        node.setText(item);
     }

    /**
     * @return the schemaComponent
     */
    public SchemaComponent getSchema() {
        return schemaComponent;
    }

    /**
     * Sets the schema to be used by this EDI node.
     * @param schema the schemaComponent to set
     */
    public void setSchema(SchemaComponent schema) {
        schemaComponent = schema;
        if (schemaComponent != null) {            
            localName = schemaComponent.getName();
            fullName = schemaComponent.getFullName();
            if (schemaComponent.isGroup()) {
                SchemaGroup group = (SchemaGroup)schemaComponent;
                //(re)set the schema of the children in our node.
                for (int i = 0; i < getItemCount(); i++) {
                    SchemaComponentNode child = (SchemaComponentNode)getItem(i);
                    child.setSchema(group.getChild(i));
                }
            }
        }
    }

    /**
     * Used to determine whether this object represents a group or element.
     * @return non-zero if the instance is a group.
     */
    public boolean hasChildren() {
        if (schemaComponent == null) {
            return getItemCount() > 0;
        }

        return schemaComponent.isGroup();
    }

    /**
     * Returns the child component if exists; otherwise returns null.
     * @param index the index of the desired component.
     * @return the instance of the child at the specified index or null of it doesn't exist.
     */
    public SchemaComponentNode getChildOrNull(int index) {
        if (getItemCount() <= index) {
            return null;
        }

        return (SchemaComponentNode)getItem(index);
    }

    /**
     * Returns the total number of (potential) children in this object.
     * The implication here is that some children might return true when isEmpty is called.
     * @return the number of children that this schema component has.
     */
    public int getChildCount() {        
        return getItemCount();
    }

    /**
     * Returns the total number of children of this object minus trailing empty optional children.
     * @return the child index after which all items are optional.
     */
    public int getTrimmedCount() {       
        int count = getItemCount();
        for (int i = count; i > 0; i--) {
            SchemaComponentNode item = (SchemaComponentNode)getItem(i-1);
            if (item.isEmpty() && (isOptional() || item.isOptional())) {
                count--;
            } else {
                break;
            }
        }                        
        return count;
    }

    /**
     * Returns whether this component is required to be present/optional.
     * For the root node, this always returns true.
     * @return zero if the component is required, nor-zero otherwise.
     */
    public boolean isOptional() {
        return (schemaComponent == null) || schemaComponent.isOptional();
    }

    /**
     * Returns true when the text value of this component is empty.
     * @return zero if the component is mapped to an element that has a value.
     */
    public boolean isEmpty() {
        return (value == null || value.length() == 0);
    }

    /**
     * Adds an edi node as a child to this component.
     * The EDI node is expected to not have a schema component assigned
     * and schema is assigned from this object's child node with the same index.
     * @param node the EDI node to be added to this node.
     * @throws EdiParseException if this node's schema component is not a group.
     */
    public void addChild(SchemaComponentNode node) {
        int index = getItemCount();
        
        if (node.getSchema() == null && schemaComponent != null) {
            //group to group match, assign the node to corresponding child schema.
            if (!schemaComponent.isGroup()) {
                throw new EdiParseException(1099,"Schema says component "+
                		this.getDisplayName()+" is simple, but document contains composites.");
            }

            node.setSchema(((SchemaGroup)schemaComponent).getChild(index));
        }

        addItem(node);
    }

    public void writeTo(SourceRef Ref, int valueIndex, PropertyContainer localValueSink) {
        if (hasChildren()) {
            reportChildren(Ref, valueIndex, localValueSink);
        } else {            
            SourceRef.reportElement(Ref, localValueSink, (SchemaElement)schemaComponent, getText(), valueIndex, 0);
        }
    }


    public void appendTo(DelimiterSettings delimiters,
            boolean includeTrailingElements, StringBuilder output) {

        int count = 0;
        if (!hasChildren()) {
            if (!isOptional() || !isEmpty()) {
                ParserEngine.write((SchemaElement)schemaComponent,
                        getText(), delimiters, output);
            }
        } else {
            count = (includeTrailingElements) ? getChildCount() : getTrimmedCount();
            for (int i = 0; i < count; i++) {                
                SchemaComponentNode child = (SchemaComponentNode)getItem(i);
                child.appendTo(delimiters, includeTrailingElements, output);
                //if not last component, add a component delimiter
                if (i < count - 1) {
                    output.append(delimiters.getSubElementDelimiter());
                }
            }
        }
    }

    @Override
    public Object clone() {        
        SchemaComponentNode ret = new SchemaComponentNode();
        ret.schemaComponent = this.schemaComponent;
        ret.localName = this.localName;
        ret.fullName = this.fullName;
        ret.setPropagate(this.propagate);

        //copy children or value
        if (this.hasChildren()) {
            for (int i = 0; i < this.getItemCount(); i++) {              
                ret.addChild((SchemaComponentNode)getItem(i).clone());
            }
        } else {
            ret.value = this.value;
        }
        
        return ret;
    }

    /**
     * Ensures a child exists at the specified index.
     * If the child doesn't exist, a child is created and no value is assigned.
     * @param child the index of the child.
     * @return the EDI node which represents the child component.
     */
    private SchemaComponentNode ensureChild(int child) {
        SchemaComponentNode ret = null;
        SchemaGroup group = (SchemaGroup)schemaComponent;
        //use the child count as Index, it will be used to determine
        //whether the child required exists or will need to be added.
        int maxChildren = this.getItemCount();

        //retrieve the child if exists
        if (child < maxChildren) {            
             ret = (SchemaComponentNode)getItem(child);
        }

        //if the item doesn't exist, add one.
        if (ret == null) {
            ret = new SchemaComponentNode();
            initChild(ret, group, child);

            if (child < maxChildren) {
                this.setItem(ret, child);
            } else if (child >= maxChildren) {
                //we need to pad children nodes with empty nodes if the gap between
                //needed child and current count is larger than 1.
                for (int i = maxChildren; i < child; i++) {
                    SchemaComponentNode temp = new SchemaComponentNode();
                    initChild(temp, group, i);
                    this.addItem(temp);
                }
                this.addItem(ret);
            }

            ret = (SchemaComponentNode)this.getItem(child);
        }

        return ret;
    }
    

    /**
     * Returns the maximum number of children this field can have as per its schema.
     * @return the maximum number of children.
     */
    private int maxChildren() {
        if (schemaComponent == null) {
            //this is an unknown schema, just pass on some huge number.
            return 999999999;
        }

        SchemaGroup group = (SchemaGroup)schemaComponent;
        return group.getChildCount();
    }

    /**
     * Binds a node to the child schema component of a group.
     * @param node the newly created node.
     * @param group the schema group containing the child definition.
     * @param childValue the index of the child in the group.
     */
    private void initChild(SchemaComponentNode node, SchemaGroup group, int childValue) {        
        if (group != null) {
            node.bind(group.getChild(childValue));
        }

    }

    private void reportEntry(PropertyContainer localValueSink, int severity, String Desc, SourceRef Ref,
			String refName, int nodeIndex, int valueIndex, int offset) {
        localValueSink.processSegment(severity, Desc, Ref.getFile(), Ref.getLine(), "000", "8",
		        refName, nodeIndex, valueIndex, offset);
	}


    private void reportChildren(SourceRef Ref, int nodeIndex, PropertyContainer localValueSink) {
        if (localValueSink == null) {
            return;
        }

        if (isOptional()) {
            if (this.getItemCount() > 0) {
                SchemaComponentNode tmpItem = (SchemaComponentNode)getItem(0);
                if (tmpItem.isEmpty()) {                    
                    return;                        
                }
            } else {
                return;
            }
        }

        //process all children
        for (int i = 0; i < this.getItemCount(); i++) {
            SchemaComponentNode tmpItem = (SchemaComponentNode)getItem(i);
            tmpItem.writeTo(Ref, i+1, localValueSink);
        }

        SchemaGroup group = null;
        if (schemaComponent != null) {
            group = (SchemaGroup)schemaComponent;

            if (group.getChildCount() > this.getItemCount()) {
                SchemaComponent missingElement = group.getChild(this.getItemCount());
                if (missingElement.isOptional() == false) {
                    reportEntry(localValueSink, 13, "Sub component "
                            + missingElement.getName() + " is required, but it's missing.",
                            Ref, "1", nodeIndex, Ref.getColumn(nodeIndex), Ref.getOffset(nodeIndex));
                }
            }
        }
    }

}

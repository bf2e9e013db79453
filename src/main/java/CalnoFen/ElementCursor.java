/*
 * Tracks one EDI field as a list of repetitions, each pairing a raw string in values with a
 * ComponentNodeList of child nodes in elements. The two lists grow and shrink together, and
 * currentRepeat selects the entry that the value and child accessors read and write. reset and
 * setSchema bind a SchemaComponent; for group schemas, setSchema turns non-empty raw values into a
 * child and binds each child to the matching group member. Parsing fills the cursor through
 * addChild, setCurrentValue and pushRepetition, and appendTo serializes the current repetition.
 * writeTo and validate walk every repetition, report to a PropertyContainer, and leave the cursor
 * on repetition 0.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This class holds information about current element and allows to scroll back and forward in the EDI
 * document, at the same time pointing to the actual schema component defining validation rules of the data.
 */
public class ElementCursor extends RejectAllFilter {

  /**
   * Schema bound to this field; when null, the field counts as optional, and whether it is
   * composite depends on whether the current repetition has children.
   */
  private SchemaComponent schemaType;

  /**
   * Holds the schema name after binding and can be overwritten by setValue; it serves as the
   * display name, while the field's data lives in values.
   */
  private String value = "";

  private String typeName = "";

  /**
   * One raw string per repetition, indexed in step with elements; construction, reset and
   * popRepetition always leave at least one entry.
   */
  private List<String> values = new ArrayList<String>();

  /**
   * One ComponentNodeList per repetition, cast on every read because the Vector is untyped.
   */
  private Vector elements = new Vector();

  private int repeatCount = 0;

  /**
   * Number of repetitions; it starts at 1, and popRepetition never lowers it below 1.
   */
  private int repetitions = 1;

  /**
   * Zero-based index of the repetition the accessors act on; setCurrentRepeat keeps it within [0,
   * repetitions).
   */
  private int currentRepeat = 0;

  /**
   * Caller-given position; it is passed to group validation and to missing-component reports, and
   * the cursor never changes it.
   */
  private int repeatIndex = 0;

  private int totalIndex = 0;

  /**
   * When true, the name getters prefer the type or schema name, and setNilled pushes the flag to
   * the children.
   */
  private boolean nilled = false;

  /**
   * Creates new cursor with a single empty repetition.
   */
  public ElementCursor() {
    schemaType = null;
    repeatCount = 0;
    repetitions = 1;
    currentRepeat = 0;

    // Seeds one empty repetition, so values and elements both have size 1 and repetition 0 is
    // valid from the start.
    ComponentNodeList first = new ComponentNodeList();
    elements.add(first);
    values.add("");

    nilled = false;
  }

  /**
   * Builds the single-repetition cursor, then records the caller's repetition position and overall
   * position.
   */
  public ElementCursor(int repeat, int index) {
      this();

      this.repeatIndex = repeat;
      this.totalIndex = index;
  }

  public void reset(SchemaComponent schema) {
    reset(schema, "");
  }

  /**
   * Rebinds to schema and drops every repetition, leaving one repetition with no children whose
   * raw value is defaultValue; nilled, repeatIndex and totalIndex are kept.
   */
  public void reset(SchemaComponent schema, String defaultValue) {
    repeatCount = 0;
    repetitions = 1;
    currentRepeat = 0;
    schemaType = schema;

    // A null schema leaves both names as empty strings.
    this.value  = (schemaType != null) ? schemaType.getName() : "";
    this.typeName  = (schemaType != null) ? schemaType.getLocalName() : "";

    ComponentNodeList element = new ComponentNodeList();
    values.clear();
    elements.clear();

    elements.add(element);
    values.add(defaultValue);
  }

  public String getDisplayName() {
    // The local type name wins only when nilled and non-empty; otherwise the schema name held in
    // value is returned.
    return (nilled && typeName.length() > 0 ? typeName : value);
  }

  public String getName() {
    // When nilled and bound, the schema name wins; otherwise value is returned, or typeName if
    // value is empty.
    return (nilled && getSchema() != null ? getSchema().getName() : 
        StringUtils.isEmpty(value) ? typeName : value);
  }

  public String getTypeName() {
    return typeName;
  }

  public void setValue(String newValue) {
    value = newValue;
  }

  public ComponentNodeList currentLevel() {
    // Every child accessor goes through this method, so each one acts on whichever repetition
    // setCurrentRepeat last selected.
    return (ComponentNodeList)elements.get(currentRepeatIndex());
  }

  public void setNilled(boolean newNil) {
    this.nilled = newNil;

    // Walks every child of every repetition, not just the current one; only children present at
    // call time are updated.
    for(int i = 0; i < elements.size(); i++) {
      ComponentNodeList level = (ComponentNodeList)elements.get(i);
      for(int j = 0; j < level.getItemCount(); j++) {
        SchemaComponentNode child = level.getItem(j);
        child.setPropagate(this.nilled);
      }
    }
  }

  public String currentValue() {
    return values.get(currentRepeatIndex());
  }

  public void setCurrentValue(String newValue) {
    // Null is stored as an empty string, so currentValue does not return null for values set here.
    if(newValue == null)
      newValue = "";
    values.set(currentRepeatIndex(), newValue);
  }

  public char currentChar() {
    String value = currentValue();
    if(value != null && value.length() > 0)
      return value.charAt(0);

    // An empty value yields the character with code 0.
    return (char)0;
  }

  public int currentInt() {
    return StringUtils.toInt(currentValue());
  }

  public String getValue() {
    // Returns the current repetition's raw data, not the value field that setValue writes.
    return this.currentValue();
  }

  /**
   * Gets the specified child's value.
   *
   * @param index the index of the child to get a value of
   */
  public String getChildValue(int index) throws EdiParseException {
    // Reading is bounded by the children present in the current repetition, whereas setChildValue
    // is bounded by the schema's member count.
    if(index < 0 || index >= getChildCount()) {
      throw ErrorBuilder.outOfRange(getDisplayName(), index);
    } else {
      SchemaComponentNode child = getChild(index);
      return child.getText();
    }
  }

  /**
   * Sets the specified child's value.
   *
   * @param index the index of the child to set a value of
   * @param newValue the value to set the child to
   */
  public void setChildValue(int index, String newValue) throws EdiParseException {
    // The upper bound is the group's member count, or 999999999 when unbound, so ensureChild may
    // create children beyond the current end.
    if(index < 0 || index >= getMaxChildren()) {
      throw ErrorBuilder.outOfRange(getDisplayName(), index);
    } else {
      SchemaComponentNode child = ensureChild(index);
      child.setText(newValue);
    }
  }

  /**
   * Sets the specified value of the specified child.
   *
   * @param index the index of the child to set a value of
   * @param repeat the index of the repetition to set the value to
   * @param newValue the value to set the child to
   */
  public void setChildValue(int index, int repeat, String newValue) throws EdiParseException {
    if(index < 0 || index >= getMaxChildren()) {
      throw ErrorBuilder.outOfRange(getDisplayName(), index);
    } else {
      SchemaComponentNode child = ensureChild(index);
      // Writes the given repetition of the child, after ensureChild has created the child and any
      // gap before it.
      child.setChildValue(repeat, newValue);
    }
  }

  /**
   * Gets a schema component associated with this cursor.
   */
  public SchemaComponent getSchema() {
    return schemaType;
  }

  /**
   * Restricts this field by the schema associated iwth this cursor.
   */
  public void setSchema(SchemaComponent schema) {
    // Unlike reset, this keeps existing repetitions and values; a null schema unbinds without
    // changing the names.
    schemaType = schema;

    if(schemaType != null) {
      this.value  = schemaType.getName();
      this.typeName  = schemaType.getLocalName();

      if(schemaType.isGroup()) {
        // fillNodes first turns every repetition that has no children but a non-empty raw value
        // into one child, so the binding loop below covers those values.
        fillNodes();

        SchemaGroup group = (SchemaGroup)schemaType;
        int repetitionCount = this.values.size();
        // Binds child j of every repetition to group member j, asking the group for one member per
        // existing child index.
        for(int i = 0; i < repetitionCount; i++) {
          ComponentNodeList children = (ComponentNodeList)elements.get(i);
          for(int j = 0; j < children.getItemCount(); j++) {
            SchemaComponentNode child = children.getItem(j);
            child.setSchema(group.getChild(j));
          }
        }
      }
    }
  }
  public int getRepeatCount() {
    // A single repetition is reported as 0, so for example 3 repetitions give 3 but 1 gives 0.
    return (repetitions > 1) ? repetitions : 0;
  }

  /**
   * Scans backward from the last repetition and stops at the first one holding data: a trimmed
   * child count above zero for composites, or a non-empty value otherwise. It then restores the
   * current repeat. For example, simple values "A", "", "" yield 1, and all-empty repetitions
   * yield 0.
   */
  public int getTrimmedRepeatCount() {
    int repeats = repetitions;
    int currentRepeat = currentRepeatIndex();
    while(repeats > 0) {
      setCurrentRepeat(repeats - 1);
      if(isComposite() && getTrimmedChildCount() > 0 ||
        !isComposite() && !hasNullValue()) {
        break;
      }
      repeats--;
    }
    setCurrentRepeat(currentRepeat);
    return repeats;
  }
  public int currentRepeatIndex() {
    return currentRepeat;
  }

  /**
   * Changes a repeat index within current level.
   */
  public void setCurrentRepeat(int repeat) {
    // Throws EdiParseException 1022 for any index outside [0, repetitions).
    if(repeat < 0 || repeat >= repetitions)
      throw new EdiParseException(1022, "Invalid repeat index value.");
    currentRepeat = repeat;
    repeatCount = 0;
  }

  public boolean isComposite() {
    // A bound schema decides; an unbound cursor counts as composite only when its current
    // repetition has children.
    if(schemaType != null)
      return schemaType.isGroup();
    return (getChildCount() > 0);
  }

  public SchemaComponentNode getChild(int index) {
    ComponentNodeList targetList = currentLevel();
    // An index at or beyond the child count returns null instead of throwing.
    if(targetList.getItemCount() <= index)
      return null;
    return targetList.getItem(index);
  }

  public int getChildCount() {
    return currentLevel().getItemCount();
  }

  public int getTrimmedChildCount() {
    // Drops trailing children while they are empty, unless the field is required and the child is
    // required too; it stops at the first non-empty child. Example: children A, empty, empty in an
    // optional field give 1.
    int count = getChildCount();
    while(count > 0) {
      SchemaComponentNode child = getChild(count - 1);
      if(!child.isEmpty()) {
        break;
      } else if(!allowsEmpty() && !child.isOptional()) {
        break;
      }
      count--;
    }
    return count;
  }

  public boolean allowsEmpty() {
    return (schemaType == null || schemaType.isOptional());
  }

  public boolean hasNullValue() {
    return StringUtils.isEmpty(currentValue());
  }

  @Override
  public boolean accepts(String nodeName) {
    // Only the first case-insensitive name match in the current repetition counts, and it is
    // accepted only when non-empty; names not found are rejected.
    for(int i = 0; i < getChildCount(); i++) {
      SchemaComponentNode child = getChild(i);
      if(StringUtils.equalsIgnoreCase(nodeName, child.getName())) {
        return !child.isEmpty();
      }
    }
    return false;
  }

  public int getRepeatIndex() {
    return repeatIndex;
  }

  public int getTotalIndex() {
    return totalIndex;
  }

  public void pushRepetition() {
    /* add a new field in, making the field
     * now have (repetitions+1) values to describe
     * the schema associated with this cursor.
     */
    ComponentNodeList newLevel = new ComponentNodeList();
    elements.add(newLevel);
    values.add("");
    repetitions++;
    // The new repetition becomes current, so following addChild or setCurrentValue calls fill it.
    currentRepeat = repetitions - 1;
  }

  public void popRepetition() {
    /* remove the last repetition
     */
    if(repetitions > 1) {
      elements.removeElementAt(elements.size()-1);
      values.remove(values.size()-1);
      repetitions--;
      if(currentRepeat >= repetitions)
        currentRepeat = repetitions - 1;
    }
  }

  public void addChild(SchemaComponentNode newChild) {
    ComponentNodeList document = currentLevel();
    int count = document.getItemCount();
    // Only unbound children get bound, to the group member at the child's new position, which is
    // the current child count; a bound simple schema receiving children raises error 1099.
    if(newChild.getSchema() == null && schemaType != null) {
      if(!schemaType.isGroup()) {
        String err = "Schema says element " + this.getDisplayName() + " is simple, but document contains composites.";
        throw new EdiParseException(1099, err);
      }
      SchemaGroup group = (SchemaGroup)schemaType;
      SchemaComponent schema = group.getChild(count);
      newChild.setSchema(schema);
    }
    document.addItem(newChild);
  }

  public void appendTo(DelimiterSettings delimiters, boolean showMaxLength, StringBuilder buffer) {
    // Writes only the current repetition. A simple value goes through ParserEngine.write unless
    // the field is optional and empty.
    if(!isComposite()) {
      if(!allowsEmpty() || !hasNullValue()) {
        String value = currentValue();
        ParserEngine.write((SchemaElement)schemaType, value, delimiters, buffer);
      }
    } else {
      // With showMaxLength, trailing empty children are kept, so children A, empty, empty print A
      // followed by two sub-element delimiters instead of just A; no delimiter follows the last
      // child.
      int count = (showMaxLength ? getChildCount() : getTrimmedChildCount());
      for(int i = 0; i < count; i++) {
        SchemaComponentNode child = getChild(i);
        child.appendTo(delimiters, showMaxLength, buffer);
        if(i < count - 1)
          buffer.append(delimiters.getSubElementDelimiter());
      }
    }
  }

  public void writeTo(SourceRef labels, int index, PropertyContainer log) {
      // Nothing is reported when the cursor is unbound or there is no log.
      if(schemaType == null) {
          return;
        }
      if(log == null) {
          return;
        }

      // Error 32 is raised when the repetition count exceeds the schema's maxChildren; the
      // remaining checks still run.
      if(repetitions > schemaType.maxChildren()) {
        String err = "Field " + getDisplayName() + " has " + repetitions + " repetitions, but schema only allows " + schemaType.maxChildren() + ".";
        log.processSegment(32, err, labels.getFile(), labels.getLine(), "000", "8", "12", index, labels.getColumn(index), labels.getOffset(index));
      }

      // Each repetition is reported in turn: children for composites, the raw value for simple
      // elements.
      for(int i = 0; i < repetitions; i++) {
        setCurrentRepeat(i);
        if(isComposite()) {
            reportChildren(labels, index, log);
        } else {
            SourceRef.reportElement(labels, log, (SchemaElement)schemaType, currentValue(), index, 0);
        }
      }
      // Leaves the cursor on repetition 0, not on the repetition that was current before the call.
      setCurrentRepeat(0);
  }

  /**
   * Like the other writeTo, but it checks the passed schema instead of the bound one. For groups
   * it hands the whole child list to SourceRef, adding a child built from the raw value when that
   * list is empty.
   */
  public void writeTo(SchemaComponent schemaType, int index, SourceRef labels, PropertyContainer sink) {
    if(schemaType == null) {
      return;
    }
    if(sink == null) {
      return;
    }
    if(this.repetitions > schemaType.maxChildren()) {
      String message = "Field " + getDisplayName() + " has " + this.repetitions + " repetitions, but schema only allows " + schemaType.maxChildren() + ".";
      sink.processSegment(32, message, labels.getFile(), labels.getLine(), "000", "8", "12", index, labels.getColumn(index), labels.getOffset(index));
    }
    for(int repeat = 0; repeat < repetitions; repeat++) {
      setCurrentRepeat(repeat);
      if(schemaType.isGroup()) {
        SourceRef.reportElement(labels, sink, (SchemaGroup)schemaType, index, this.currentLevelOrDefault());
      } else { //is element
        SourceRef.reportElement(labels, sink, (SchemaElement)schemaType, currentValue(), index, 0);
      }
    }
    setCurrentRepeat(0);
  }

  /**
   * Runs the bound group's validation once per repetition, with this cursor positioned on it;
   * simple or unbound fields are skipped.
   */
  public void validate(int startPos, String startLine, int segmentIndex, PropertyContainer sink) {
    if(schemaType == null) {
      return;
    }
    if(sink == null) {
      return;
    }
    if(!this.isComposite()) {
      return;
    }
    SchemaGroup group = (SchemaGroup)schemaType;
    for(int repeat = 0; repeat < this.repetitions; repeat++) {
      setCurrentRepeat(repeat);
      group.validate(this, startPos, startLine, segmentIndex, repeatIndex, totalIndex, sink);
    }
    setCurrentRepeat(0);
  }

  /**
   * Returns the child at position in the current repetition, creating it if absent. When position
   * lies past the end, the gap is filled with new children bound to the matching group members so
   * indexes stay aligned. For example, with 1 child and position 3, children 1 and 2 are added
   * before the new child 3.
   */
  private SchemaComponentNode ensureChild(int position) {
    ComponentNodeList document = currentLevel();
    SchemaGroup group = (SchemaGroup)schemaType;
    int count = document.getItemCount();
    SchemaComponentNode child = null;
    if(position < count)
      child = document.getItem(position);
    if(child == null) {
      child = new SchemaComponentNode();
      initChild(child, group, position);

      // A null slot inside the list is replaced in place.
      if(position < count) {
        document.setItem(child, position);
      } else if(position >= count) {
          // insert new members before the child
        for(int i = count; i < position; i++) {
          SchemaComponentNode singleton = new SchemaComponentNode();
          initChild(singleton, group, i);
          document.addItem(singleton);
        }

          // add the child
        document.addItem(child);
      }

        // load the newly inserted child
      child = document.getItem(position);
    }

    return child;
  }

  private int getMaxChildren() {
    // Unbound cursors get a large sentinel bound; bound ones allow as many children as the group
    // has members.
    if(schemaType == null)
      return 999999999;
    else {
      SchemaGroup group = (SchemaGroup)schemaType;
      return group.getChildCount();
    }
  }

  private void initChild(SchemaComponentNode child, SchemaGroup group, int position) {
    // A null group, as ensureChild passes for an unbound cursor, leaves the child unbound.
    if(group != null)
      child.bind(group.getChild(position));
  }

  private void reportChildren(SourceRef labels, int index, PropertyContainer sink) {
    // fillNodes runs first so that a raw value without children is reported as a child.
    fillNodes();
    if(sink == null) {
      return;
    }
    SchemaGroup fieldSchema = null;
    // An optional field with no children, or with an empty first child, skips all checks.
    if(allowsEmpty()) { // skip some checks for optional groups and elements
      if(this.getChildCount() <= 0)
        return;
      SchemaComponentNode firstNode = getChild(0);
      if(firstNode.isEmpty())
        return;
    }
    // Children are reported with 1-based positions; a child without a schema gets error 0 with
    // code 13.
    for(int i = 0; i < this.getChildCount(); i++) {
      SchemaComponentNode child = this.getChild(i);
      if(child.getSchema() != null) {
        child.writeTo(labels, i + 1, sink);
      } else {
        String err = "Component at " + i + " is not required, but is present.";
        sink.processSegment(0, err, labels.getFile(), labels.getLine(), "000", "8", "13", index, labels.getColumn(index), labels.getOffset(index));
      }
    }
    if(schemaType != null) {
      fieldSchema = (SchemaGroup)this.schemaType;
      int schemaCount = fieldSchema.getChildCount();
      int docCount = this.getChildCount();
      // Only the first missing member is checked, and error 13 is reported when it is required;
      // later missing members are not examined.
      if(schemaCount > docCount) {
        SchemaComponent missingComponent = fieldSchema.getChild(docCount);
        if(!missingComponent.isOptional())
          reportEntry(sink, 13, "Component " + missingComponent.getName() + " is required, but it's missing.", labels, "1", index, this.repeatIndex, totalIndex);
      }
    }
  }

  private void reportEntry(PropertyContainer log, int error, String text, SourceRef labels, String position, int index, int segment, int total) {
    // Uses the same fixed codes as the direct processSegment calls, but takes a caller-chosen
    // position code and three trailing numbers in place of source column and offset.
    log.processSegment(error, text, labels.getFile(), labels.getLine(), "000", "8", position, index, segment, total);
  }

  private ComponentNodeList currentLevelOrDefault() {
    ComponentNodeList document = null;
    // An exception while fetching the current level is ignored, and the method then returns null.
    try {
      document = currentLevel();
    } catch(java.lang.Exception e) {
    }
    // An empty list with a non-empty raw value gets one child holding that value; unlike
    // fillNodes, no schema is bound to it.
    if(document != null && document.getItemCount() <= 0) {
      String value = this.currentValue();
      if(!StringUtils.isEmpty(value)) {
        SchemaComponentNode child = new SchemaComponentNode();
        child.setText(value);
        document.addItem(child);
      }
    }
    return document;
  }

  private void fillNodes() {
    // For composites, each repetition with no children but a non-empty raw value gets one child
    // holding that value, bound to the group's first member. elements is padded so it has at least
    // as many lists as values.
    if(!isComposite())
      return;
    SchemaGroup group = (SchemaGroup)getSchema();
    SchemaComponent schema = group.getChild(0);
    int count = values.size();
    for(int i = 0; i < count; i++) {
      while(elements.size() <= i) {
        elements.add(new ComponentNodeList());
      }
      ComponentNodeList document = (ComponentNodeList)elements.get(i);
      if(document.getItemCount() <= 0) {
        String value = values.get(i);
        if(!StringUtils.isEmpty(value)) {
          SchemaComponentNode child = new SchemaComponentNode();
          child.setText(value);
          child.setSchema(schema);
          document.addItem(child);
        }
      }
    }
  }

  @Override
  public Object clone() {
    // Rebuilds the copy through the public API. setNilled runs while the copy has no children, so
    // it only sets the flag. pushRepetition adds each repetition after the first; composite
    // repetitions get cloned children through addChild, which binds any unbound clones, while
    // simple ones copy the raw value. The current repeat is restored last.
    ElementCursor aCopy = new ElementCursor();
    aCopy.schemaType = this.schemaType;
    aCopy.value = this.value;
    aCopy.typeName = this.typeName;
    aCopy.repeatIndex = this.repeatIndex;
    aCopy.totalIndex = this.totalIndex;

    aCopy.setNilled(this.nilled);

    for(int repeat = 0; repeat < this.repetitions; repeat++) {
      if(repeat > 0)
        aCopy.pushRepetition();
      if(isComposite()) {
        ComponentNodeList level = (ComponentNodeList)this.elements.get(repeat);
        for(int i = 0; i < level.getItemCount(); i++)
          aCopy.addChild((SchemaComponentNode)level.getItem(i).clone());
      } else {
        aCopy.setCurrentValue(this.values.get(repeat));
      }
    }
    aCopy.setCurrentRepeat(this.currentRepeat);
    return aCopy;
  }
}

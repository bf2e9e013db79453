/*
 * Represents an XML element made of the child QueryField objects in children, of which only the
 * first childCount are used. It has a value when any child has one, renders as its tags around the
 * rendered children, and when given a value parses it as XML and sets each child whose name
 * matches an element. currentIndex picks the tags: 0 uses openTag and closeTag, 1 the wrapper
 * tags, which default to the same, 7 and 8 plain tags built from the effective name, and any other
 * value renders the children with no enclosing tag.
 */
package CalnoFen;

import java.util.Vector;

class XmlComplexElement extends QueryField {
  /**
   * The array may be longer than childCount; buildChildren skips null entries, but the lookup
   * methods and hasValue expect every entry below childCount to be non-null.
   */
  public QueryField[] children;
  public int childCount = 0;

  XmlComplexElement() {
  }

  XmlComplexElement(Object parent, String fieldName, String tagName, int type, int size, int flags) {
    super(parent, fieldName, tagName, type, size, flags);
  }

  @Override
  boolean hasValue() {
    for (int i = 0; i < childCount; i++)
      if (children[i].hasValue())
        return true;
    return false;
  }

  @Override
  String getValue() {
    try {
      // An AsnException from render yields an empty string rather than an error.
      return this.render();
    }
    catch (AsnException e) {
      return "";
    }
  }

  /**
   * Returns the first child whose field name matches, or "" when none does, the same result as a
   * child with an empty value.
   */
  public String getChildValue(String fieldName) {
    for (int i = 0; i < childCount; i++) {
      String childFieldName = children[i].getFieldName();

      if (fieldName.equals(childFieldName)) {
        return children[i].getValue();
      }
    }
    return "";
  }

  public void setChildValue(String fieldName, String value) throws AsnException {
    for (int i = 0; i < childCount; i++) {
      String childFieldName = children[i].getFieldName();
      if (fieldName.equals(childFieldName)) {
        children[i].setValue(value);
        return;
      }
    }
    // An unknown field name fails with error 211 instead of being ignored.
    throw new QbException(211, "Unsupported field: ", fieldName);
  }

  /******************************************************************************************************************************************************************

   The renderer for complex elements.

   ******************************************************************************************************************************************************************/
  protected String buildChildren() throws AsnException {
    String xml = "";
    for (int i = 0; i < childCount; i++) {
      if (children[i] != null) {
        // Level 0 marks a required child, and one without a value stops rendering with error 201;
        // children of level 0 or 1 are written when isApplicable holds, and any other level is
        // left out.
        int level = children[i].resolveLevel(currentIndex);
        if (level == 0 && !children[i].hasValue()) {
          throw new QbException(201, "Required field " + children[i].getFieldName() + " not specified.");
        }

        if ((level == 1 || level == 0) &&
            children[i].isApplicable(currentIndex)) {
          xml += children[i].renderAt(currentIndex);
        }
      }
    }
    return xml;
  }

  @Override
  String render() throws AsnException {
    StringBuffer xml = new StringBuffer();

    switch (currentIndex) {
      case 0:
        xml.append(openTag());
        break;

      case 1:
        xml.append(openWrapper());
        break;

      case 7:
        // Cases 7 and 8 build tags directly, so a subclass that overrides openTag or closeTag does
        // not change them.
        xml.append("<" + getEffectiveName() + ">");
        break;
      case 8:
        xml.append("<" + getEffectiveName() + ">");
        break;
    }

    xml.append(buildChildren());

    switch (currentIndex) {
      case 0:
        xml.append(closeTag());
        break;

      case 1:
        xml.append(closeWrapper());
        break;
      case 7:
        xml.append("</" + getEffectiveName() + ">");
        break;
      case 8:
        xml.append("</" + getEffectiveName() + ">");
        break;
    }
    return xml.toString();
  }

  public String openTag() {
    return "<" + getEffectiveName() + ">";
  }

  public String closeTag() {
    return "</" + getEffectiveName() + ">";
  }

  public String openWrapper() {
    return openTag();
  }

  public String closeWrapper() {
    return closeTag();
  }

  @Override
  void setValue(String s) throws AsnException {
    // An empty string clears every child by passing "" down; null is not accepted, as s.length()
    // is called on it.
    if (s.length() == 0) {
      for (int i = 0; i < childCount; i++) {
        children[i].setValue("");
      }
      return;
    }

    int i = 0;
    XmlValueReader x = new XmlValueReader();
    x.reset();
    try {
      x.setBuildDom(true);
      // Wrapping in DummyTag lets s hold several sibling elements: "<A>1</A><B><C>2</C></B>" sets
      // child A to "1" and child B to the raw markup of its B element.
      x.parse("<DummyTag>" + s + "</DummyTag>");
    }
    catch (AsnException e) {
      // Any parse failure becomes error 901.
      throw new QbException(901, "Unable to parse input string.");
    }
    // Elements with no matching child are ignored, children with no matching element keep their
    // values, and a repeated element name sets the same child again so the last one wins.
    if (x.hasXPath("/DummyTag")) {
      Vector repeats = x.getChildElements();
      for (i = 0; i < repeats.size(); i++) {
        XmlNode repeatNode = (XmlNode) repeats.get(i);
        for (int j = 0; j < childCount; j++) {
          if (repeatNode.getName().equals(children[j].getEffectiveName())) {
            // Leaf nodes carry their text, others their raw XML.
            if (repeatNode.getChildCount() == 0)
              children[j].setValue(repeatNode.getText());
            else
              children[j].setValue(x.getRawValue(repeatNode));
            // Only the first child with a matching effective name receives the value.
            break;
          }
        }
      }
    }
  }
}

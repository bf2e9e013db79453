package CalnoFen;

import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AttributeSelector implements the condition element that selects statements based on attribute values.
 */
public class AttributeSelector implements StatementVisitor {
    /**
     * Names of the element handled by this selector.
     */
    static final NameSet ELEMENT_NAMES = new NameSet("case", "rsb:case",
            "api:case", "arc:case");

    private String name = null;

    private int matchType; // 0 = exact (default), 1 = glob, 2 = regex

    private AttributeRef valueSource;

    private Pattern compiledPattern;

    private Element element; // element defined in the xml

    /**
     * Construct an AttributeSelector from the given element.
     * 
     * @param element the processed element
     * @exception ConditionException if selector cannot be initialized
     */
    public AttributeSelector(final Element element) throws ConditionException {
        this.element = element;
        name = ELEMENT_NAMES.resolve(element);
        matchType = 0;

        ElementFactory.createElement(this.element.getParent());
        if (!SelectElement.ALLOWED_PARENTS.contains(this.element.getParent().getName()))
            throw new ConditionException(getName(),
                    (getName() + " cannot be within " + this.element.getParent().getName() + "."), this.element);

        final Enumeration attributes = this.element.attributes.elements();
        int attributeCount = 0;
        while (attributes.hasMoreElements()) {
            final XmlAttribute xmlAttribute = (XmlAttribute) attributes.nextElement();
            final String attributeName = xmlAttribute.getName();
            final String attributeValue = xmlAttribute.getValue();
            if (attributeName.equals("value")) {
                valueSource = new AttributeRef(attributeValue, this.element);
            } else if (attributeName.equals("match")) {
                if (attributeValue.equals("exact"))
                    matchType = 0;
                else if (attributeValue.equals("glob"))
                    matchType = 1;
                else if (attributeValue.equals("regex"))
                    matchType = 2;
                else
                    throw new ConditionException(getName(),
                            "The attribute match can only take the values exact, glob and regex.",
                            this.element);
            } else
                throw new ConditionException(getName(), ("Unknown attribute " + attributeName + "."), this.element);
            attributeCount += 1;
        }

        if (valueSource == null)
            throw new ConditionException(getName(), "Attribute value must be specified.", this.element);

        compilePattern();

    }

    private void compilePattern() throws ConditionException {
        if (matchType == 2 && !valueSource.isDynamic()) {
            final String pattern;
            try {
                pattern = valueSource.evaluate(null);
                compiledPattern = Pattern.compile(pattern);
            } catch (final ProcessingException e) {
                throw new ConditionException(getName(), e.getMessage(), element);
            }
        }
    }

    /**
     * Visit the child statements of this selector with the given context.
     * 
     * @param context the processing context
     * @throws ProcessingException if unable to visit the AttributeSelector condition
     */
    @Override
	public void visit(final Context context) throws ProcessingException {
        context.setLocation(element.lineNumber);
        context.enter(this);
        try {
            final Enumeration children = element.getChildren().elements();
            while (children.hasMoreElements()) {
                final Element child = (Element) children.nextElement();
                final StatementVisitor visitor = (StatementVisitor) child.handler;
                if (visitor != null)
                    visitor.visit(context);
            }
        } catch (final ProcessingException e) {
            context.handleError(this, e);
            throw e;
        } finally {
            context.exit(this);
        }
    }

    /**
     * Compare the attribute value using the match type.
     * 
     * @param value to match
     * @param context to match value with
     * @return boolean true if the value is match else return false
     * @throws ProcessingException if unable to evaluate the value
     */
    public boolean matches(final String value, final Context context) throws ProcessingException {
        switch (matchType) {
        case 0:
            if (value.equals(valueSource.evaluate(context)))
                return true;
            else
                return false;
        case 1:
            return FilePaths.wildcardMatch(value, valueSource.evaluate(context));
        case 2:
            if (valueSource.isDynamic() || (compiledPattern == null))
                compiledPattern = Pattern.compile(valueSource.evaluate(context));
            final Matcher m = compiledPattern.matcher(value);
            return m.find();
        default:
            return false;
        }
    }

    /**
     * Return this attribute selector's name.
     * 
     * @return the AttributeSelector's name.
     */
    public String getName() {
        return name;
    }

}

package CalnoFen;

/**
 * Error raised while parsing or running a script element; remembers the element it happened at.
 */
public class ConditionException extends RequestException {
    private Element element;

    public ConditionException(String code, String msg, Element element) {
        super(code, msg);
        this.element = element;
    }

    /**
     * Where the error happened: the element's name and line, or "" when unknown.
     */
    public String getDetails() {
        if (element == null)
            return "";
        return "at <" + element.getName() + "> line " + element.lineNumber;
    }
}

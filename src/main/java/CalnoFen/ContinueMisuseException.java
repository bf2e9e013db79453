/*
 * Condition error raised when rsb:continue appears outside an enum or call, tied to the offending
 * element.
 */
package CalnoFen;

public class ContinueMisuseException extends ConditionException{
    public ContinueMisuseException(Element relatedElement) {
        super("rsb:continue",
                "rsb:continue can only be used within a enum or call",
                relatedElement);
    }

}

package CalnoFen;

/**
 * A source of localized message texts.
 */
public interface MessageSource {
    /**
     * Returns the text of the message for the locale, or the message itself when none is known.
     */
    String lookup(String locale, String message);
}

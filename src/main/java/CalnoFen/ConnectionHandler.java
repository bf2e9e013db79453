/*
 * Pairs a getHandler lookup with a handle step that works on a Context and may fail with
 * ProcessingException.
 */
package CalnoFen;

public interface ConnectionHandler {
    KeywordElement35 getHandler();
    void handle(Context context) throws ProcessingException;
}

/*
 * Contract for a handler exposing a ScriptElement and acting on a Context.
 */
package CalnoFen;

public interface ConnectionHandler {
    ScriptElement getHandler();
    void handle(Context context) throws ProcessingException;
}

/*
 * Receives validation errors by severity, either as a plain message or with record, element and
 * value position details.
 */
package CalnoFen;

public interface ValidationListener {

    public void onError(int severity, String message);
    public void onErrorDetail(int severity, String message, String semantic, int recordNumber, int elementNumber, int valueIndex, String value, boolean premature);
}

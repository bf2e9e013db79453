/*
 * Declares no methods, so implementing it only tags a type.
 */
package CalnoFen;

public interface ParseMarker {

}

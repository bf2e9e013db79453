/*
 * Declares no methods, so it serves only as a type marker.
 */
package CalnoFen;

public interface Marker3 {

}

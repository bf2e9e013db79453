/*
 * Empty marker interface that declares no methods.
 */
package CalnoFen;

public interface Marker2 {
}

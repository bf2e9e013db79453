/*
 * Marker subtype of QueryElement that declares no methods.
 */
package CalnoFen;

public interface PivotOperation extends QueryElement {
}

/*
 * Declares no members of its own, only those inherited from EventSink2.
 */
package CalnoFen;

public interface MarkerInterface extends EventSink2 {

}

/*
 * Marker type that adds nothing to ProgressListener; implementing it only tags a listener as this
 * kind.
 */
package CalnoFen;

public interface RequestMarker extends ProgressListener {
}

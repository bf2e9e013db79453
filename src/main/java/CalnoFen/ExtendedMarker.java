package CalnoFen;

/**
 * A marker interface.
 */
public interface ExtendedMarker extends BaseMarker {
    // no prototypes
}

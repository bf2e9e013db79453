package CalnoFen;

/** Marker of a source (ExtendedSourceMarker extends it); no members are used. */
public interface SourceMarker
{
}

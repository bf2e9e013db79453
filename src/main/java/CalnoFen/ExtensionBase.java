package CalnoFen;

/** Marker of an extension (ExtensionKind extends it); no members are used. */
public interface ExtensionBase
{
}

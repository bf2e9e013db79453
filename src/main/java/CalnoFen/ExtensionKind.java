/*
 * Declares no members of its own and only extends ExtensionBase under another type name.
 */
package CalnoFen;

public interface ExtensionKind extends ExtensionBase
{
}

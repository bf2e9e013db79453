package CalnoFen;

/** The document a SourceDocument is nested in; the source code uses none of its members. */
interface DocumentContext
{
}

package CalnoFen;

/** A field of a PIVOT value list ({@link PivotValueList}); no members are called. */
class PivotField
{
}

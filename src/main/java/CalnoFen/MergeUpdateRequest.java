/*
 * A merge clause of type MERGE_UPDATE that keeps the column list given at construction and returns
 * it unchanged from getHandler.
 */
package CalnoFen;

public class MergeUpdateRequest extends MergeClause
{
  private ColumnList<BaseNode> handler;

  public MergeUpdateRequest(ColumnList<BaseNode> handler)
  {
    super(MergeType.MERGE_UPDATE);
    this.handler = handler;
  }

  public ColumnList<BaseNode> getHandler()
  {
    return handler;
  }
}

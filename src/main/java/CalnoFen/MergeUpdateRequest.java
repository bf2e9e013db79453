package CalnoFen;

public class MergeUpdateRequest extends MergeClause
{
  private ExprList<ColumnSpec> handler;

  public MergeUpdateRequest(ExprList<ColumnSpec> handler)
  {
    super(MergeType.MERGE_UPDATE);
    this.handler = handler;
  }

  public ExprList<ColumnSpec> getHandler()
  {
    return handler;
  }
}

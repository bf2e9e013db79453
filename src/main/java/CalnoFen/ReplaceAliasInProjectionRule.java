package CalnoFen;

import java.util.List;

public final class ReplaceAliasInProjectionRule
  extends JoinOperator
{
  public ReplaceAliasInProjectionRule(SchemaContext schemaContext, List<Exception> errors)
  {
    super(RewriteType.ReplaceAliasInProjection, schemaContext, errors);
  }
  
  public void apply(BaseStatement statement, TraversalContext context)
  {
    new AliasReplacer(null, this.errors).replace(statement, this.schemaContext, context);
  }
  
  protected boolean appliesTo(BaseStatement statement)
  {
    return matches(statement);
  }
}

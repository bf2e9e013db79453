package CalnoFen;

import java.util.List;

public final class RemoveCatalogQualifierRule extends JoinOperator {
   public RemoveCatalogQualifierRule(SchemaContext schemaContext, List<Exception> errors) {
      super(RewriteType.RemoveCatalogColumnQualifier, schemaContext, errors);
   }

   @Override
   public void apply(BaseStatement session, TraversalContext context) {
      (new CatalogQualifierRemover(null, this.schemaContext)).visit(session, this.rootNode, context);
   }

   @Override
   protected boolean isApplicable(BaseStatement session) {
      return this.matches(session);
   }
}

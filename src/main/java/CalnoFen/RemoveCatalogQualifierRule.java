/*
 * Rewrite rule of type RemoveCatalogColumnQualifier; it applies when isApplicable allows, and each
 * visit goes to a new CatalogQualifierRemover that shares this rule's error list.
 */
package CalnoFen;

import java.util.List;

public final class RemoveCatalogQualifierRule extends RewriteVisitor {
   public RemoveCatalogQualifierRule(SchemaContext schemaContext, List<Exception> errors) {
      super(RewriteType.RemoveCatalogColumnQualifier, schemaContext, errors);
   }

   @Override
   public void visit(BaseStatement session, TraversalContext context) {
      (new CatalogQualifierRemover(null, this.errors)).visit(session, this.schemaContext, context);
   }

   @Override
   protected boolean accepts(BaseStatement session) {
      return this.isApplicable(session);
   }
}

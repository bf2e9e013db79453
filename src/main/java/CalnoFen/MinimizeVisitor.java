package CalnoFen;

import java.util.List;

final class MinimizeVisitor extends RewriteVisitor {
   private CoreConnectionProperties properties = null;

   public MinimizeVisitor(SchemaContext context, CoreConnectionProperties properties, List<Exception> errors) {
      super(RewriteType.MinimizeCriteria, context, errors);
      this.properties = properties;
   }

   @Override
   public void visit(BaseStatement node, TraversalContext traversal) {
      if(this.canMinimize(node)) {
         try {
            boolean caseSensitive = false;
            if(this.properties != null) {
               caseSensitive = StringUtils.equalsIgnoreCase("CaseSensitive", this.properties.getProperty("QueryEngineMode"));
            }

            CriteriaMinimizer minimizer = new CriteriaMinimizer(caseSensitive);
            minimizer.minimize(new QueryService(node));
         } catch (Exception e) {
            this.errors.add(e);
         }
      } else if(this.canDelegate(node)) {
         NestedRewriter rewriter = new NestedRewriter(null, this.errors);
         rewriter.rewrite(node, this.schemaContext, traversal);
      }

   }

   @Override
   protected boolean accepts(BaseStatement node) {
      return this.canMinimize(node) || this.canDelegate(node);
   }

   /** A query with conditions (not a set operation). */
   private boolean canMinimize(BaseStatement node) {
      return node instanceof SelectStatement && !(node instanceof UnionStatement)
         && (((SelectStatement) node).getWhere() != null || ((SelectStatement) node).getPostFilter() != null);
   }

   /** A set operation: its queries go through the rules on their own. */
   private boolean canDelegate(BaseStatement node) {
      return node instanceof UnionStatement;
   }
}

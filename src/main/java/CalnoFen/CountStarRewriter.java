/*
 * Rewrites element references against a table reference's query so that each carries that table's
 * name as its context. canCombine decides which pairs reach combine. When the query neither groups
 * nor is distinct, combine resolves the element against the query's columns, and hands matching
 * function-list columns to an expression rewriter it creates lazily.
 */
package CalnoFen;

import java.util.Iterator;

final class CountStarRewriter implements PairCombiner {
   private final TableRef context;
   /**
    * Created on first need in combine and reused on later calls through this instance.
    */
   private PairCombiner innerRewriter;

   public CountStarRewriter(TableRef context) {
      this.context = context;
   }

   @Override
   public boolean canCombine(Expression first, Expression second) {
      // A wildcard paired with a COUNT item list is refused; any other pair is accepted only when
      // the first expression is an element spec.
      if (first instanceof Wildcard && second instanceof ItemList && StringUtils.equalsIgnoreCase("COUNT", ((ItemList)second).getFunctionName())) {
         return false;
      } else {
         return first instanceof ElementSpec;
      }
   }

   @Override
   public Expression combine(Expression first, Expression second) {
      // With one or more group-by entries or a distinct query, the element comes back exactly as
      // given.
      if (this.context.getQuery().getGroupBy().size() <= 0 && !this.context.getQuery().isDistinct()) {
         ElementSpec element = (ElementSpec)first;
         String tableName = this.context.getName();
         Iterator iterator;
         BaseNode column;
         if (second != null) {
            return (new ElementSpecBuilder()).from(element).withContext(TableRef.builder(tableName).build()).build();
         } else {
            iterator = this.context.getQuery().getColumns().iterator();

            while(iterator.hasNext()) {
               column = (BaseNode)iterator.next();
               // Columns are matched by name ignoring case and the first match wins; with no
               // match, the element is rebuilt with only its table context changed.
               if (StringUtils.equalsIgnoreCase(element.getName(), column.getName())) {
                  if (column instanceof ItemList) {
                     if (this.innerRewriter == null) {
                        this.innerRewriter = new ExpressionRewriter().withContext(this.context);
                     }

                     return ExpressionReplacer.replace(element, second, this.innerRewriter);
                  }

                  return (new ElementSpecBuilder()).from(column).withContext(TableRef.builder(tableName).build()).build();
               }
            }

            return (new ElementSpecBuilder()).from(element).withContext(TableRef.builder(tableName).build()).build();
         }
      } else {
         return first;
      }
   }
}

/*
 * Rewrites an element paired with another expression into a column reference qualified by the
 * context table's name. canCombine refuses a wildcard paired with a COUNT item list, and otherwise
 * accepts only ElementSpec values, which combine then casts. For queries with groupings or
 * DISTINCT, combine returns the element unchanged.
 */
package CalnoFen;

import java.util.Iterator;

final class CountStarRewriter implements PairCombiner {
   private final TableRef context;
   private NestedRewriter innerRewriter;

   public CountStarRewriter(TableRef context) {
      this.context = context;
   }

   @Override
   public boolean canCombine(Expression first, Expression second) {
      if (first instanceof Wildcard && second instanceof ItemList && StringUtils.equalsIgnoreCase("COUNT", ((ItemList)second).getFunctionName())) {
         return false;
      } else {
         return first instanceof ElementSpec;
      }
   }

   @Override
   public Expression combine(Expression first, Expression second) {
      if (this.context.getQuery().getGroupings().size() <= 0 && !this.context.getQuery().isDistinct()) {
         ElementSpec element = (ElementSpec)first;
         String tableName = this.context.getName();
         Iterator iterator;
         BaseNode column;
         // A non-null second always qualifies the element itself. With null, the query's columns
         // are searched by name, ignoring case: a matching item list goes to AggregateRewriter,
         // another match is qualified in place of the element, and no match falls back to the
         // element.
         if (second != null) {
            return (new ColumnRefBuilder()).setColumn(element).setTable(TableRef.forName(tableName).toReference()).build();
         } else {
            iterator = this.context.getQuery().getColumns().iterator();

            while(iterator.hasNext()) {
               column = (BaseNode)iterator.next();
               if (StringUtils.equalsIgnoreCase(element.getName(), column.getName())) {
                  if (column instanceof ItemList) {
                     // The nested rewriter is created on first need and reused by later aggregate
                     // matches on this instance.
                     if (this.innerRewriter == null) {
                        this.innerRewriter = new NestedRewriter(this.context);
                     }

                     return AggregateRewriter.rewrite(element, second, this.innerRewriter);
                  }

                  return (new ColumnRefBuilder()).setColumn(column).setTable(TableRef.forName(tableName).toReference()).build();
               }
            }

            return (new ColumnRefBuilder()).setColumn(element).setTable(TableRef.forName(tableName).toReference()).build();
         }
      } else {
         return first;
      }
   }
}

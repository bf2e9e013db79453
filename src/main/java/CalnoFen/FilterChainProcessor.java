/*
 * Rewrites a parsed statement by passing table references and element options through an ordered
 * list of Filter objects, using the rewrite traversal inherited from BaseRewriter. applyFilters
 * installs the list, clears the modified flag and runs the traversal, which calls back into
 * filterMessage and filterRequest. Those hooks set the flag whenever a filter or item rewrite
 * yields a different object. In report-only mode they return the original nodes and only record in
 * previewChanged, read through isChanged, that a change would have happened.
 */
package CalnoFen;

import java.util.List;

class FilterChainProcessor extends BaseRewriter {
   private List<Filter> filters;
   private boolean modified = false;
   private boolean reportOnly = false;
   private boolean previewChanged = false;
   private boolean strictMode = false;

   public FilterChainProcessor(boolean reportOnly, boolean strictMode) {
      this.reportOnly = reportOnly;
      this.strictMode = strictMode;
   }

   /**
    * Change is detected by reference, so a filter must return the same instance when it has
    * nothing to change; otherwise the statement counts as modified.
    */
   public boolean applyFilters(List<Filter> filters, QueryService stmt) throws Exception {
      this.filters = filters;
      this.modified = false;
      this.rewrite(stmt);
      return this.modified;
   }

   public boolean isChanged() {
      return this.previewChanged;
   }

   @Override
   protected TableRef filterMessage(TableRef msg) throws Exception {
      if (!msg.isEmpty() && !msg.isSimple()) {
         TableRef newMsg = msg;

         // Filters are chained, each receiving the previous filter's output, so list order decides
         // the result.
         for(Filter filter : this.filters) {
            newMsg = filter.apply(newMsg, this.strictMode);
         }

         if (newMsg != msg) {
            this.modified = true;
         }

         if (msg.hasItem()) {
            UnionItem item = msg.getItem();
            UnionItem newItem = this.filterItem(item);
            if (item != newItem) {
               this.modified = true;
               // The item is rewritten separately, so a new reference is built from the filtered
               // one with every other part copied and only the item replaced.
               newMsg = TableRef.of(newMsg.getTable(), newMsg.getSchema(), newMsg.getAlias()).setFlags(newMsg.getFlags()).setItem(newItem).setOrderBy(newMsg.getOrderBy()).setLimit(newMsg.getLimit()).setOffset(newMsg.getOffset()).setWhere(newMsg.getWhere()).setGroup(newMsg.getGroup()).build();
            }
         }

         // In report-only mode only record whether the filters would change anything
         if (this.reportOnly) {
            this.previewChanged = this.modified;
            return msg;
         } else {
            return newMsg;
         }
      } else {
         return super.filterMessage(msg);
      }
   }

   @Override
   protected BaseNode filterRequest(BaseNode node) throws Exception {
      if (node instanceof ElementSpec) {
         TableRef msg;
         if (node.getOptions() == null) {
            msg = NumberConverter.defaultOptions();
         } else {
            msg = node.getOptions();
         }

         if (msg != null) {
            TableRef newMsg = msg;
            TableRef oldMsg = msg;

            for(Filter filter : this.filters) {
               newMsg = filter.apply(newMsg, this.strictMode);
            }

            // Changed options that turn out simple are reduced to a reference carrying only their
            // flags; a changed but non-simple result falls through to the inherited handling
            // below.
            if (oldMsg != newMsg && newMsg.isSimple()) {
               newMsg = TableRef.ofFlags(newMsg.getFlags()).build();
               if (node instanceof Wildcard) {
                  Copyable current = this.getCurrent();
                  // A wildcard directly inside a COUNT item (name compared ignoring case) is kept
                  // as is and does not count as a change.
                  if (current instanceof ItemList && StringUtils.equalsIgnoreCase("COUNT", ((ItemList)current).getName())) {
                     return node;
                  }

                  this.modified = true;
                  if (this.reportOnly) {
                     this.previewChanged = true;
                     return node;
                  }

                  return new Wildcard(newMsg);
               }

               this.modified = true;
               if (this.reportOnly) {
                  this.previewChanged = true;
                  return node;
               }

               return new ElementSpec(newMsg, node.getName(), node.getKind(), node.getValue(), node.getDetail());
            }
         }
      }

      return super.filterRequest(node);
   }
}

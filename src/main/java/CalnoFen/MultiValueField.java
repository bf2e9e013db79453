/*
 * Holds a field's values as string items, creating the backing vector on the first add.
 */
package CalnoFen;

import java.util.Vector;

class MultiValueField extends ListBase {
   MultiValueField(Object owner, String name, String label, String type, String defaultValue, int index, int minCount, int maxCount) {
      super(owner, name, label, type, defaultValue, index, minCount, maxCount);
   }

   @Override
   public void addItem(String value) {
      if (this.items == null) {
         this.items = new Vector<>();
      }

      this.items.add(new StringItem(value));
   }

   /**
    * Returns null rather than throwing when nothing has been added yet or the index falls outside
    * zero to size minus one.
    */
   public StringItem getItem(int index) {
      if (this.items == null) {
         return null;
      } else if (index < 0 || index >= this.items.size()) {
         return null;
      } else {
         return (StringItem)this.items.get(index);
      }
   }
}

/*
 * Field that keeps repeated values as a lazily created list of FieldValue wrappers.
 */
package CalnoFen;

import java.util.Vector;

class MultiValueField extends FieldBase {
   MultiValueField(Object owner, String name, String label, String type, String defaultValue, int index, int minCount, int maxCount) {
      super(owner, name, label, type, defaultValue, index, minCount, maxCount);
   }

   @Override
   public void addValue(String value) {
      // values stays null until the first addValue call.
      if (this.values == null) {
         this.values = new Vector<>();
      }

      this.values.add(new FieldValue(value));
   }

   public FieldValue getItem(int index) {
      // Returns null for a field with no values, or for an index outside 0 to size-1, instead of
      // throwing.
      if (this.values == null) {
         return null;
      } else if (index < 0 || index >= this.values.size()) {
         return null;
      } else {
         return (FieldValue)this.values.get(index);
      }
   }
}

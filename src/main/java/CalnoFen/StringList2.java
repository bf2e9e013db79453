/*
 * Ten-slot string buffer filled by push, whose joinRange joins a run of items with spaces.
 */
package CalnoFen;

class StringList2 {
   public String[] items = new String[10];
   public int count = 0;

   // once full, further pushes overwrite the last slot
   void push(String s) {
      this.items[this.count] = s;
      if (this.count < 9) {
         ++this.count;
      }

   }

   String joinRange(int start, int end) {
      String s = this.items[start];

      // joinRange(1, 3) returns items 1, 2 and 3 separated by single spaces, since end is
      // inclusive.
      for(int i = start; i < end; ++i) {
         s = s + " " + this.items[i + 1];
      }

      return s;
   }
}

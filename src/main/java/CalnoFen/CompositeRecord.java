/*
 * Decodes a sequence of up to three optional context-tagged parts (tags 160, 161 and 162) into
 * public fields, each of which stays null when its part is absent.
 */
package CalnoFen;

import java.util.Vector;

class CompositeRecord {
   public PrimaryPart primaryPart = null;
   public Vector<SecondaryPart> secondaryParts = null;
   public TertiaryPart tertiaryPart = null;

   public void readFields(Encoder encoder) {
      encoder.beginSequence();
      // each part is optional and identified by its context tag
      if (encoder.hasMore() && encoder.peekTag() == 160) {
         this.primaryPart = new PrimaryPart();
         this.primaryPart.decode(encoder, 160);
      }

      // The tags are checked only in this order, so a part that comes after a later tag is not
      // picked up; tag 161 may hold several SecondaryPart entries, all collected into one new
      // vector.
      if (encoder.hasMore() && encoder.peekTag() == 161) {
         this.secondaryParts = new Vector<>();
         SecondaryPart.decodeAll(encoder, 161, this.secondaryParts);
      }

      if (encoder.hasMore() && encoder.peekTag() == 162) {
         this.tertiaryPart = new TertiaryPart();
         this.tertiaryPart.decode(encoder, 162);
      }

      encoder.endSequence();
   }
}

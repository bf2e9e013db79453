/*
 * Tracks the namespace state of one element during exclusive canonical XML writing. It holds the
 * element id and separate lists of element and attribute namespaces, which exportNamespaces passes
 * to an ExclusiveC14nWriter, plus a list of namespaces marked as used. reset returns every list
 * and the id to the empty state, and the constructor calls it so a new scope starts that way.
 */
package CalnoFen;

class NamespaceScope {
   private int elementId;
   private StringList eleNamespaces;
   private StringList attrNamespaces;
   private StringList usedNamespaces;

   public NamespaceScope() {
      this.eleNamespaces = new StringList();
      this.attrNamespaces = new StringList();
      this.usedNamespaces = new StringList();
      this.reset();
   }

   public void reset() {
      this.usedNamespaces.clear();
      // -1 marks a scope that is not yet tied to an element.
      this.elementId = -1;
      this.eleNamespaces.clear();
      this.attrNamespaces.clear();
   }

   public int getElementId() {
      return this.elementId;
   }

   public void setElementId(int elementId) {
      this.elementId = elementId;
   }

   public void exportNamespaces(ExclusiveC14nWriter dest) {
      dest.addElementNamespaces(this.eleNamespaces);
      dest.addAttributeNamespaces(this.attrNamespaces);
   }

   public boolean containsNamespace(String namespace, TextBuffer aliases) {
      return ExclusiveC14nWriter.containsNamespace(this.eleNamespaces, this.attrNamespaces, namespace, aliases);
   }

   /**
    * Linear scan that compares through TextBuffer.matches, not String.equals, so matching follows
    * TextBuffer's rules.
    */
   public boolean isUsed(String nsName) {
      TextBuffer ns = new TextBuffer();
      ns.assign(nsName);

      for(int i = 0; i < this.usedNamespaces.size(); ++i) {
         if (ns.matches(this.usedNamespaces.getItem(i))) {
            return true;
         }
      }

      return false;
   }

   public int usedCount() {
      return this.usedNamespaces.size();
   }

   public void addUsed(String nsName) {
      // Keeps the used list free of duplicates, so usedCount counts distinct names.
      if (!this.isUsed(nsName)) {
         this.usedNamespaces.append(nsName);
      }

   }

   public void removeUsed(String nsName) {
      TextBuffer ns = new TextBuffer();
      ns.assign(nsName);

      // Scans from the end and removes only the last matching entry; because addUsed never adds
      // duplicates, that is the only one.
      for(int i = this.usedNamespaces.size() - 1; i >= 0; --i) {
         if (ns.matches(this.usedNamespaces.getItem(i))) {
            this.usedNamespaces.removeAt(i);
            break;
         }
      }

   }

   public void copyUsedTo(StringList dest) {
      // Replaces dest's contents instead of adding to them.
      dest.clear();

      for(int i = 0; i < this.usedNamespaces.size(); ++i) {
         dest.append(this.usedNamespaces.getItem(i));
      }

   }

   @Override
   public String toString() {
      TextBuffer sb = new TextBuffer();
      sb.assign("XmlElementId:");
      sb.append(this.elementId + "");
      sb.append(" UsedNS:");
      sb.append(this.usedNamespaces.toString());
      sb.append(" EleNS:");
      sb.append(this.eleNamespaces.toString());
      return sb.toString();
   }
}

package CalnoFen;

class MessageCollector extends ListBase {
   MessageCollector(Object owner, String code, String title, String text, String details, int severity, int line, int column) {
      super(owner, code, title, text, details, severity, line, column);
   }

   @Override
   public void addItem(String message) {
      this.items.add(new StringItem(message));
   }
}

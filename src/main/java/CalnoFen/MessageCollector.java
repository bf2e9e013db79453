package CalnoFen;

class MessageCollector extends MessageReporter {
   MessageCollector(Object owner, String code, String title, String text, String details, int severity, int line, int column) {
      super(owner, code, title, text, details, severity, line, column);
   }

   @Override
   public void report(String message) {
      this.messages.add(new MessageEntry(message));
   }
}

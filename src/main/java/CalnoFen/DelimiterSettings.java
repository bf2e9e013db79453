package CalnoFen;

public class DelimiterSettings extends AbstractValueHolder {
   private char segmentTerminator;
   private char elementDelimiter;
   private char subElementDelimiter;
   private char repetitionDelimiter;
   private char componentDelimiter;
   private char escapeCharacter;
   private char lineDelimiter;

   public DelimiterSettings() {
      this.reset();
   }

   public void reset() {
      this.segmentTerminator = '\u0000';
      this.elementDelimiter = '\u0000';
      this.subElementDelimiter = '\u0000';
      this.repetitionDelimiter = '\u0000';
      this.componentDelimiter = '\u0000';
      this.escapeCharacter = '\u0000';
      this.lineDelimiter = '\u0000';
   }

   public char getEscapeCharacter() {
      return this.escapeCharacter;
   }

   public void setEscapeCharacter(char value) {
      this.escapeCharacter = value;
   }

   public char getComponentDelimiter() {
      return this.componentDelimiter;
   }

   public void setComponentDelimiter(char value) {
      this.componentDelimiter = value;
   }

   public char getSubElementDelimiter() {
      return this.subElementDelimiter;
   }

   public void setSubElementDelimiter(char value) {
      this.subElementDelimiter = value;
   }

   public char getRepetitionDelimiter() {
      return this.repetitionDelimiter;
   }

   public void setRepetitionDelimiter(char value) {
      this.repetitionDelimiter = value;
   }

   public char getElementDelimiter() {
      return this.elementDelimiter;
   }

   public void setElementDelimiter(char value) {
      this.elementDelimiter = value;
   }

   public char getSegmentTerminator() {
      return this.segmentTerminator;
   }

   public void setSegmentTerminator(char value) {
      this.segmentTerminator = value;
   }

   public char getLineDelimiter() {
      return this.lineDelimiter == 0 ? this.getElementDelimiter() : this.lineDelimiter;
   }

   public void setLineDelimiter(char value) {
      this.lineDelimiter = value;
   }

   public boolean isTerminator(char ch) {
      return this.isSegmentTerminator(ch) || ch == this.getElementDelimiter() || ch == this.getComponentDelimiter() || ch == this.getLineDelimiter();
   }

   public boolean isUnset() {
      return this.segmentTerminator == 0 && this.elementDelimiter == 0 && this.subElementDelimiter == 0 && this.repetitionDelimiter == 0 && this.componentDelimiter == 0 && this.escapeCharacter == 0 && this.lineDelimiter == 0;
   }

   public boolean isSeparator(char ch) {
      return this.isSubElementDelimiter(ch) || this.isTerminator(ch);
   }

   public boolean isAnyDelimiter(char ch) {
      return this.isRepetitionDelimiter(ch) || this.isSeparator(ch);
   }

   public boolean isSegmentTerminator(char ch) {
      return ch == this.getSegmentTerminator() || this.getSegmentTerminator() == 0 && (ch == '\r' || ch == '\n');
   }

   public boolean isEscapeCharacter(char ch) {
      return ch == this.getEscapeCharacter();
   }

   public boolean isSubElementDelimiter(char ch) {
      return ch == this.getSubElementDelimiter();
   }

   public boolean isRepetitionDelimiter(char ch) {
      return ch == this.getRepetitionDelimiter();
   }

   public boolean isSpecialCharacter(char ch) {
      return ch == this.getSegmentTerminator() || ch == this.getElementDelimiter() || ch == this.getComponentDelimiter() || ch == this.getEscapeCharacter() || ch == this.getSubElementDelimiter() || ch == this.getRepetitionDelimiter() || ch == this.getLineDelimiter();
   }

   public void escapeInto(String value, StringBuilder builder) {
      if (value != null) {
         int length = value.length();

         for(int index = 0; index < length; ++index) {
            char ch = value.charAt(index);
            if (this.isSpecialCharacter(ch)) {
               if (this.getEscapeCharacter() != 0) {
                  builder.append(this.getEscapeCharacter());
               } else {
                  String message = "A delimiter is present in the document (" + ch + "), but no release character has been set, or this standard does not support it. If the standard allows for a release character, define it, or remove the delimiter (" + ch + ") from the values to translate this document.";
                  throw new EdiParseException(1099, message);
               }
            }

            builder.append(ch);
         }

      }
   }

   public void copyFrom(DelimiterSettings other) {
      super.copyFrom(other);
      this.segmentTerminator = other.segmentTerminator;
      this.elementDelimiter = other.elementDelimiter;
      this.subElementDelimiter = other.subElementDelimiter;
      this.repetitionDelimiter = other.repetitionDelimiter;
      this.componentDelimiter = other.componentDelimiter;
      this.escapeCharacter = other.escapeCharacter;
      this.lineDelimiter = other.lineDelimiter;
   }
}

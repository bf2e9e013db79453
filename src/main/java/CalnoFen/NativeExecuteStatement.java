/*
 * Statement parsed from the keyword "NativeExecute" followed by one raw token. The token's text is
 * kept as the native command, and only a terminator or the end of input may follow it. accept does
 * nothing, so visitors do not traverse this statement. clone copies the base state and the native
 * text.
 */
package CalnoFen;

public class NativeExecuteStatement extends BaseStatement {
   private String nativeText;

   public NativeExecuteStatement(QbXmlVisitor visitor) {
      super(visitor);
   }

   public NativeExecuteStatement(TokenReader reader, QbXmlVisitor visitor) throws Exception {
      super(visitor);
      reader.expect("NativeExecute");
      // The native text is read with nextRaw as a single token; if input ends right after the
      // keyword, a SqlException is thrown.
      Token tok = reader.nextRaw();
      if (tok.isEnd()) {
         throw SqlException.create("Expected a native statement after 'NativeExecute', but statement ended prematurely.");
      } else {
         this.nativeText = tok.text;
         tok = reader.next();
         // For example, "NativeExecute x;" parses, but "NativeExecute x y" throws, naming the
         // unexpected token y.
         if (!reader.isAtEnd() && !tok.equals(Token.TERMINATOR)) {
            throw SqlException.create("Unexpected token encountered: [{0}].", new Object[]{tok.text});
         }
      }
   }

   public String getNativeText() {
      return this.nativeText;
   }

   @Override
   public void accept(SqlVisitor visitor) throws Exception {
   }

   @Override
   public Object clone() {
      // The clone is built with a null visitor, and copyFrom then fills in the base state and the
      // text.
      NativeExecuteStatement result = new NativeExecuteStatement(null);
      result.copyFrom(this);
      return result;
   }

   @Override
   protected void copyFrom(BaseStatement source) {
      super.copyFrom(source);
      this.nativeText = ((NativeExecuteStatement)source).getNativeText();
   }
}

/*
 * Wraps an AES cipher engine behind one string-in, string-out call and forwards the engine's
 * progress reports to an optional listener. The constructors configure the engine once with empty
 * inputs and zero modes. After that, transform passes its text to the engine's config method and
 * turns parse failures into unchecked exceptions.
 */
package CalnoFen;

public class StreamTransformer implements ProgressListener {
   private AesCipherEngine engine = null;
   private ProgressListener listener = null;

   public StreamTransformer() {
      this((ProgressListener)null);
   }

   public StreamTransformer(ProgressListener listener) {
      this(listener, (Object)null);
   }

   public StreamTransformer(ProgressListener listener, Object owner) {
      this.listener = listener;

      try {
         // The transformer itself is handed to the engine as its listener, and also as owner when
         // none is given.
         this.engine = new AesCipherEngine(this, owner == null ? this : owner);
         // The flag stays set while the defaults are applied, and is cleared afterwards even if a
         // setter threw, since the catch swallows it.
         this.engine.initializing = true;
         this.engine.setHexMode(false);
         this.engine.setCipherMode(0);
         this.engine.setInputPath("");
         this.engine.setKeyBytes(new byte[0]);
         this.engine.setIvBytes(new byte[0]);
         this.engine.setInput(new byte[0]);
         this.engine.setOutputPath("");
         this.engine.setPassphrase("");
         this.engine.setOverwrite(false);
         this.engine.setPaddingMode(0);
         this.engine.setStreaming(false);
      } catch (EdiParseException e) {
      }

      this.engine.initializing = false;
   }

   public String transform(String input) {
      try {
         return this.engine.config(input);
      } catch (EdiParseException e) {
         throw new EngineRuntimeException(e);
      }
   }

   @Override
   public void report(int code, String message) {
      if (this.listener != null) {
         this.listener.report(code, message);
      }

   }

   @Override
   public void report(long position, int percent) {
      if (this.listener != null) {
         this.listener.report(position, percent);
      }

   }
}

/*
 * Wraps a TransformEngine to translate input strings and forwards the engine's message and
 * progress callbacks to an optional listener. The constructors all lead to one that builds the
 * engine with this object as its callback, and also as its owner when none is given. That
 * constructor then resets the engine to empty inputs and outputs, zero formats, and no validation,
 * overwrite or record mode.
 */
package CalnoFen;

public class StreamTransformer implements TransformCallback {
   private TransformEngine engine = null;
   private TransformListener listener = null;

   public StreamTransformer() {
      this((TransformListener)null);
   }

   public StreamTransformer(TransformListener listener) {
      this(listener, (Object)null);
   }

   public StreamTransformer(TransformListener listener, Object owner) {
      this.listener = listener;

      // Events are suppressed while the defaults are applied, and a parse error raised during that
      // step is swallowed.
      try {
         this.engine = new TransformEngine(this, owner == null ? this : owner);
         this.engine.suppressEvents = true;
         this.engine.setValidateInput(false);
         this.engine.setInputFormat(0);
         this.engine.setInputData("");
         this.engine.setSchemaBytes(new byte[0]);
         this.engine.setInputBytes(new byte[0]);
         this.engine.setOutputBytes(new byte[0]);
         this.engine.setSchemaFile("");
         this.engine.setOutputFile("");
         this.engine.setOverwrite(false);
         this.engine.setOutputFormat(0);
         this.engine.setRecordMode(false);
      } catch (EdiParseException e) {
      }

      // Events are switched back on, so later engine activity reaches the callbacks.
      this.engine.suppressEvents = false;
   }

   public String transform(String input) {
      try {
         // Engine parse failures surface as an unchecked EngineRuntimeException.
         return this.engine.translate(input);
      } catch (EdiParseException e) {
         throw new EngineRuntimeException(e);
      }
   }

   @Override
   public void onMessage(int code, String message) {
      // With no listener, messages and progress are dropped.
      if (this.listener != null) {
         this.listener.onMessage(code, message);
      }

   }

   @Override
   public void onProgress(long position, int percent) {
      if (this.listener != null) {
         this.listener.onProgress(position, percent);
      }

   }
}

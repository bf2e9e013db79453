package CalnoFen;

public class StreamTransformer implements ProgressListener {
   private TransformEngine engine = null;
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

      this.engine.suppressEvents = false;
   }

   public String transform(String input) {
      try {
         return this.engine.translate(input);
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

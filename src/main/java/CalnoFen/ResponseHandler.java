package CalnoFen;

public interface ResponseHandler {
   void logWithLevel(int level, String message);

   void writeBinary(byte[] data, String name, String contentType, String encoding, boolean[] result);

   void writeText(String text);

   void writeLine(String line);

   void logLevelMessage(int level, String message);
}

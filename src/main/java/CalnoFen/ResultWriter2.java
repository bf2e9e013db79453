/*
 * Extends ProgressListener2 with calls that put coded values, extras, notes and pairs, set one or
 * many flags, write data by id, and begin and end output.
 */
package CalnoFen;

public interface ResultWriter2 extends ProgressListener2 {

   public void putValue(int code, String text);

   public void putExtra(int code, String text);

   public void putNamed(String name, int code, String text);

   public void putNote(int code, String text);

   public void putPair(int code, String first, String second);

   public void setFlag(boolean flag);

   public void setFlags(boolean[] flags);

   public void begin();

   public void end();

   public void putData(long id, byte[] data);

}

/*
 * Single-method callback that receives an integer progress value.
 */
package CalnoFen;

public interface ProgressCallback {
   void onProgress(int value);
}

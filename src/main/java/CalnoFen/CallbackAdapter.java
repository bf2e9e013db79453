/*
 * Adapts transfer events to a ProgressListener: only received-data events are passed on, as
 * position and length, while headers, items, status codes and completion are ignored and their
 * handled flags are left untouched.
 */
package CalnoFen;

class CallbackAdapter implements TransferCallback {
   ProgressListener listener;

   public CallbackAdapter(ProgressListener listener) {
      this.listener = listener;
   }

   @Override
   public void onDataReceived(byte[] data, String name, long position, int length) {
      // A null listener is allowed, and data events are then dropped.
      if (this.listener != null) {
         this.listener.report(position, length);
      }

   }

   @Override
   public void onHeaders(String[] headers, boolean[] handled) {
   }

   @Override
   public void onItem(String name, int index, int count, String value, boolean[] handled) {
   }

   @Override
   public void onStatusCode(int code, boolean[] handled) {
   }

   @Override
   public void onComplete(int code) {
   }
}

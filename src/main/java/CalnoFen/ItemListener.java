/*
 * Callback pair that receives the TextBuffer the listener is attached to and later detached from.
 */
package CalnoFen;

interface ItemListener {
  public void onAttached(TextBuffer notifier);

  public void onDetached(TextBuffer notifier);
}

/*
 * Callback taking a String graph value and its associated DataProvider.
 */
package CalnoFen;

interface MetadataCallback {
  void accept(String graph, DataProvider absoluteInfo);
}

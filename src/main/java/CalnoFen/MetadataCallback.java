/*
 * Callback that receives a graph name together with a MetadataInfo value.
 */
package CalnoFen;

interface MetadataCallback {
  void accept(String graph, MetadataInfo absoluteInfo);
}

/*
 * Extends ParameterSetter with one callback that receives a row's boolean flags within a batch.
 */
package CalnoFen;

public  interface RowFlagListener extends ParameterSetter {

	void onRowFlags(int batchId, int rowId, boolean[] flags);

}

/*
 * Sets statement parameters by position or by name, including nulls, strings with a type, long
 * ranges and byte slices, and also acts as a ProgressListener2.
 */
package CalnoFen;

/**
 * Sets parameter values by index or by name.
 */
interface ParameterSetter extends ProgressListener2 {

	public void setNull(int index);

	public void setString(int index, String value);
	
	public void setStringByName(String name,String value);
	
	public void setStringWithType(int index,String s,String type);

	public void setLongRange(int index, long from, long to, int qbType );

	public void setInt(int index);

	public void setBytes(int index, long offset, int length, byte[] data);
}

/*
 * Holds a key and value pair that both start empty, and clear resets both.
 */
package CalnoFen;

public class SearchCriteria extends AbstractValueHolder {

	private String key="";
	private String value="";

	public void setKey(String value) {
		this.key=value;
	}

	public void setValue(String value) {
		this.value=value;
	}

	public void clear() {
		this.key="";
		this.value="";
	}

	/**
	 * A key set without a value still counts as non-empty.
	 */
	public boolean isEmpty() {
		return (StringUtils.isEmpty(this.key) && StringUtils.isEmpty(this.value));
	}
}

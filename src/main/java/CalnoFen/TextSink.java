/*
 * Declares one call that may append text for a lowercased tag and one that stores bytes under a
 * tag.
 */
package CalnoFen;

interface TextSink {

	public boolean tryAppend(StringBuffer buffer, String curTagLower);

	public void store(String curTag, byte[] value);

}

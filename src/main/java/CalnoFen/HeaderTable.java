/*
 * Keeps a header table: index 0 holds an empty placeholder, indices 1 to 61 a fixed list of common
 * header names and values, and dynamic entries sit from index 62 on, newest first. Lookups scan
 * from index 1, so static matches win over dynamic ones. size counts only dynamic entries, each as
 * name length plus value length plus 32, grown by addEntry and trimmed from the oldest end by
 * evictTo. The size limit and its one-shot change flag are kept apart for the encoder to read.
 */
package CalnoFen;

import java.util.Vector;

class HeaderTable {
	private Vector entries;
	/**
	 * Counted in String characters; static entries never add to it.
	 */
	private int size;
	// the peer's SETTINGS_HEADER_TABLE_SIZE (at most 4096), and whether the next header block must signal it
	private int maxSize;
	private boolean maxSizeChanged;

	HeaderTable() {
		this.entries = new Vector();
		this.size = 0;
		this.reset();
	}
	/**
	 * Returns the table to its starting state: no dynamic entries, size 0, limit 4096, no pending
	 * change, and the static slots rebuilt in the fixed order that the indices depend on.
	 */
	public void reset() {
		this.size = 0;
		this.maxSize = 4096;
		this.maxSizeChanged = false;
		this.entries.clear();
		// Placeholder so the static entries get indices 1 to 61; both lookups start at 1 and never
		// match it.
		this.entries.add(new HeaderField("", ""));
		this.entries.add(new HeaderField(":authority", ""));
		this.entries.add(new HeaderField(":method", "GET"));
		this.entries.add(new HeaderField(":method", "POST"));
		this.entries.add(new HeaderField(":path", "/"));
		this.entries.add(new HeaderField(":path", "/index.html"));
		this.entries.add(new HeaderField(":scheme", "http"));
		this.entries.add(new HeaderField(":scheme", "https"));
		this.entries.add(new HeaderField(":status", "200"));
		this.entries.add(new HeaderField(":status", "204"));
		this.entries.add(new HeaderField(":status", "206"));
		this.entries.add(new HeaderField(":status", "304"));
		this.entries.add(new HeaderField(":status", "400"));
		this.entries.add(new HeaderField(":status", "404"));
		this.entries.add(new HeaderField(":status", "500"));
		this.entries.add(new HeaderField("accept-charset", ""));
		this.entries.add(new HeaderField("accept-encoding", "gzip, deflate"));
		this.entries.add(new HeaderField("accept-language", ""));
		this.entries.add(new HeaderField("accept-ranges", ""));
		this.entries.add(new HeaderField("accept", ""));
		this.entries.add(new HeaderField("access-control-allow-origin", ""));
		this.entries.add(new HeaderField("age", ""));
		this.entries.add(new HeaderField("allow", ""));
		this.entries.add(new HeaderField("authorization", ""));
		this.entries.add(new HeaderField("cache-control", ""));
		this.entries.add(new HeaderField("content-disposition", ""));
		this.entries.add(new HeaderField("content-encoding", ""));
		this.entries.add(new HeaderField("content-language", ""));
		this.entries.add(new HeaderField("content-length", ""));
		this.entries.add(new HeaderField("content-location", ""));
		this.entries.add(new HeaderField("content-range", ""));
		this.entries.add(new HeaderField("content-type", ""));
		this.entries.add(new HeaderField("cookie", ""));
		this.entries.add(new HeaderField("date", ""));
		this.entries.add(new HeaderField("etag", ""));
		this.entries.add(new HeaderField("expect", ""));
		this.entries.add(new HeaderField("expires", ""));
		this.entries.add(new HeaderField("from", ""));
		this.entries.add(new HeaderField("host", ""));
		this.entries.add(new HeaderField("if-match", ""));
		this.entries.add(new HeaderField("if-modified-since", ""));
		this.entries.add(new HeaderField("if-none-match", ""));
		this.entries.add(new HeaderField("if-range", ""));
		this.entries.add(new HeaderField("if-unmodified-since", ""));
		this.entries.add(new HeaderField("last-modified", ""));
		this.entries.add(new HeaderField("link", ""));
		this.entries.add(new HeaderField("location", ""));
		this.entries.add(new HeaderField("max-forwards", ""));
		this.entries.add(new HeaderField("proxy-authenticate", ""));
		this.entries.add(new HeaderField("proxy-authorization", ""));
		this.entries.add(new HeaderField("range", ""));
		this.entries.add(new HeaderField("referer", ""));
		this.entries.add(new HeaderField("refresh", ""));
		this.entries.add(new HeaderField("retry-after", ""));
		this.entries.add(new HeaderField("server", ""));
		this.entries.add(new HeaderField("set-cookie", ""));
		this.entries.add(new HeaderField("strict-transport-security", ""));
		this.entries.add(new HeaderField("transfer-encoding", ""));
		this.entries.add(new HeaderField("user-agent", ""));
		this.entries.add(new HeaderField("vary", ""));
		this.entries.add(new HeaderField("via", ""));
		this.entries.add(new HeaderField("www-authenticate", ""));
	}
	public int getMaxSize() {
		return this.maxSize;
	}
	public void setMaxSize(int size) {
		// Values above 4096 are capped, e.g. 8192 is stored as 4096.
		size = Math.min(size, 4096);
		// OR-ing keeps a change flagged until takeMaxSizeChange reads it, even if the limit is
		// later set back; setting the current value flags nothing.
		this.maxSizeChanged |= size != this.maxSize;
		this.maxSize = size;
	}
	// true once after the size changed: the encoder then writes a dynamic table size update
	public boolean takeMaxSizeChange() {
		boolean changed = this.maxSizeChanged;
		this.maxSizeChanged = false;
		return changed;
	}
	public HeaderField entryAt(int index) {
		return (HeaderField)this.entries.get(index);
	}
	// drops the oldest dynamic entries (at the end) until the size fits
	public void evictTo(int lower_limit) {
		// Each pass removes the last element, the oldest dynamic entry, and subtracts its counted
		// size; evictTo(0) empties the dynamic part.
		while (this.size > lower_limit) {
			int index = this.entries.size() - 1;
			HeaderField hdrf = (HeaderField)this.entries.get(index);
			this.entries.remove(hdrf);
			this.size -= ((hdrf.getName().length() + hdrf.getValue().length()) + 32);
		}
	}
	// new dynamic entries go right after the 62 static ones
	public void addEntry(String name, String value) {
		// Older dynamic entries shift one index higher; maxSize is not checked here, so eviction
		// happens only through evictTo.
		this.entries.add(62, new HeaderField(name, value));
		// Example: cache-control with no-cache adds 13 + 8 + 32 = 53.
		this.size += ((name.length() + value.length()) + 32);
	}
	/**
	 * Gives the lowest index whose name and value both match, so static beats dynamic and newer
	 * dynamic beats older; -1 when nothing matches.
	 */
	public int indexOfEntry(HeaderField header_field) {
		int index = -1;
		for (int i = 1; i < this.entries.size(); ++i) {
			if (((HeaderField)this.entries.get(i)).getName().equals(header_field.getName())
				&& ((HeaderField)this.entries.get(i)).getValue().equals(header_field.getValue())) {
				return i;
			}
		}
		return index;
	}
	/**
	 * Same scan on names only, e.g. :status gives 8, its first static entry.
	 */
	public int indexOfName(String name) {
		int index = -1;
		for (int i = 1; i < this.entries.size(); ++i) {
			if (((HeaderField)this.entries.get(i)).getName().equals(name)) {
				return i;
			}
		}
		return index;
	}
}

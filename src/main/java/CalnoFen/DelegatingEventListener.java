/*
 * Forwards result write callbacks to an optional wrapped ResultWriter3 and drops them when none is
 * set. It also exposes lookup through an XmlSerializer it builds for itself.
 */
package CalnoFen;

public class DelegatingEventListener implements ResultWriter3 {
	private XmlSerializer serializer = null;
	private ResultWriter3 listener = null;

	public DelegatingEventListener() {
		this(null);
	}

	public DelegatingEventListener(ResultWriter3 listener) {
		this(listener, null);
	}

	public DelegatingEventListener(ResultWriter3 listener, Object instance) {
		this.listener = listener;
		try {
			// The serializer is owned by this object and targets the given instance, or this
			// object when none is given. The settings are applied while initializing is set, and
			// the flag is cleared afterwards.
			this.serializer = new XmlSerializer(this, instance == null ? this : instance);
			this.serializer.initializing = true;
			this.serializer.setValidating(false);
			this.serializer.setMode(0);
			this.serializer.setTimeout(60);
		}
		catch (EdiParseException ex) {
		}
		this.serializer.initializing = false;
	}

	/**
	 * Returns the serializer's answer for the phrase and rethrows its checked parse error as an
	 * unchecked EngineRuntimeException.
	 */
	public String lookup(String phrase) {
		try {
			return this.serializer.lookup(phrase);
		} catch (EdiParseException e) {
			throw new EngineRuntimeException(e);
		}
	}

	@Override
	public void writeIndexedValue(int recNum, String value) {
		// Each write method passes its arguments through unchanged when a listener is set.
		if (this.listener != null) this.listener.writeIndexedValue(recNum, value);
	}

	@Override
	public void writeIndexedPair(int column, String label, String value) {
		if (this.listener != null) this.listener.writeIndexedPair(column, label, value);
	}

	@Override
	public void writeIndexedRecord(int column, String fieldName, int len, String value, boolean deleted) {
		if (this.listener != null) this.listener.writeIndexedRecord(column, fieldName, len, value, deleted);
	}

    @Override
	public void writeBinaryRecord(String partName, int column, byte[] value, String contentType, String fieldName, String fileName, boolean[] deleted) {
		if (this.listener != null) this.listener.writeBinaryRecord(partName, column, value, contentType, fieldName, fileName,deleted);
	}

	@Override
	public void writeNamedValue(String fieldName, int column, String value) {
		if (this.listener != null) this.listener.writeNamedValue(fieldName, column, value);
	}
}

/*
 * Wraps an Engine and passes the engine's sink callbacks on to an optional listener. The
 * constructor builds the engine with this handler as its sink and resets it to empty defaults
 * while its initializing flag is set. convert hands text to the engine. Each callback is forwarded
 * only when a listener is present.
 */
package CalnoFen;

public class ForwardingHandler implements ArrayValueSink {
	private ArrayValueSink listener;
	private Engine engine;

	public ForwardingHandler() {
		this(null);
	}

	public ForwardingHandler(ArrayValueSink listener) {
		this(listener, null);
	}

	public ForwardingHandler(ArrayValueSink listener, Object container) {
		engine = null;
		this.listener = null;
		this.listener = listener;
		try {
			// The handler is the engine's sink, so engine callbacks arrive at the methods below; a
			// null container falls back to this handler.
			engine = new Engine(this, container == null ? this : container);
			// Reset the engine to empty defaults while the init flag is set
			engine.initializing = true;
			engine.setEnabled(false);
			engine.setText("");
			engine.setSuffix("");
			engine.setPrefix("");
			engine.setMode(0);
		} catch (EdiParseException parseException) {
		}
		// Cleared only after every default above has been applied.
		engine.initializing = false;
	}

	public String convert(String message) {
		try {
			return engine.evaluate(message);
		} catch (EdiParseException edi) {
			// The checked parse failure is rethrown unchecked, so convert declares no exceptions.
			throw new EngineRuntimeException(edi);
		}
	}

	@Override
	public void onFlags(int count, boolean[] flags) {
		// With no listener the callback is dropped; every forwarding method below uses the same
		// null check.
		if (listener != null) {
			listener.onFlags(count, flags);
		}
	}

	@Override
	public void onCode(int code) {
		if (listener != null) {
			listener.onCode(code);
		}
	}

	@Override
	public void onRecord(String name, int index, int state, String value,
			boolean[] suppressFlags) {
		if (listener != null) {
			listener.onRecord(name, index, state, value, suppressFlags);
		}
	}

	@Override
	public void onNames(String[] values, boolean[] nulls) {
		if (listener != null) {
			listener.onNames(values, nulls);
		}
	}

	@Override
	public void onBlock(byte[] data, String action, long offset, int length) {
		if (listener != null) {
			listener.onBlock(data, action, offset, length);
		}
	}
}

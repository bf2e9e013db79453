/*
 * Configures an EncryptionEngine with fixed defaults and forwards the engine's events to an
 * optional listener. The wrapper passes itself to the engine as its event sink. Each report call
 * therefore reaches the listener only when one was given, and is dropped otherwise. transform
 * hands a string to the engine's config and rethrows its checked exception as an
 * EngineRuntimeException.
 */
package CalnoFen;

public class EncryptionWrapper implements EncryptionEvents {

	private EncryptionEngine cipher = null;
	private EncryptionEvents listener = null;

	public EncryptionWrapper() {
		this(null);
	}

	public EncryptionWrapper(EncryptionEvents listener) {
		this(listener, null);
	}

	public EncryptionWrapper(EncryptionEvents listener, Object parent) {
		this.listener = listener;
		try {
			// When no parent is given, the wrapper itself serves as the parent.
			cipher = new EncryptionEngine(this, parent != null ? parent : this);
			// initializing stays true while the setters run and is cleared after the try block. It
			// is therefore cleared even when a setter throws, and that exception is swallowed.
			cipher.initializing = true;
			cipher.setActive(false);
			cipher.setUseHex(false);
			cipher.setKey(new byte[0]);
			cipher.setUseSalt(false);
			cipher.setAlgorithm("3DES");
			cipher.setCipherMode(1);
			cipher.setKeyPassword("");
			cipher.setIV(new byte[0]);
			cipher.setOutputFile("");
			cipher.setCertEncoding("PEM");
			cipher.setHashAlgorithm("SHA256");
			cipher.setOverwrite(false);
			cipher.setUsePadding(false);
		} catch (EdiParseException ignore) {
		}
		cipher.initializing = false;
	}

	public String transform(String input) {
		try {
			return cipher.config(input);
		} catch (EdiParseException e) {
			throw new EngineRuntimeException(e);
		}
	}

	@Override
	public void reportStatus(int nParam, String value) {
		if (listener != null) {
			listener.reportStatus(nParam, value);
		}
	}

	@Override
	public void reportDetail(int nParam, String id, String description) {
		if (listener != null) {
			listener.reportDetail(nParam, id, description);
		}
	}

	@Override
	public void reportEntry(String id, String description, String param1, String param2) {
		if (listener != null) {
			listener.reportEntry(id, description, param1, param2);
		}
	}

	@Override
	public void reportBlob(String id, String type, String param1, byte[] data) {
		if (listener != null) {
			listener.reportBlob(id, type, param1, data);
		}
	}
}

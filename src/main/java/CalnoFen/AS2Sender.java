/*
 * Builds an As2SenderEngine with fixed defaults, lets callers set or read its settings through
 * option strings, and relays each engine callback to an optional As2SenderListener. The sender
 * registers itself as the engine's listener, so callbacks arrive at the write methods here and are
 * passed on only when a listener was supplied. Option failures from the engine come back as
 * EngineRuntimeException.
 */
package CalnoFen;

// Configures an AS2 sender engine and forwards its events to an optional As2SenderListener.
public class AS2Sender implements As2SenderListener
{
	private As2SenderEngine engine = null;
	/**
	 * Target for relayed callbacks; it may be null, and then every write method does nothing.
	 */
	private As2SenderListener writer = null;

	public AS2Sender()
	{
		this(null);
	}

	public AS2Sender(As2SenderListener writer)
	{
		this(writer, null);
	}

	public AS2Sender(As2SenderListener writer, Object container)
	{
		this.writer = writer;

		try
		{
			// The sender is the engine's listener, and when no container is given it also stands
			// in as the container.
			engine = new As2SenderEngine(this, (container == null) ? this : container);

			// The defaults below are applied while initializing is true, and the flag is cleared
			// after the block, also when an EdiParseException ends the block early.
			engine.initializing = true;
			engine.setFullPath(false);
			engine.setSubject("");
			engine.setFrom("");
			engine.setTo("");
			engine.setCompressionType(0);
			engine.setEncryptionAlgorithm("3DES");
			engine.setUrl("");
			engine.setUser("");
			engine.setPassword("");
			engine.setReceiptOptions("signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, sha-256");
			engine.setDisposition("");
			engine.setReceiptTo("");
			engine.setMessageId("");
			engine.setSignatureAlgorithm("sha-256");
			engine.setBufferSize(0);
			engine.setAdditionalHeaders("");
			engine.setTimeout(60);
			engine.setConfirmationMessage("");
			engine.setSignedReceipt(false);
			engine.setUseSsl(false);

			engine.setUserAgent("IPWorks EDI AS2Sender Component - www.nsoftware.com");
		}
		catch (EdiParseException ex)
		{
		}

		engine.initializing = false;
	}

	/**
	 * Parses the whole option text into SenderOptions and applies it to the engine, so a parse or
	 * apply failure reaches the caller as an unchecked EngineRuntimeException.
	 */
	public void setOptions(final String optionDefs)
	{
		try
		{
			engine.applyOptions(new SenderOptions(optionDefs));
		}
		catch (EdiParseException ex)
		{
			throw new EngineRuntimeException(ex);
		}
	}

	/**
	 * Same path as setOptions, but the SenderOptions is built from one option's number, name,
	 * value and definition.
	 */
	public void setOption(final int optionNumber, final String optionName, final String optionValue, final String optionDefed)
	{
		try
		{
			engine.applyOptions(new SenderOptions(optionNumber, optionName, optionValue, optionDefed));
		}
		catch (EdiParseException ex)
		{
			throw new EngineRuntimeException(ex);
		}
	}

	public String getOption(final String name)
	{
		try
		{
			return engine.config(name);
		}
		catch (EdiParseException ex)
		{
			throw new EngineRuntimeException(ex);
		}
	}

	@Override
	public void writeTagged(int tag, String value)
	{
		// Each relay method checks writer on every call, so with no listener a callback is dropped
		// rather than failing.
		if (null != writer)
			writer.writeTagged(tag, value);
	}

	@Override
	public void writeNamed(int code, String text)
	{
		if (null != writer)
			writer.writeNamed(code, text);
	}

	@Override
	public void writeInt(int value)
	{
		if (null != writer)
			writer.writeInt(value);
	}

	@Override
	public void writeFlagged(int code, String text)
	{
		if (null != writer)
			writer.writeFlagged(code, text);
	}

	@Override
	public void writeAttribute(String name, String value)
	{
		if (null != writer)
			writer.writeAttribute(name, value);
	}

	@Override
	public void writeBinary(String name, byte[] data)
	{
		if (null != writer)
			writer.writeBinary(name, data);
	}

	@Override
	public void writeBinaryEntry(String first, String second, String third, byte[] data)
	{
		if (null != writer)
			writer.writeBinaryEntry(first, second, third, data);
	}

	@Override
	public void writeRecord(byte[] data, String first, String second, String third, boolean[] flags)
	{
		if (null != writer)
			writer.writeRecord(data, first, second, third, flags);
	}

	@Override
	public void writeText(String text)
	{
		if (null != writer)
			writer.writeText(text);
	}

	@Override
	public void writeCount(int count)
	{
		if (null != writer)
			writer.writeCount(count);
	}

	@Override
	public void writeBlock(int type, long position, int count, byte[] data)
	{
		if (null != writer)
			writer.writeBlock(type, position, count, data);
	}

}

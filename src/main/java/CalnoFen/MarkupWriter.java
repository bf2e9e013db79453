package CalnoFen;

public class MarkupWriter implements ExtendedMarker 
{
	private EdiWriterCore writer = null;
	private ResultNotifier listener = null;

	/**
	* Default constructor
	*/
	public MarkupWriter() 
	{
		this(null);
	}

	/**
	* Constructor
	* 
	* @param observer Events observer
	*/
	public MarkupWriter(ResultNotifier observer)
	{
		this(observer, null);
	}

	/**
	* Constructor
	* 
	* @param observer Events observer
	* @param p An associated object
	*/
	public MarkupWriter(ResultNotifier observer, Object p) 
	{
		listener = observer;

		try 
		{
			writer = new EdiWriterCore(this, (p == null) ? this : p);
			writer.initializing = true;
			writer.setStrict(false);
			writer.setInputData("");
			writer.setFormat(0);
			writer.setSeparators("");
			writer.setSuppressEmpty(false);
			writer.setLevel(0);
			writer.setTimeout(60);
		}
		catch (EdiParseException e) { }

		writer.initializing = false;
	}

	/**
	* Writes a text element
	* 
	* @param text Element to be written
	*/
	public void writeText(String text)
	{
		try { writer.write(new EdiRecord(text)); }
		catch (EdiParseException e) { throw new EngineRuntimeException(e); }
	}

	/**
	* Writes a record
	* 
	* @param id Record id
	* @param name Record name
	* @param value Record value
	* @param id_i_attr Record attribute
	*/
	public void writeRecord(int id, String name, String value, String id_i_attr)
	{
		try { writer.write(new EdiRecord(id, name, value, id_i_attr)); }
		catch (EdiParseException e) { throw new EngineRuntimeException(e); }
	}

	/**
	* Converts a string into its output format
	* 
	* @param text Text to be converted
	* @return A converted output string
	*/
	public String escapeText(String text)
	{
		try { return writer.escape(text); }
		catch (EdiParseException e) { throw new EngineRuntimeException(e); }
	}

	/**
	* Forwards the document type to the listener
	* 
	* @param id Document type
	*/
	@Override
	public void onDocumentType(int id)
	{
		if (listener != null)
			listener.notifyCode(id);
	}

	/**
	* Called when an event happens
	* 
	* @param id Event id
	* @param text Event text
	*/
	@Override
	public void onEvent(int id, String text)
	{
		if (listener != null)
			listener.notifyMessage(id, text);
	}

	/**
	* Called with the row flags of the document
	* 
	* @param typeId Event id
	* @param rowsCount Number of rows
	* @param rowsIds Flags of the rows
	*/
	@Override
	public void setFlags(int typeId, int rowsCount, boolean[] rowsIds)
	{
		if (listener != null)
			listener.notifyFlags(typeId, rowsCount, rowsIds);
	}

	/**
	* Called with the names of the sender and the receiver
	* 
	* @param senderName Name of the sender
	* @param receiverName Name of the receiver
	*/
	@Override
	public void onParties(String senderName, String receiverName)
	{
		if (listener != null)
			listener.notifyPair(senderName, receiverName);
	}

	/**
	* Called when a new document or element is parsed
	* 
	* @param typeId Event id
	* @param p Associated data
	* @param p_c Validation result
	*/
	@Override
	public void onParsed(int typeId, String p, String p_c) 
	{
		if (listener != null)
			listener.notifyDetail(typeId, p, p_c);
	}

	@Override
	public void onDocument(int typeId, String p, String p_c, long docId, String id_i_dash, String id_i_docName, String id_i_source)
	{
		if (listener != null)
			listener.notifyDocument(typeId, p, p_c, docId, id_i_dash, id_i_docName, id_i_source);
	}

	/**
	* Called when a new document is generated
	* 
	* @param typeId Event id
	* @param docStartOffset Offset of the document's start
	* @param docLength Document length
	* @param docTypeId Document type id
	*/
	@Override
	public void onGenerated(int typeId, long docStartOffset, long docLength, int docTypeId)
	{
		if (listener != null)
			listener.notifyRange(typeId, docStartOffset, docLength, docTypeId);
	}

	/**
	* Called when an envelope is generated
	* 
	* @param docByteBuffer Byte array with the document's data
	* @param interchangeAttributes Interchange attributes
	* @param envId Envelope id
	* @param envSrc Envelope source 
	* @param envDst Envelope destination 
	* @param envCharacters Envelope characteristics
	*/
	@Override
	public void onEnvelope(byte[] docByteBuffer, String interchangeAttributes, String envId, String envSrc, String envDst, boolean[] envCharacters)
	{
		if (listener != null)
			listener.notifyPayload(docByteBuffer, interchangeAttributes, envId, envSrc, envDst, envCharacters);
	}

	/**
	* Called when a new element is fetched from the stream
	* 
	* @param text Current node element
	*/
	@Override
	public void onElement(String text)
	{
		if (listener != null)
			listener.notifyText(text);
	}

	/**
	* Called before auxiliary data is written into the output
	* 
	* @param typeId Event id
	*/
	@Override
	public void beforeAuxiliary(int typeId)
	{
		if (listener != null)
			listener.notifyIndex(typeId);
	}

	/**
	* Called when auxiliary data has been written into the output
	* 
	* @param typeId Event id
	* @param docStartOffset Offset of the data's start
	* @param docLength Data length
	* @param docByteBuffer Byte array with the document's data 
	*/
	@Override
	public void afterAuxiliary(int typeId, long docStartOffset, int docLength, byte[] docByteBuffer)
	{
		if (listener != null)
			listener.notifyBlock(typeId, docStartOffset, docLength, docByteBuffer);
	}
}

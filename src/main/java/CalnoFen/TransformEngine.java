package CalnoFen;

/**
 * The component behind StreamTransformer, reached through Config (translate): keeps ValidateInput, InputFormat,
 * InputData, SchemaBytes, InputBytes, OutputBytes, SchemaFile, OutputFile, Overwrite, OutputFormat and RecordMode.
 */
class TransformEngine extends NamedSettingsEngine
{
	/** Set while the facade applies the defaults. */
	boolean suppressEvents = false;

	TransformEngine(ProgressListener events, Object owner)
	{
		super(events, owner);
	}

	public void setValidateInput(boolean value) { put("ValidateInput", value); }
	public void setInputFormat(int value) { put("InputFormat", value); }
	public void setInputData(String value) { put("InputData", value); }
	public void setSchemaBytes(byte[] value) { put("SchemaBytes", value); }
	public void setInputBytes(byte[] value) { put("InputBytes", value); }
	public void setOutputBytes(byte[] value) { put("OutputBytes", value); }
	public void setSchemaFile(String value) { put("SchemaFile", value); }
	public void setOutputFile(String value) { put("OutputFile", value); }
	public void setOverwrite(boolean value) { put("Overwrite", value); }
	public void setOutputFormat(int value) { put("OutputFormat", value); }
	public void setRecordMode(boolean value) { put("RecordMode", value); }

	public String translate(String request) throws EdiParseException
	{
		return config(request);
	}
}

package CalnoFen;

/** Told where a received attachment is saved, before its data is written. */
public interface FileSaveCallback
{
	void onSaved(String fileName, String contentType, boolean nameIsMissing, boolean nameChanged, boolean fileIsRenamed);
}

package CalnoFen;

/** Events of EncryptionEngine (EncryptionWrapper forwards them to its listener): status, details, entries, blobs. */
public interface EncryptionEvents
{
	void reportStatus(int code, String value);

	void reportDetail(int code, String id, String description);

	void reportEntry(String id, String description, String param1, String param2);

	void reportBlob(String id, String type, String param1, byte[] data);
}

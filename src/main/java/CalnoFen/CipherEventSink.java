package CalnoFen;

/** Events of KeyedCipherEngine: log messages, error details (with a stack) and notices. */
public interface CipherEventSink
{
	void onMessage(int level, String message);

	void onDetails(String where, String why, String what, String[] stack);

	void onNotice(String message);
}

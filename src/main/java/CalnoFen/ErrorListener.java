package CalnoFen;

/** Receives the non-fatal errors a component reports (code and description). */
public interface ErrorListener
{
	void onError(int code, String description);
}

package CalnoFen;

/**
 *  a data source progress listener.
 */
public interface ProgressListener
{
	public void report(int inPercent, String inDescription);

	public void report(long inCurrentItemCount, int inStatusId);
}

/*
 * Callbacks for received file data and for listing entries, each passing array parameters
 * alongside the file name.
 */
package CalnoFen;

public interface TransferListener
{
	void onDataReceived(String filename, byte[] data, String typeName, String packing, String encoding, boolean[] out);

	void onListing(String filename, String mode,
				   String date, int[] sSize, String[] user, String[] group, String[] owner);

}

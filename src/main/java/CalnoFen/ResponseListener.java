package CalnoFen;

import java.util.ArrayList;

/** Receives what a {@link ResponseReader} finds in an answer. */
interface ResponseListener
{
	/** The elements found are in the request's output item, under the names of the reader's path map. */
	void onResponse(QbRequest request) throws ProcessingException;

	/** Files that came with the answer, one item each (QBXML answers carry none). */
	void onMessageFiles(ArrayList<Bridge> messageFiles) throws ProcessingException;
}

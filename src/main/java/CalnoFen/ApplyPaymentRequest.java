/*
 * Groups one payment header with a growable list of lines, both created empty.
 */
package CalnoFen;

import java.util.Vector;

class ApplyPaymentRequest {
	public ApplyPaymentHeader header;
	public Vector<ApplyPaymentLine> lines;
	
	public ApplyPaymentRequest() {
		header = new ApplyPaymentHeader();
		lines = new Vector<ApplyPaymentLine>();
	}
}

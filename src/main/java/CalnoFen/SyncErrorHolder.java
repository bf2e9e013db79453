/*
 * Stores up to two ApiExceptions guarded by a shared lock object and rethrows them one at a time.
 * It also holds CR, LF, CRLF and CRLFCRLF byte constants.
 */
package CalnoFen;

class SyncErrorHolder {

	public static final byte[] CR=new byte[1];
	public static final byte[] LF=new byte[1];
	public static final byte[] CRLF=new byte[2];
	public static final byte[] CRLFCRLF=new byte[4];

	static {
		CR[0]=0x0D;

		LF[0]=0x0A;

		CRLF[0]=0x0D;
		CRLF[1]=0x0A;

		CRLFCRLF[0]=0x0D;
		CRLFCRLF[1]=0x0A;
		CRLFCRLF[2]=0x0D;
		CRLFCRLF[3]=0x0A;
	}

	/**
	 * pendingError takes priority, so when both are set, secondError comes out on the next
	 * throwPendingErrors call.
	 */
	protected ApiException pendingError=null;
	protected ApiException secondError=null;
	protected Object syncObject=null;

	protected SyncErrorHolder(Object syncObject) {
		setSyncObject(syncObject);
	}

	public void setSyncObject(Object syncObject) {
		// A null lock is rejected because synchronizing on it would fail.
		if (syncObject == null) throw new ApiException(202, "Synchronization object cannot be null.");
		this.syncObject=syncObject;
	}

	protected void throwPendingErrors() throws ApiException {

		//Rethrows a stored error, clearing it before it leaves.
		synchronized (syncObject) {
			if (pendingError != null) {
				try {
					// The finally block clears the field as the exception leaves, so each stored
					// error is thrown once.
					throw pendingError;
				}
				finally {
					pendingError=null;
				}
			}
			else if (secondError != null) {
				try {
					throw secondError;
				}
				finally {
					secondError=null;
				}
			}
		}
	}

	/**
	 * Hook for subclasses; the base version ignores status updates.
	 */
	public void onStatus(int code, String text) {
		//Does nothing by default.
	}
}

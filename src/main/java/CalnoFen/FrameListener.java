package CalnoFen;

/** Receives the frames a length-prefixed channel reads, and its errors. */
interface FrameListener
{
	void onFrame(byte[] data, String sender, String receiver);

	void onError(int code, String description);
}

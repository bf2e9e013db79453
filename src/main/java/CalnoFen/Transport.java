package CalnoFen;

/**
 * A layer of a packet connection (for example compression) that turns the
 * bytes written to it into the bytes it passes to its output.
 */
interface Transport
{
	/** Where the transformed bytes go. */
	void setOutput(OutputSink output);

	void write(byte[] bytes, int offset, int length);
}

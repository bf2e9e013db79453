package CalnoFen;

import java.io.OutputStream;

/**
 * Raw deflate stream (no zlib header) that sync-flushes on flush(), as
 * used for compressed message chunks.
 */
class SyncDeflaterStream extends DeflaterOutput
{
	public SyncDeflaterStream(OutputStream out)
	{
		super(out, true);
		setSyncFlush(true);
	}
}

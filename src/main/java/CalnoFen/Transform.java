package CalnoFen;

/** Changes the data a channel receives before the channel handles it. */
interface Transform
{
	byte[] apply(byte[] data);
}

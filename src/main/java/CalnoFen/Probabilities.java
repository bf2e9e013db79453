package CalnoFen;

/**
 * Probability models of the LZMA coders.
 */
final class Probabilities
{
	private Probabilities()
	{
	}

	/** Resets every probability of the model to one half. */
	static void init(short[] probs)
	{
		RangeDecoder.initBitModels(probs);
	}
}

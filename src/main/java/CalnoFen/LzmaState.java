/*
 * Holds the adaptive bit-probability tables and the range decoder of an LZMA decoder, plus inner
 * coders for literals and match lengths. The constructor derives a dictionary mask from a bit
 * count. reset zeroes the four state words, resets the range decoder and reinitialises every
 * top-level table through Probabilities.init. The inner coders' tables are reset only through
 * their own reset methods.
 */
package CalnoFen;

abstract class LzmaState {

	static final int MIN_MATCH_LEN = 2; // Minimal match length

  
  
  /**
   * Maps a match length to one of the four posSlot rows. Lengths 2, 3, 4 and 5 give 0 to 3, and
   * every longer length gives 3. A length below 2 would give a negative index.
   */
  static final int lenToPosState(int len) {
    return len<MIN_MATCH_LEN + 4 ? len - MIN_MATCH_LEN : 3;
  }




  final int mask;                   // Mask for dictionary size


  final int state[]              = new int[4];

  final RangeDecoder rangeDecoder          = new RangeDecoder();
  final short isMatch[][]            = new short[12][1<<4];
  final short isRep[]                = new short[12];
  final short isRepG0[]              = new short[12];
  final short isRepG1[]              = new short[12];
  final short isRepG2[]              = new short[12];
  final short isRep0Long[][]         = new short[12][1<<4];
  final short posSlot[][]            = new short[4][64];
  final short posDecoders[][]        = {
   new short[2], new short[2],
   new short[4], new short[4],
   new short[8], new short[8],
   new short[16], new short[16],
   new short[32], new short[32]
  };
  final short alignProbs[] = new short[1<<4];



  LzmaState(int dictSizeBits) {

    // Example: dictSizeBits 16 gives 0xFFFF.
    mask = (1<<dictSizeBits) - 1;

  }






  void reset()
  {
		state[0] = 0;
		state[1] = 0;
		state[2] = 0;
		state[3] = 0;

		rangeDecoder.reset();


		for(int i=0; i<isMatch.length; i++)
			Probabilities.init(isMatch[i]);

		Probabilities.init(isRep);
		Probabilities.init(isRepG0);
		Probabilities.init(isRepG1);
		Probabilities.init(isRepG2);

		for(int i=0; i<isRep0Long.length; i++)
			Probabilities.init(isRep0Long[i]);

		for(int i=0; i<posSlot.length; i++)
			Probabilities.init(posSlot[i]);

		for(int i=0; i<posDecoders.length; i++)
			Probabilities.init(posDecoders[i]);

		Probabilities.init(alignProbs);
  }






  abstract class LiteralCoder {
    private final int lc;
    private final int lpMask;

    LiteralCoder(int lc,int lp) {
      this.lc     =lc;
      this.lpMask = (1<<lp)-1;
    }

    /**
     * The subtraction binds before the shift, so this adds state>>(8-lc) to the low lp bits of pos
     * shifted up by lc. Example: lc 3, lp 2, pos 5 and state 0xE0 give (1<<3) + 7 = 15.
     */
    final int literalIndex(int state,int pos) {
      return ((pos&lpMask)<<lc) + (state>>8-lc);
    }


    abstract class ProbCoder {
      final short[] probs = new short[768];

      void reset() {
				Probabilities.init(probs);
      }
    }
  }





  abstract class LenCoder {
    final short choice[]       = new short[2];
    final short lowCoder[][]   = new short[1<<4][8];
    final short midCoder[][]   = new short[1<<4][8];
    final short highCoder[]    = new short[256];

    void reset() {
      // Initialize the probabilities
			Probabilities.init(choice);
      for(int i=0;i<lowCoder.length;i++)
				Probabilities.init(lowCoder[i]);
      // Both arrays have 16 rows, so lowCoder.length also bounds midCoder.
      for(int i=0;i<lowCoder.length;i++)
				Probabilities.init(midCoder[i]);
			Probabilities.init(highCoder);
    }
  }
}

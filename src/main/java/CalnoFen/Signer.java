/*
 * Declares a signing engine configured through KeyInfo: init applies the parameters, and the
 * engine processes blocks, signs, verifies plain and padded signatures with a strict flag and
 * scheme bytes, and generates or derives key material. Every operation that can fail reports it
 * through ConnectionException.
 */
package CalnoFen;

public interface Signer
{
	void init( KeyInfo parameters ) throws ConnectionException;
	void reset();
	KeyInfo getParameters();
	void setBlockSize( int size );
	byte[] process( byte[] input ) throws ConnectionException;
	boolean verify( byte[] signature, byte[] msg ) throws ConnectionException;
	byte[] sign( byte[] signature,
                boolean strict, byte[] schemeInfo )
		throws ConnectionException;
	boolean verifyPadded( byte[] signature,
                byte[] msg, boolean strict, byte[] schemeInfo )
		throws ConnectionException;
	byte[] generate( KeyInfo parameters,
                              int paramfilesize,
                              byte[] paramfile,
                              byte[] quoteBytes,
                              byte[] noncBytes ) throws ConnectionException;
	byte[] deriveKey( KeyInfo parameters,
                               String loadingside,
                               byte[] paramfile,
                               byte[] masterSeed,
                               byte[] quoteBytes,
                               byte[] selectorBytes,
                               byte[] residualbytes ) throws ConnectionException;
}

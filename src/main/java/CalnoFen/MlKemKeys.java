package CalnoFen;

/**
 * The parts of an ML-KEM key: secret vector s, t (kept in error once computed), the matrix
 * A and its seed rho, the implicit-rejection secret z, H(ek) and the encodings.
 */
class MlKemKeys
{
	final PolyVector secret;
	final PolyVector error;
	Poly[][] matrixA;
	final byte[] matrixSeed = new byte[32];
	final byte[] implicitSecret = new byte[32];
	final byte[] publicKeyHash = new byte[32];
	byte[] encodedPublicKey;
	byte[] encodedPrivateKey;

	MlKemKeys(MlKemParameters params)
	{
		secret = new PolyVector(params.rank);
		error = new PolyVector(params.rank);
	}
}

package CalnoFen;

/**
 * ML-KEM (FIPS 203) parameter sets. rank is k; eta1 and eta2 are the compression widths
 * du and dv of the ciphertext parts u and v; noise1 and noise2 are the CBD widths (eta1 and
 * eta2 of FIPS 203) of the secret/error and of the encryption noise.
 */
final class MlKemParameters
{
	static final MlKemParameters ML_KEM_512 = new MlKemParameters("ML-KEM-512", 2, 10, 4, 3, 2);
	static final MlKemParameters ML_KEM_768 = new MlKemParameters("ML-KEM-768", 3, 10, 4, 2, 2);
	static final MlKemParameters ML_KEM_1024 = new MlKemParameters("ML-KEM-1024", 4, 11, 5, 2, 2);

	final String name;
	final int rank;
	final int eta1;
	final int eta2;
	final int noise1;
	final int noise2;
	final int publicKeyLength;
	final int privateKeyLength;
	final int ciphertextLength;

	private MlKemParameters(String name, int rank, int du, int dv, int noise1, int noise2)
	{
		this.name = name;
		this.rank = rank;
		this.eta1 = du;
		this.eta2 = dv;
		this.noise1 = noise1;
		this.noise2 = noise2;
		this.publicKeyLength = size(rank) + 32;
		this.privateKeyLength = 2 * size(rank) + 96;
		this.ciphertextLength = compressedSize(rank, du) + 32 * dv;
	}

	/** Bytes of a vector of rank polynomials with 12-bit coefficients. */
	static int size(int rank)
	{
		return 384 * rank;
	}

	/** Bytes of a vector of rank polynomials compressed to bits per coefficient. */
	static int compressedSize(int rank, int bits)
	{
		return 32 * bits * rank;
	}
}

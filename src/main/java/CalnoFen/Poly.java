package CalnoFen;

/**
 * A polynomial of ML-KEM: 256 coefficients modulo q = 3329.
 */
class Poly
{
	final int[] coefficients = new int[256];

	void set(Poly other)
	{
		System.arraycopy(other.coefficients, 0, coefficients, 0, 256);
	}
}

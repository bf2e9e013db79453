package CalnoFen;

/**
 * A vector of ML-KEM polynomials.
 */
class PolyVector
{
	final Poly[] elements;

	PolyVector(int size)
	{
		elements = new Poly[size];
		for (int i = 0; i < size; i++)
			elements[i] = new Poly();
	}
}

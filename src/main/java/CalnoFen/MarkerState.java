/*
 * Empty subclass of AlgorithmBase that adds no fields or methods.
 */
package CalnoFen;

class MarkerState extends AlgorithmBase
{

}

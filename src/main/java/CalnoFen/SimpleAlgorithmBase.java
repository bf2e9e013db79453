/*
 * Package-private subclass of AlgorithmBase with an empty body, so it inherits everything
 * unchanged.
 */
package CalnoFen;

class SimpleAlgorithmBase extends AlgorithmBase
{

}

/*
 * A concrete AlgorithmBase subclass that declares nothing of its own and uses inherited behavior.
 */
package CalnoFen;

class DefaultVariant extends AlgorithmBase
{
}

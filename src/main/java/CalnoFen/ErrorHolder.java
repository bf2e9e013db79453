/*
 * Adds no members and inherits all behavior from AlgorithmBase.
 */
package CalnoFen;

class ErrorHolder extends AlgorithmBase 
{
}

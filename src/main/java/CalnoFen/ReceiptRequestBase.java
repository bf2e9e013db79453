/*
 * Declares nothing of its own; all its behavior comes from AlgorithmBase.
 */
package CalnoFen;

class ReceiptRequestBase extends AlgorithmBase 
{
}

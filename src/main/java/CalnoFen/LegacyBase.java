/*
 * Declares a package-private subclass of AlgorithmBase with no members of its own.
 */
package CalnoFen;

class LegacyBase  extends AlgorithmBase {
}

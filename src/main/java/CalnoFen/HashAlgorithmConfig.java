/*
 * Builds an algorithm identifier whose parameters field holds a second identifier; that nested
 * identifier is marked as having no parameters present.
 */
package CalnoFen;

class HashAlgorithmConfig
    extends AlgorithmBase
{
    AlgorithmBase algorithmParams =
        new AlgorithmBase();

    public HashAlgorithmConfig()
    {
        super();
        super.algorithm.oid =
            "1.2.840.113549.1.1.8";
        super.parameters = algorithmParams;
        algorithmParams.parameters.setPresent(
            false);
        algorithmParams.algorithm.oid =
            "1.3.14.3.2.26";
    }
}

package CalnoFen;

class HashAlgorithmConfig
    extends AlgorithmBase
{
    AlgorithmIdentifier algorithmParams =
        new AlgorithmIdentifier();

    public HashAlgorithmConfig()
    {
        super();
        super.algorithm.value =
            "1.2.840.113549.1.1.8";
        super.parameters = algorithmParams;
        algorithmParams.parameters.setPresent(
            false);
        algorithmParams.algorithm.value =
            "1.3.14.3.2.26";
    }
}

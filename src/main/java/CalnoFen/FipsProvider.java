/*
 * Provider that hands out hash, keyed hash and random generator objects only for names on its
 * allow lists and throws for any other name. Names are lowercased before the lookup, so "SHA-256"
 * matches the listed "sha-256", and both plain and hyphenated spellings are listed for the SHA-2
 * sizes.
 */
package CalnoFen;

import java.util.List;
import java.util.Vector;

/**
 * Fips compliant Bouncy Castle provider. 
 */
class FipsProvider extends CryptoProviderBase
{
	private List signatureAlgorithms = new Vector();
	private List hashAlgorithms = new Vector();
	private List macAlgorithms = new Vector();
	private List randomModes = new Vector();
	private List cipherModes = new Vector();
	
    public FipsProvider()
    {
		signatureAlgorithms.add("dsa");
		signatureAlgorithms.add("ecdsa");
		signatureAlgorithms.add("rsa");

		hashAlgorithms.add("sha1");
		hashAlgorithms.add("sha224");
		hashAlgorithms.add("sha-224");
		hashAlgorithms.add("sha256");
		hashAlgorithms.add("sha-256");
		hashAlgorithms.add("sha384");
		hashAlgorithms.add("sha-384");
		hashAlgorithms.add("sha512");
		hashAlgorithms.add("sha-512");

		macAlgorithms.add("hmacsha1");
		macAlgorithms.add("hmacsha224");
		macAlgorithms.add("hmacsha256");
		macAlgorithms.add("hmacsha384");
		macAlgorithms.add("hmacsha512");

		randomModes.add("default");
		randomModes.add("nonceandiv");

		cipherModes.add("aes");
		cipherModes.add("aes-gcm");
    }
    
    @Override
    public String getName()
    {
        return "Acme Labs FIPS-Compliant Crypto Provider";
    }
    
    @Override
    public DigestBase getHashAlgorithm(String alg) throws CryptoException
    {
    	// alg must be non-null, because toLowerCase on a null name throws before any lookup.
    	String upperAlg = alg.toLowerCase();
    	// Example: "SHA1" lowers to "sha1", is found, and the digest is built with the lowered
    	// name.
    	if (hashAlgorithms.contains(upperAlg))
    	{
    		return new FipsDigest(upperAlg, "BCFIPS");
    	}
    	else if ((upperAlg.equals("md5")) || (upperAlg.equals("md2")))
    	{
    		throw new CryptoException("Hash algorithm \"" + alg + "\" is not supported in FIPS compliance mode.");
    	}
    	else
    	{
    		throw new CryptoException("Could not create hash algorithm: \"" + alg + "\" not supported.");
    	}
    }

    @Override
    public DataBuffer getKeyedHashAlgorithm(String alg) throws CryptoException
    {
    	String upperAlg = alg.toLowerCase();
    	// Keyed hash names have no hyphenated forms, so "hmac-sha256" is rejected while
    	// "HMACSHA256" is accepted.
    	if (macAlgorithms.contains(upperAlg))
    	{
    		return new FipsHmac(upperAlg, "BCFIPS");
    	}
    	else
    	{
    		throw new CryptoException("Could not create keyed hash algorithm: \"" + alg + "\" not supported.");
    	}
    }

    @Override
    public RandomSourceBase getRandomNumberGenerator(String alg) throws CryptoException
    {
    	String upperAlg = alg.toLowerCase();
    	// "rng" is the only accepted name, in any letter case.
    	if (upperAlg.equals("rng"))
    	{
    		return new RandomSource(false, "BCFIPS", null);
    	}
    	else
    	{
    		throw new CryptoException("Could not create random number generator: \"" + alg + "\" not supported.");
    	}
    }
}

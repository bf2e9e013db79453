/*
 * Holds DSA domain parameters and key values and turns them into JCE key objects. generateKeys
 * requires p, q and g plus at least one of the public or private values. It derives the public
 * value when that is missing, then builds each key that has a value through a KeyFactory for the
 * given provider.
 */
package CalnoFen;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

class DsaKeyData extends DefaultPair
{
  public BigInteger privateValue = null;
  public BigInteger prime        = null;
  public BigInteger subprime     = null;
  public BigInteger generator    = null;
  public BigInteger publicValue  = null;

  
  public DsaKeyData()
  {
    keyType = 2;
  }

  public void generateKeys(String jceProvider)
    
  {
    if ((prime == null) || (subprime == null) || (generator == null)) {
      throw new EdiParseException(280, "DSA key data is missing one or more parameters.");
    }

    if ((publicValue == null) && (privateValue == null)) {
      throw new EdiParseException(280, "DSA key data contained no public or private values.");
    }

    // derive the public value from the private one: y = g^x mod p
    if (publicValue == null) {
      // For example, g=2, x=3, p=11 gives 8.
      publicValue = generator.modPow(privateValue, prime);
    }

    try
    {
      KeyFactory fact = getKeyFactory("DSA", jceProvider);
      if (publicValue != null) {
        publicKey = fact.generatePublic(new DSAPublicKeySpec(publicValue, prime, subprime, generator));
      }

      if (privateValue != null)
        privateKey = fact.generatePrivate(new DSAPrivateKeySpec(privateValue, prime, subprime, generator));
    }
    catch (Exception ex) {
      // Any failure from the factory or the key specs is reported as error 280.
      throw new EdiParseException(280, "Could not validate DSA key data.");
    }
  }

  @Override
  public int getKeySize()
  {
    // A 2048-bit prime gives 2048; an unset prime gives 0.
    return prime == null ? 0 : prime.bitLength();
  }
}

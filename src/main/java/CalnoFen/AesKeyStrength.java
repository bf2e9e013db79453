/*
 * Maps an AES strength level of 1, 2 or 3 to a key size of 16, 24 or 32 bytes; any other level
 * throws IOException.
 */
package CalnoFen;

import java.io.IOException;

// AES key strength parameters
class AesKeyStrength {
  public int getKeySize(){
    return keySize;
  }

  public int getSaltLength(){
    return saltLength;
  }

  private int keySize      = 0;
  private int saltLength   = 0;

  // cTor
  public AesKeyStrength(int strength) throws IOException {
    if (strength == 3)
    {
      keySize = 32;
    }
    else if (strength == 2)
    {
      keySize = 24;
    }
    else if (strength == 1)
    {
      keySize = 16;
    }
    else
      throw new IOException("Unknown level of AES encryption strength.");

    // The salt is half the key size, so level 3 gives a 32-byte key and a 16-byte salt.
    saltLength = keySize / 2;
  }
} // AesKeyStrength

/*
 * Holds an EdDSA private key as raw private and public key bytes plus its algorithm parameters. It
 * produces an encoded form by filling a PrivateKeyEncoder with the algorithm OID looked up from
 * the parameters and both byte arrays.
 */
package CalnoFen;

import java.security.PrivateKey;

class EdDsaPrivateKey
    implements PrivateKey
{
    private byte[] privateKeyBytes;
    private byte[] publicKeyBytes;
    private String keyName;
    private EdDsaAlgorithmSpec parameters;

    public EdDsaPrivateKey(byte[] privateKeyBytes, byte[] publicKeyBytes, String keyName, EdDsaAlgorithmSpec parameters) {
        this.parameters = parameters;
        this.privateKeyBytes = privateKeyBytes;
        this.publicKeyBytes = publicKeyBytes;
        this.keyName = keyName;
    }

    public int getKeySize() {
        // Size in bits from the byte length, for example 32 bytes gives 256; a key without bytes
        // reports 0.
        if(this.privateKeyBytes == null) {
            return 0;
        }
        return (int) (this.privateKeyBytes.length * 8);
    }

    @Override
    public byte[] getEncoded() {
        PrivateKeyEncoder key = new PrivateKeyEncoder();

        // Requires parameters to be non-null.
        key.algorithmId = EdDsaAlgorithms.getOid(this.parameters.getAlgorithm());
        key.privateKey = this.privateKeyBytes;
        key.publicKey = this.publicKeyBytes;
        return key.encode();
    }

    public byte[] getKeyData() {
        // Returns the stored array itself, so changes made by the caller change this key.
        return this.privateKeyBytes;
    }

    public EdDsaAlgorithmSpec getParameters() {
        return this.parameters;
    }

    @Override
    public String getAlgorithm() {
        return "EdDSA";
    }

    @Override
    public String getFormat() {
        return "";
    }
}

/*
 * Holds a raw EdDSA public key with its curve parameters and exposes it through
 * java.security.PublicKey. It encodes the key as a public-key info structure, using the algorithm
 * identifier looked up from the curve name.
 */
package CalnoFen;

import java.security.PublicKey;

 class EdDsaPublicKey2 implements PublicKey {
    private byte[] keyBytes;
    private EdDsaAlgorithmSpec parameters;

    public EdDsaPublicKey2(byte[] keyBytes, EdDsaAlgorithmSpec parameters) {
        this.parameters = parameters;
        this.keyBytes = keyBytes;
    }

    public int getKeySize() {
        // Size in bits comes from the raw byte length, for example 32 bytes gives 256; a null key
        // gives 0.
        return this.keyBytes == null ? 0 : 8 * this.keyBytes.length;
    }

    @Override
    public byte[] getEncoded() {
        PublicKeyInfo info = new PublicKeyInfo();
        info.algorithm = EdDsaAlgorithms.identifierFor(this.parameters.getCurveName());
        info.keyData= this.keyBytes;
        return info.encode();
    }

    public EdDsaAlgorithmSpec getParameters() {
        return this.parameters;
    }

    public byte[] getKeyBytes() {
        return this.keyBytes;
    }

    @Override
    public String getAlgorithm() {
        return "EdDSA";
    }

    @Override
    public String getFormat() {
        return "";
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode use only the raw key bytes, so keys with equal bytes but different
        // parameters compare equal.
        if(!(o instanceof EdDsaPublicKey2))return false;

        EdDsaPublicKey2 other = (EdDsaPublicKey2) o;
        return ByteStrings.bytesEqual(this.getKeyBytes(), other.getKeyBytes());
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(this.keyBytes);
    }

}

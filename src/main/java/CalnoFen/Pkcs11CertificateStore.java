/*
 * Reads a PKCS#11 store string whose first line is the Cryptoki library path and whose remainder
 * is a PEM block labelled "SECURITY KEY". That block holds a BER sequence of at least 14 elements.
 * Slot, token, key and handle values are copied into the attributes table. Element 9 is then
 * loaded either as an X.509 certificate, whose key is used, or as a bare key, and the table is
 * attached to that key. Any failure is reported as AsnException 202.
 */
package CalnoFen;

import java.util.Hashtable;

/*
 * Used for PKCS11 authentification
 */
class Pkcs11CertificateStore
{
    /**
     * Set only when element 9 is a certificate; otherwise it stays null.
     */
    public CertificateInfo certificate = null;
    /**
     * Taken from the certificate or loaded from the PEM, and always carries the attributes after a
     * successful parse.
     */
    public KeyInfo key = null;
    /**
     * Filled by parseStore with the values read from the store.
     */
    public Hashtable attributes = new Hashtable();

    public void parseStore(final String store, final String password)
        throws AsnException
    {
        try
        {
            String spc_dv = store;
            // CRLF and lone CR are turned into LF, so the first line break splits the library path
            // from the PEM text whatever the line endings.
            spc_dv = spc_dv.replace("\r\n", "\n");
            spc_dv = spc_dv.replace("\r", "\n");
            // Without a line break there is no library path line.
            final int i = spc_dv.indexOf("\n");
            if (i < 0)
            {
                throw new AsnException(202, "Invalid PKCS#11 certificate store: PKCS#11 Cryptoki library missed.");
            }
            final String pkiFile = spc_dv.substring(0, i);
            // Everything after the first line break is treated as the PEM text.
            final String pkiBase64 = ByteStrings.substring(spc_dv, i + 1, spc_dv.length());
            final byte[] certBytes = Codec.decodePem(pkiBase64, "SECURITY KEY");
            final BerBuffer seq = new BerBuffer(certBytes);
            seq.decode();
            // Elements 0 to 13 are required; element 14 is optional.
            if (seq.size() < 14)
            {
                throw new AsnException(202, "Invalid PKCS#11 certificate store");
            }

            // The first line is kept as the library path.
            OidTable.put(this.attributes, "PKCS11_DLL_PATH", pkiFile);

            //
            // (1) Crypto API provider information:
            //
            OidTable.put(this.attributes, "PKCS11_SLOT_ID", Integer.valueOf(seq.getElement(0).getInt())); // slotIndex
            OidTable.put(this.attributes, "PKCS11_SLOT_DESC", seq.getElement(1).getString()); // slotDescription
            OidTable.put(this.attributes, "PKCS11_MANUFACTURER_ID", seq.getElement(2).getString());
            OidTable.put(this.attributes, "PKCS11_HARDWARE_VERSION", seq.getElement(3).getString());
            OidTable.put(this.attributes, "PKCS11_FIRMWARE_VERSION", seq.getElement(4).getString());

            //
            // (2) PKCS#11 cryptographic token information:
            // 
            OidTable.put(this.attributes, "PKCS11_TOKEN_LABEL", seq.getElement(5).getString());
            OidTable.put(this.attributes, "PKCS11_TOKEN_MANUFACTURER_ID", seq.getElement(6).getString());
            OidTable.put(this.attributes, "PKCS11_TOKEN_MODEL", seq.getElement(7).getString());
            OidTable.put(this.attributes, "PKCS11_SERIAL_NUMBER", seq.getElement(8).getString());

            //
            // (3) X.509 security token property
            //
            final String pem = StringUtils.trimText(seq.getElement(9).getString());
            // Element 9 is stored trimmed, and the same text is parsed below.
            OidTable.put(this.attributes, "PKCS11_PUBLIC_KEY_PEM", pem);
            OidTable.put(this.attributes, "PKCS11_KEY_ID", seq.getElement(10).getString());
            OidTable.put(this.attributes, "PKCS11_CERT_NAME", ByteStrings.decodeName(seq.getElement(11).getString()));

            // private and public key handles
            final String objPvtHandleHex = StringUtils.trimText(seq.getElement(12).getString());
            // Handles are stored as hex text and are converted to longs.
            final long objPvtHandle = ByteStrings.hexToLong(objPvtHandleHex);
            OidTable.put(this.attributes, "PKCS11_PRIVATE_KEY_HANDLE", Long.valueOf(objPvtHandle));
            final String objPubHandleHex = StringUtils.trimText(seq.getElement(13).getString());
            final long objPubHandle = ByteStrings.hexToLong(objPubHandleHex);
            OidTable.put(this.attributes, "PKCS11_PUBLIC_KEY_HANDLE", Long.valueOf(objPubHandle));

            // optional certificate subject
            if (seq.size() > 14)
            {
                // The subject is read only when a fifteenth element exists.
                OidTable.put(this.attributes, "PKCS11_CERT_SUBJECT", seq.getElement(14).getString());
            }

            // Parse certificate, or the public key alone
            if (pem.startsWith("-----BEGIN CERTIFICATE-----"))
            {
                // The PEM is normalized before decoding so that the label can be found.
                final String x509pem = ByteStrings.normalizePem(pem);
                final String pemLabel = "CERTIFICATE";
                final byte[] content = ByteStrings.decodePem(x509pem, pemLabel);
                // The key comes from the certificate, so no separate key PEM is needed.
                this.certificate = new CertificateInfo(content);
                this.key = this.certificate.key;
            }
            else
            {
                // Any PEM not starting with a certificate header is loaded as a key.
                this.key = new KeyInfo();
                Codec.loadKey(this.key, pem);
            }

            // The key references this same table, so later changes to attributes are seen through
            // the key.
            this.key.properties = this.attributes;
        }
        catch (Exception exception)
        {
            // Wraps every exception, including the 202 errors thrown above, so their messages
            // appear after this prefix.
            throw new AsnException(202, "Failed to parse PKCS11 certificate: " + AsnException.getMessage2(exception));
        }
    }
}

/*
 * Declares the settings a connector exposes: application identity, company file, qbxml and
 * point-of-sale versions, UMP and PDP modes, and hooks that encode or decode values and XML.
 */
package CalnoFen;

public abstract interface ConnectorSettings {
    public abstract String getAppId();

    public abstract String getAppName();

    public abstract String encodeValue(String value);

    public abstract String getCompanyFile();

    public abstract String getQbxmlVersion();

    public abstract String getUmpMode();

    public abstract String decodeValue(String value);

    public abstract String getPdpMode();

    public abstract String getPosVersion();

    public abstract String encodeXml(String value);
}

/*
 * Driver provider that reports a fixed provider name and turns on providerFlag in the settings its
 * parent builds.
 */
package CalnoFen;

public class SageIntacctProvider extends JdbcDriverProvider
{
    public SageIntacctProvider(final CoreConnectionProperties props) {
        super(props);
    }
    
    public static boolean isSageIntacctUrl(final String url) {
        // A null or empty URL gives false; otherwise either of two marker substrings anywhere in
        // it matches.
        return !StringUtils.isEmpty(url) && (StringUtils.contains(url, "sageintacct") || StringUtils.contains(url, "cdata.jdbc.sageintacct.SageIntacctDriver"));
    }
    
    @Override
    public DriverOptions getSettings() {
        final DriverOptions s = super.getSettings();
        s.providerFlag = true;
        return s;
    }
    
    @Override
    public String getProviderName() {
        return "SageIntacct";
    }
}

package CalnoFen;

public class SageIntacctProvider extends BaseConnection
{
    public SageIntacctProvider(final ConnectionProperties4 props) {
        super(props);
    }
    
    public static boolean isSageIntacctUrl(final String url) {
        return !StringUtils.isEmpty(url) && (StringUtils.contains(url, "sageintacct") || StringUtils.contains(url, "cdata.jdbc.sageintacct.SageIntacctDriver"));
    }
    
    @Override
    public ConnectionSettings getSettings() {
        final ConnectionSettings s = super.getSettings();
        s.providerFlag = true;
        return s;
    }
    
    @Override
    public String getName() {
        return "SageIntacct";
    }
}

package CalnoFen;

import java.util.HashMap;

public class AlloyDbDriverProvider extends JdbcDriverProvider {

    public AlloyDbDriverProvider(CoreConnectionProperties props) {
        super(props);
    }

    @Override
    protected DriverHandle loadDriver(String driver, String connectionString, HashMap<String, String> driverconfig) throws Exception {
        return DriverHandle.forClassName("cdata.jdbc.alloydb.AlloyDBDriver");
    }

    @Override
    public String getDriverClassName() {
        return "cdata.jdbc.alloydb.AlloyDBDriver";
    }

    public static boolean accepts(String dialect) {
        return !StringUtils.isEmpty(dialect) && (StringUtils.containsIgnoreCase(dialect, "alloydb") || StringUtils.containsIgnoreCase(dialect, "cdata.jdbc.alloydb.AlloyDBDriver"));
    }
}

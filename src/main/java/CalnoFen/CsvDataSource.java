/*
 * A JDBC provider for CSV drivers that keeps the base settings but turns on a statement list of
 * schema-changing and insert commands.
 */
package CalnoFen;

public class CsvDataSource extends JdbcDriverProvider {
   public CsvDataSource(CoreConnectionProperties props) {
      super(props);
   }

   public static boolean isCsvDriver(String driver) {
      // Matches "csv" or the full driver class name in any letter case; null or empty never
      // matches.
      return !StringUtils.isEmpty(driver) && (StringUtils.equalsIgnoreCase(driver, "csv") || StringUtils.equalsIgnoreCase(driver, "cdata.jdbc.csv.CSVDriver"));
   }

   @Override
   public DriverOptions getSettings() {
      DriverOptions settings = super.getSettings();
      settings.statementListEnabled = true;
      settings.statementList = new String[]{"CREATE", "DROP", "ALTER", "INSERT", "BULKINSERT"};
      return settings;
   }

   @Override
   public String getProviderName() {
      return "CDataCSV";
   }
}

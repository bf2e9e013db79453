/*
 * Serves connection settings out of a caller-supplied Hashtable of string values and derives date
 * and time configuration from them. getSetting lowercases each requested name before the lookup,
 * and getBooleanSetting and getIntSetting build on it, falling back to their default on any
 * exception. The three DateTimeSettings getters each build their object on first call and cache it
 * in a field, so later changes to the table do not reach them. getLogger falls back to a default
 * logger when no connection info was given.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ConnectionSettings4 implements SettingsProvider
{
  private Hashtable settings = new Hashtable();
  private CoreConnectionProperties connectionInfo;
  private DateTimeSettings dateFormatSettings;
  private DateTimeSettings reportDateSettings;
  private DateTimeSettings defaultDateSettings;
  /**
   * Returned unchanged by getSessionIdKey; nothing in this class reassigns it.
   */
  private String sessionIdKey = "Q-Id";

  /**
   * Keeps references to both arguments; getSetting needs settings to be non-null, while
   * connectionInfo may be null and then getLogger uses the default logger.
   */
  public ConnectionSettings4(Hashtable settings, CoreConnectionProperties connectionInfo)
  {
    this.settings = settings;
    this.connectionInfo = connectionInfo;
  }

  @Override
  public String getCatalogName()
  {
    return null;
  }

  @Override
  public String getSchemaName() {
    return null;
  }

  @Override
  public List<String> getSettingNames() {
    // Lists the keys exactly as stored, in the unspecified order Hashtable enumerates them; a key
    // that is not a String fails the cast with ClassCastException.
    List names = new ArrayList();
    Enumeration keys = this.settings.keys();
    while (keys.hasMoreElements()) {
      names.add((String)keys.nextElement());
    }
    return names;
  }

  @Override
  public QueryBuilder getQueryBuilder()
  {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public QueryBuilder createQueryBuilder() {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public SchemaCatalog getSchemaCatalog()
  {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public DataConnection openConnection(boolean flag) throws Exception
  {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public String getSetting(String name)
  {
    // The name is lowercased before lookup, so stored keys must be lower case:
    // getSetting("UseGMTForDates") looks up "usegmtfordates". A missing key yields null, and a
    // null name throws NullPointerException.
    return (String)this.settings.get(name.toLowerCase());
  }

  @Override
  public TableInfo[] getTables(String catalog, String schema, String table) throws Exception
  {
    throw new Exception("Not implemented");
  }

  @Override
  public TableInfo[] getViews(String catalog, String schema, String view) throws Exception {
    throw new Exception("Not implemented");
  }

  @Override
  public ColumnDescriptor[] getColumns(String catalog, String schema, String table) throws Exception {
    throw new Exception("Not implemented");
  }

  @Override
  public Object getProperty(ConfigKey key)
  {
    return null;
  }

  @Override
  public String getSessionIdKey()
  {
    return sessionIdKey;
  }

  @Override
  public void setListener(ConnectionListener listener)
  {
  }

  @Override
  public ExecutionPlan getExecutionPlan(BaseStatement statement) {
    return null;
  }

  @Override
  public SessionState getSession() throws Exception {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public CacheProvider getCacheProvider() {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public TableRegistry getTableRegistry()
  {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public MetadataCache getMetadataCache()
  {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public Object getService(Class type) {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public void log(int level, LogCategory category, String message, Object... args) {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public Hashtable<String, ParameterValue> getParameters(BaseStatement statement) throws Exception {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public ConnectionSettings3 getParentSettings() {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public int getTimeout() {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public CoreConnection getConnection() {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public TransactionManager getTransactionManager() {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public ProgressLogger getLogger() {
    // A null connectionInfo selects the shared default logger; otherwise the connection's own
    // logger is returned.
    if (this.connectionInfo == null) {
      return ProgressLoggers.getDefault();
    }
    return this.connectionInfo.getLogger();
  }

  @Override
  public DateTimeSettings getDateFormatSettings()
  {
    // Built once and cached; after the first call the settings table is not read again for these
    // values.
    if (this.dateFormatSettings == null)
    {
      this.dateFormatSettings = DateTimeSettings.factory.create();
      this.dateFormatSettings.setUseGmtForDates(getBooleanSetting("UseGMTForDates", false));

      // Source-is-GMT and convert-to-GMT both come from the one convertdatetimetogmt setting here,
      // so they always match, unlike the report settings where ReportsGMTTime drives the source
      // flag.
      this.dateFormatSettings.setSourceIsGmt(getBooleanSetting("convertdatetimetogmt", false));
      this.dateFormatSettings.setConvertToGmt(getBooleanSetting("convertdatetimetogmt", false));

      try
      {
        this.dateFormatSettings.setTimeZone(DateTimeSettings.resolveTimeZone("Current"));
      }
      catch (Exception ignored)
      {
        // keep the default time zone
      }

      // Each format falls back to its built-in pattern independently when its setting is missing
      // or empty.
      String format = getSetting("DateTimeStringFormat");
      if (StringUtils.isEmpty(format)) {
        format = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
      }
      this.dateFormatSettings.setDateTimeFormat(format);

      format = getSetting("DateStringFormat");
      if (StringUtils.isEmpty(format)) {
        format = "yyyy-MM-dd";
      }
      this.dateFormatSettings.setDateFormat(format);

      format = getSetting("TimeStringFormat");
      if (StringUtils.isEmpty(format)) {
        format = "HH:mm:ss.fff";
      }
      this.dateFormatSettings.setTimeFormat(format);

      this.dateFormatSettings.setPreferredDateFormats(new String[0]);

      // The client-mode object gets no preferred parse formats, while the report settings take
      // them from PreferredDateFormats.
      this.dateFormatSettings.setMode(DateTimeSettings.Mode.Client);
      this.dateFormatSettings.setBooleanAsBit(Boolean.valueOf(getBooleanSetting("BooleanAsBit", false)));
    }
    return this.dateFormatSettings;
  }

  @Override
  public DateTimeSettings getReportDateSettings()
  {
    if (this.reportDateSettings == null)
    {
      this.reportDateSettings = DateTimeSettings.factory.create();
      this.reportDateSettings.setUseGmtForDates(getBooleanSetting("UseGMTForDates", false));

      this.reportDateSettings.setConvertToGmt(getBooleanSetting("convertdatetimetogmt", false));
      // Source-is-GMT defaults to true here, so report values are read as GMT unless
      // ReportsGMTTime says otherwise.
      this.reportDateSettings.setSourceIsGmt(getBooleanSetting("ReportsGMTTime", true));

      // The setting is wrapped in a one-element array even when missing, in which case that single
      // element is null.
      this.reportDateSettings.setPreferredDateFormats(new String[] { getSetting("PreferredDateFormats") });

      if (!StringUtils.isEmpty(getSetting("SourceDatetimeStringFormat"))) {
        this.reportDateSettings.setDateTimeFormat(getSetting("SourceDatetimeStringFormat"));
      }
      else {
        this.reportDateSettings.setDateTimeFormat("yyyy-MM-dd'T'HH:mm:ss.fffzzz");
      }

      // The date format is fixed, unlike the client settings where DateStringFormat can override
      // it.
      this.reportDateSettings.setDateFormat("yyyy-MM-dd");

      this.reportDateSettings.setReplaceInvalidDatesWithNull(getBooleanSetting("replaceinvaliddateswithnull", false));
      this.reportDateSettings.setReplaceInvalidValuesWithNull(getBooleanSetting("ReplaceInvalidValuesWithNull", false));

      this.reportDateSettings.setMode(DateTimeSettings.Mode.Server);
      // A missing or unparsable defaulttimestampscale gives a scale of 3.
      this.reportDateSettings.setDefaultTimestampScale(getIntSetting("defaulttimestampscale", 3));

      // A missing or empty EmptyDateValue setting is stored as null.
      this.reportDateSettings.setEmptyDateValue(StringUtils.defaultIfEmpty(getSetting("EmptyDateValue"), null));
    }

    return this.reportDateSettings;
  }

  @Override
  public DateTimeSettings getDefaultDateSettings()
  {
    if (this.defaultDateSettings == null) {
      // Plain factory object with no settings applied, created once and then reused.
      this.defaultDateSettings = DateTimeSettings.factory.create();
    }
    return this.defaultDateSettings;
  }

  @Override
  public boolean getBooleanSetting(String name, boolean defaultValue) {
    // Parses through StringUtils.toBoolean with the caller's default; any exception, including a
    // failed lookup, is caught so the default is returned rather than thrown.
    try {
      return StringUtils.toBoolean(getSetting(name), defaultValue);
    } catch (Exception e) {
    }
    return defaultValue;
  }

  @Override
  public int getIntSetting(String name, int defaultValue)
  {
    try {
      // Same pattern as getBooleanSetting, using StringUtils.toInt; any exception yields the
      // default.
      return StringUtils.toInt(getSetting(name), defaultValue);
    } catch (Exception e) {
    }
    return defaultValue;
  }

  @Override
  public Object getPropertyValue(ConfigKey key)
  {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public String getStringProperty(ConfigKey key, String defaultValue) {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public String[] getStringArrayProperty(ConfigKey key, String[] defaultValue) {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public boolean getBooleanProperty(ConfigKey key, boolean defaultValue)
  {
    // Ignores the key and always returns the caller's default.
    return defaultValue;
  }

  @Override
  public int getIntProperty(ConfigKey key, int defaultValue) {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public String getProviderName() {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public RuntimeInfo getRuntimeInfo() {
    throw new RuntimeException("Not implemented");
  }
}

/*
 * Runs a MySQL-protocol server on top of ServerBase. setOption sends each known option name to a
 * typed setter, copies some values into a ServerSettings store, and passes anything else to the
 * base class as a raw "name=value" string. createSession builds one client session per connection
 * and copies the SSL, compression, properties, dispatcher and catalog settings into its options.
 * registerProviders registers the metadata providers and makes sure INFORMATION_SCHEMA and mysql
 * schemas exist. stop can be called more than once, and checkLicense accepts only a fixed set of
 * license codes.
 */
package CalnoFen;

public class MySqlServer extends ServerBase implements Lifecycle {
	/**
	 * Holds the settings that createSession reads later; its listener ignores every event, so
	 * changing a setting has no side effects here.
	 */
	private ServerSettings config = new ServerSettings(new NoopListener());

	public MySqlServer() {
		super("MySQL");
	}

	@Override
	public void stop() throws Exception {
		// A second call returns at once; stopped is set last, so if shutdown or stopListening
		// throws, a later call tries again.
		if (stopped) {
			return;
		}
		if (dispatcher != null) {
			dispatcher.shutdown();
		}
		stopListening();
		stopped = true;
	}

	@Override
	public void setOption(String opt, Object val) throws Exception {
		// Option names match ignoring case. Values are cast directly, so a wrong type throws
		// ClassCastException and a null number or flag fails on unboxing. The named options are
		// checked before config.isKnown, so a name on this list always goes to its setter.
		if (StringUtils.equalsIgnoreCase("ListeningPort", opt)) {
			setListeningPort(((Integer) val).intValue());
		}
		else if (StringUtils.equalsIgnoreCase("SSLAuthenticateClients", opt)) {
			setSslAuthenticateClients(((Boolean) val).booleanValue());
		}
		else if (StringUtils.equalsIgnoreCase("KeepAlive", opt)) {
			setKeepAlive(((Boolean) val).booleanValue());
		}
		else if (StringUtils.equalsIgnoreCase("KeepAliveTime", opt)) {
			setKeepAliveTime(((Integer) val).intValue());
			// Setting KeepAliveTime also turns keep-alive on.
			setKeepAlive(true);
		}
		else if (StringUtils.equalsIgnoreCase("KeepAliveInterval", opt)) {
			setKeepAliveInterval(((Integer) val).intValue());
		}
		else if (StringUtils.equalsIgnoreCase("MaxConnections", opt)) {
			setMaxConnections(((Integer) val).intValue());
			// The value is applied to the server and also stored as a string in config, e.g. 50 is
			// stored as "50".
			config.set(ServerSettings.MAX_CONNECTIONS, val + "");
		}
		else if (StringUtils.equalsIgnoreCase("MaxThreads", opt)) {
			setMaxThreads(((Integer) val).intValue());
		}
		else if (StringUtils.equalsIgnoreCase("SessionTimeout", opt)) {
			// The value is parsed from its string form, with 7200000 passed to toLong as the
			// fallback; a null value fails on toString.
			setSessionTimeout(StringUtils.toLong(val.toString(), 7200000L));
		}
		else if (StringUtils.equalsIgnoreCase("IdleTcpTimeout", opt)) {
			setIdleTcpTimeout(StringUtils.toLong(val.toString(), 10000L));
		}
		else if (StringUtils.equalsIgnoreCase(opt, "max_sessions")) {
			setMaxSessions(((Integer) val).intValue());
			config.set(ServerSettings.MAX_SESSIONS, val + "");
		}
		else if (StringUtils.equalsIgnoreCase(opt, "max_users")) {
			setMaxUsers(((Integer) val).intValue());
		}
		else if (StringUtils.equalsIgnoreCase(opt, "max_databases")) {
			setMaxDatabases(((Integer) val).intValue());
		}
		else if (StringUtils.equalsIgnoreCase(opt, "allowed_ipaddresses")) {
			setAllowedIpAddresses((String) val);
		}
		else if (StringUtils.equalsIgnoreCase(opt, "OutBufferSize")) {
			setOutBufferSize(((Integer) val).intValue());
		}
		else if (StringUtils.equalsIgnoreCase(opt, "SslCipherSuites")) {
			setSslCipherSuites((String) val);
		}
		else if (StringUtils.equalsIgnoreCase(opt, "SslProtocols")) {
			setSslProtocols(((Integer) val).intValue());
		}
		else if (StringUtils.equalsIgnoreCase(opt, "DynamicIPBlocking")) {
			setDynamicIpBlocking(((Boolean) val).booleanValue());
		}
		else if (config.isKnown(opt) && val != null) {
			config.set(opt, val + "");
		}
		else {
			// Unrecognized options reach the base class as a single "name=value" string.
			super.setRawOption(opt + "=" + val);
		}
	}

	@Override
	public void checkLicense(String license, String app) throws Exception {
		// Exactly five codes pass, compared case-sensitively; a null license fails every test and
		// throws, with the app name put into the message.
		if (!"PRO".equals(license) && !"ENT".equals(license) && !"SRRF".equals(license) && !"1SRV".equals(license) && !"NXRF".equals(license)) {
			throw ExceptionWrapper.wrap(new ErrorInfo(MessageCatalog.format(
					"The MySQL Remoting feature is only available with a server license of the {0}.", new Object[] { app })));
		}
	}

	@Override
	protected ClientSession createSession(String connectionId) {
		// Each connection gets its own session, which shares the server's options and provider
		// registry.
		MySqlSession session = new MySqlClientSession(this, connectionId, options, providers);
		SessionOptions ctx = new SessionOptions();
		// SSL is on only when the SSL setting (default true) is set and a certificate exists;
		// compression defaults to off.
		ctx.ssl = (config.getBoolean(ServerSettings.SSL, true) && getCertificate() != null);
		ctx.compression = config.getBoolean(ServerSettings.COMPRESSION, false);
		ctx.properties = config.getProperties();
		ctx.dispatcher = dispatcher;
		ctx.catalog = catalog;
		session.setOptions(ctx);
		return session;
	}

	public void registerProviders() {
		// The base provider is registered under a name; the others are registered without one.
		providers.registerNamed("ProviderBase", new BaseProvider(catalog, options));
		providers.register(new VariablesProvider(this));
		providers.register(new ShowProvider(this));
		providers.register(new UsersProvider(this));
		providers.register(new ProcessListProvider(this));
		providers.register(new StatusProvider(this));
		providers.register(new ProceduresProvider(this));
		// The schema is built only when it is missing, so repeated calls add no duplicates. A
		// failure to load tables is re-thrown unchecked, with a description of the error.
		if (catalog.findSchema("INFORMATION_SCHEMA") == null) {
			SchemaInfo schema = new SchemaInfo();
			try {
				schema.setTables(providers.loadTables(schema));
			} catch (Exception e) {
				throw new RuntimeException(StringUtils.describe(e), e);
			}
			catalog.addSchema(schema);
		}
		if (catalog.findSchema("mysql") == null) {
			SchemaInfo db = new SchemaInfo("mysql");
			// The mysql schema reuses the INFORMATION_SCHEMA table list, so it depends on that
			// schema being findable by the time this block runs.
			db.setTables(catalog.findSchema("INFORMATION_SCHEMA").getTables());
			catalog.addSchema(db);
		}
	}

	class NoopListener implements EventListener {
		private NoopListener() {}

		@Override
		public void handle(String event, String value) {}
	}

}

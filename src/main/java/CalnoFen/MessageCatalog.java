/*
 * Maps English message templates to the text used for one target locale and serves them as a
 * MessageSource. The constructor loads every entry into a table whose keys are the exact templates
 * that callers pass in. lookup returns the mapped text only when the locale equals
 * MessageFormatter.targetLocale and an entry is found; otherwise it hands back the template
 * unchanged. The static format, createException and createBuilder methods pass the shared instance
 * to MessageFormatter or ErrorInfo.Builder together with the caller's key and arguments.
 */
package CalnoFen;

import java.util.Hashtable;

public class MessageCatalog implements MessageSource{
	/**
	 * The shared catalog that every static helper below passes along.
	 */
	public static MessageCatalog instance = new MessageCatalog();
	/** Key of the error raised when an input is not recognized as a table name or aggregate. */
	public static final String NOT_RECOGNIZED = "NotRecognized";
	/**
	 * The key is the template as callers write it, and the value is the text for the target
	 * locale; many entries map a template to itself.
	 */
	private Hashtable<String, String> messages = null; 
   
	/**
	 * Protected, so only subclasses and code in this package can create other catalogs, and each
	 * one gets the full table filled here.
	 */
	protected MessageCatalog(){
		messages = new Hashtable<String, String>(); 
		// Entries whose key and value are equal change nothing on lookup; they only record the
		// template as known to the table.
		messages.put("Cannot read bytes from the stream.", "Cannot read bytes from the stream."); 
		messages.put("Cannot write bytes to the stream.", "Cannot write bytes to the stream."); 
		// Here the value differs from the key, so the target locale sees the reworded text.
		messages.put("The request operation timed out.", "The request operation is timeout.");
		messages.put("This operation is not supported.", "The operation is not supported.");   
		messages.put("This query is not supported: '{0}'", "This query is not supported: '{0}'"); 
		messages.put("The {0} protocol is not supported in this version of {1}.", "The {0} protocol is not supported in this version of {1}."); 
		messages.put("The remoting server can't write to the log file at '{0}'. Error: {1}.", "The remoting server can't write to the log file at '{0}'. Error: {1}."); 
		messages.put("The connection string cannot be empty.", "The connection string cannot be empty."); 
		messages.put("The database [{0}] connection string is {1}.", "The database [{0}] connection string is {1}."); 
		// A key must match the caller's string character for character. "Connection test
		// successful." maps to "Test connection successful.", but the same text without its final
		// period finds no entry and comes back unchanged.
		messages.put("Connection test successful.", "Test connection successful."); 
		messages.put("{0} running on port {1}.", "{0} remoting server starts."); 
		messages.put("{0} remoting server is starting.", "{0} remoting server is starting."); 
		messages.put("Local port: {0}.", "Local port: {0}."); 
		messages.put("Error: {0}", "Error: {0}"); 
		messages.put("The remoting daemon cannot be started.", "The remoting daemon could not be started."); 
		// The command-line help texts that follow are plain strings. The defaults they mention,
		// such as port 3306, 25 connections and 20 seconds, are not applied by this class.
		messages.put("Display this help and exit.", "Display this help and exit."); 
		messages.put("The database that clients will use to connect. If multiple databases are specified in the config file, connections are allowed to only the database specified on the command line.", "The database that clients will use to connect. If multiple databases are specified in the config file, connections are allowed to only the database specified on the command line."); 
		messages.put("The user allowed to connect. Use a configuration file to configure multiple users. If a user is specified on the command line, then only that user is given access.", "The user allowed to connect. Use a configuration file to configure multiple users. If a user is specified on the command line, then only that user is given access."); 
		messages.put("The password for the user specified with the user option. If both user and password are set on the command line, the users section in the config file is ignored.", "The password for the user specified with the user option. If both user and password are set on the command line, the users section in the config file is ignored."); 
		messages.put("The connection string used to connect to the data source being surfaced.  If no connection string is specified on the command line, the connection string is read from the config file.", "The connection string used to connect to the data source being surfaced.  If no connection string is specified on the command line, the connection string is read from the config file."); 
		messages.put("The port number to use to listen for TCP/IP connections. The default is 3306.", "The port number to use to listen for TCP/IP connections. The default is 3306."); 
		messages.put("The maximum number of allowed TCP/IP connections. The default value is 25 connections.", "The maximum number of allowed TCP/IP connections. The default value is 25 connections.");   
		messages.put("The session timeout time in seconds. The default is 20.", "The session timeout time in seconds. The default is 20."); 
		messages.put("The path of the configuration file for the daemon.", "The path of configuration file for the daemon."); 
		messages.put("The protocol used for remoting. The options are MYSQL or TDS. The default value is MYSQL.", "The protocol used for remoting. The options are: MYSQL or TDS. The default value is MYSQL."); 
		messages.put("The path of the logfile.", "The path of the logfile."); 
		messages.put("The verbosity of the log. The options are 1 (errors only) or 2 (informational). The default is 1.", "The verbosity of the log. The options are 1 (errors only), 2 (informational). The default is 1."); 
		messages.put("The database to test the connection with. If this property is not specified, the default database is used.", "The database to test the connection with. If this property is not specified, the default database is used."); 
		messages.put("Displays the NodeId of this machine.", "Displays the NodeId of this machine."); 
		messages.put("Displays the version of the driver.", "Displays the version of the driver."); 
		messages.put("Installs the license on this machine. This option will prompt you for the type of license and other details.", "Installs the license on this machine. This option will prompt you for the type of license and other details."); 
		messages.put("Install remoting service.", "Install remoting service."); 
		messages.put("Uninstall remoting service.", "Uninstall remoting service."); 
		// The values keep every placeholder of their keys, so a caller's argument list fits both
		// the key and the value.
		messages.put("Incoming connection request from {0}:{1}.", "Incoming connection request from: {0}:{1}."); 
		messages.put("User {0} connected from {1}:{2}.", "User {0} connected from {1}:{2}."); 
		messages.put("The query failed: '{0}'.", "The query fails, the reason is '{0}'."); 
		messages.put("The {0} was successful: {1} affected results ({2} ms).", "The {0} was successful: {1} affected results ({2} ms)."); 
		messages.put("The {0} failed. Error: {1}.", "The {0} failed. Error: {1}."); 
		messages.put("The DSN '{0}' does not exist.", "The DSN '{0}' does not exist."); 
		messages.put("The database '{0}' doesn't exist.", "The database '{0}' doesn't exist."); 
		messages.put("Invalid operation.", "Invalid operation."); 
		messages.put("Selected database '{0}'.", "Selected database '{0}'."); 
		messages.put("Access denied for user '{0}'@'{1}'. {2}", "Access denied for user '{0}'@'{1}'. {2}"); 
		messages.put("The user {0} does not have the permission for {1}", "The user {0} does not have the permission for {1}"); 
		messages.put("The '{0}' value for parameter {1} in function '{2}' is invalid.", "The '{0}' value for parameter {1} in function '{2}' is invalid."); 
		messages.put("The Query on multiple databases is not supported.", "The Query on multiple databases is not supported."); 
		// These scheduling diagnostics take up to six placeholders, {0} to {5}, and each one maps
		// to itself.
		messages.put("Enqueue {0},ts={1}(ms),total={2},used={3},len={4}.", "Enqueue {0},ts={1}(ms),total={2},used={3},len={4}."); 
		messages.put("Schedule incoming packet,ts={0}(ms),wait={1}(ms),cost={2}(ms),n={3}.", "Schedule incoming packet,ts={0}(ms),wait={1}(ms),cost={2}(ms),n={3}."); 
		messages.put("Failed attempt to schedule incoming packet,ts={0}(ms),wait={1}(ms),n={2}.", "Failed attempt to schedule incoming packet,ts={0}(ms),wait={1}(ms),n={2}."); 
		messages.put("Create thread to schedule incoming packet,ts={0}(ms),total={1},used={2},n={3}", "Create thread to schedule incoming packet,ts={0}(ms),total={1},used={2},n={3}"); 
		messages.put("Thread to schedule {0} exited,ts={1}(ms),lifecycle={2}(ms),total={3},used={4},n={5}", "Thread to schedule {0} exited,ts={1}(ms),lifecycle={2}(ms),total={3},used={4},n={5}"); 
		messages.put("Fatal exception to schedule incoming packet,ts={0}(ms),n={1},{2}", "Fatal exception to schedule incoming packet,ts={0}(ms),n={1},{2}"); 
		messages.put("Invalid connection. The current connection could be disconnected or not be available.{0},{1}", "Invalid connection. The current connection could be disconnected or not be available.{0},{1}"); 
		messages.put("No selected database.", "No selected database."); 
		messages.put("This application is unable to connect to CData Connect Cloud due to a large number of metadata requests. Please reach out to support@cdata.com for help resolving this issue.", "This application is unable to connect to Acme Hub due to a large number of metadata requests. Please reach out to help@acme.example for help resolving this issue."); 
		messages.put("Insufficient filtering condition in WHERE clause for system table '{0}'", "Insufficient filtering condition in WHERE clause for system table '{0}'"); 
		messages.put("Require more threads to schedule SMP packet,max={0},used={1},n={2}. Please set an appropriate value for \"MaxSmpThreadNum\".", "Require more threads to schedule SMP packet,max={0},used={1},n={2}. Please set an appropriate value for \"MaxSmpThreadNum\"."); 
		messages.put("Please specify a valid catalog in the query.", "Please specify a valid catalog in the query."); 
	}
	
	@Override
	public String lookup(String locale, String message) {
		String localized = message;
		// The comparison is exact and case-sensitive, and a null locale throws
		// NullPointerException here.
		if (locale.equals(MessageFormatter.targetLocale)) {
			// Hashtable.get throws NullPointerException for a null message, but only on this
			// target-locale path.
			localized = messages.get(message);
			// A missing entry gives null, and the template itself is then returned, just as it is
			// for any other locale.
			if(StringUtils.isEmpty(localized)) {
				localized = message;
			}
		}

		return localized;
	}

	/**
	 * Passes this catalog as the MessageSource, along with the template and its arguments.
	 */
	public static String format(String message, Object... params) {
		return MessageFormatter.format(instance, message, params);
	}

	/**
	 * key names the error and message is the template; both go to MessageFormatter together with
	 * this catalog.
	 */
	public static RequestException createException(String key, String message, Object... params) {
		return MessageFormatter.createException(instance, key, message, params);
	}

	/**
	 * Here the key is passed to the builder's message method as the template, together with this
	 * catalog and the arguments.
	 */
	public static ErrorInfo.Builder createBuilder(String key, Object... params) {
		return (new ErrorInfo.Builder()).message(instance, key, params);
	}
}

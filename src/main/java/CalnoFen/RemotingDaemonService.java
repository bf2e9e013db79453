/*
 * Service entry for the remoting daemon: start checks for a running instance and, if none is
 * running, registers an event source at the normalized path.
 */
package CalnoFen;

/**
 Daemon service for remoting.
 */
public class RemotingDaemonService extends ServiceBase {

	@Override
	public void start() throws Exception {
		int[] instances = new int[1];
   	 	ServiceChecker.check(1, getClass(), serviceId, false, instances);
   	 	
		String path = ServiceChecker.getLastError();
		String normalizedPath = PathHelper.normalizePath(path);

		// A count above zero only sets alreadyRunning. Registration happens only when no instance
		// is running and the path is non-empty.
		if (instances[0] > 0) {
			// Service already started
			alreadyRunning = true;
		}
		else if (path != null && path.length() > 0) {
			registerEventSource(normalizedPath, "Acme JDBC Driver For QuickBooks 2026");
		}
	}

	@Override
	protected String getDisplayName() {
		return displayName + " Remoting JDBC";
	}

	@Override
	public String getDescription() {
		return "Acme JDBC remoting daemon";
	}

	@Override
	protected ProtocolSupplier createProtocol() {
		return new ProtocolFactory();
	}
}

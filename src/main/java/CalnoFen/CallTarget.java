package CalnoFen;

/**
 * A component whose event calls can be deferred (DeferredCall) and run later
 * on its own thread; lock is the component's synchronization lock.
 */
abstract class CallTarget
{
	final Object lock = new Object();

	abstract void runReset(EdiParseException error);

	abstract void runCommand(String command);

	abstract void runData(byte[] data, String first, String second, String command, boolean[] flags);

	abstract void runError(EdiParseException error);

	abstract void runRollback(EdiParseException error);

	abstract void runWithArgs(EdiParseException error, Object arg1, Object arg2);

	abstract void runNamed(String name, EdiParseException error);
}

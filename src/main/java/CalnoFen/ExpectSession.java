/*
 * Detects the runtime once, when the class loads: whether AWT is present, the OS name, the Android
 * release and a JDK level. From the JDK level it picks a shared ThreadController. Each session
 * then keeps its own timeout and delay clocks, a stack of owning threads and optional traffic
 * recording. waitMillis waits on the inherited lock in short slices and checks a pending error
 * before and after each slice. interruptNow and setTimeoutSeconds set state under that lock and
 * wake any waiter. recordData writes traffic as expect-script commands to a file opened by
 * openRecordFile, to an in-memory builder, or to both.
 */
package CalnoFen;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ExpectSession extends EmptyBytes {
	private static boolean awtAvailable = true;
	private boolean useDaemonThreads = true;
	static final String[] logLevelNames = { "CLIENT", "SERVER", "INFO" };
	protected static ThreadController threadControl = null;
	protected static int jdkLevel = 1;
	protected static String androidRelease = "";
	protected static double androidVersion = 0;
	protected static String osName = null;

	static {
		// Both Exception and Error are caught, so any failure to load the AWT event queue class
		// marks AWT as unavailable.
		try {
			Class.forName("java.awt.EventQueue");
			awtAvailable = true;
		} catch (Exception oEx) {
			awtAvailable = false;
		} catch (Error oEx) {
			awtAvailable = false;
		}

		try {
			osName = System.getProperty("os.name");
			if (osName != null) osName = osName.toLowerCase();
		} catch (Exception oEx) {
			osName = null;
		}

		// Falls back to "1.1" when the property is absent.
		String sJdkVersion = System.getProperty("java.version", "1.1");
		if (System.getProperty("java.vm.name").equals("Dalvik")) {
			try {
				// Reflection reads Build.VERSION.RELEASE, so this class needs no Android classes
				// to compile or load elsewhere.
				Class<?> versionClass = Class.forName("android.os.Build$VERSION");
				androidRelease = (String) versionClass.getField("RELEASE").get(null);
				String sVersion = androidRelease.trim();
				int nDot = sVersion.indexOf(".");
				// keep only the leading numeric part of the release string
				for (int i = 0; i < sVersion.length(); i++) {
					// Only the first dot is skipped. For example, "4.0.3" stops at the second dot
					// and becomes "4.0", so androidVersion is 4.0.
					if (i == nDot) continue;
					if (!Character.isDigit(sVersion.charAt(i))) {
						sVersion = sVersion.substring(0, i);
						break;
					}
				}
				// A release with no leading digits gives an empty string. parseDouble then throws,
				// the catch swallows it, and androidVersion stays 0.
				androidVersion = Double.parseDouble(sVersion);
			} catch (Exception oEx) {
			} catch (Error oEx) {
			}
		}
		// The chain compares strings, not numbers. For example, "1.4.2" is below "1.5" and gives
		// level 4, "1.6.0_45" gives 6, and any string not below "1.7" gives 7.
		if (sJdkVersion.equals("0") && System.getProperty("java.vm.name").equals("Dalvik")) {
			jdkLevel = 5;
		} else if ((sJdkVersion).compareTo("1.2") < 0) {
			jdkLevel = 1;
		} else if (sJdkVersion.compareTo("1.3") < 0) {
			jdkLevel = 2;
		} else if (sJdkVersion.compareTo("1.4") < 0) {
			jdkLevel = 3;
		} else if (sJdkVersion.compareTo("1.5") < 0) {
			jdkLevel = 4;
		} else if (sJdkVersion.compareTo("1.6") < 0) {
			jdkLevel = 5;
		} else if (sJdkVersion.compareTo("1.7") < 0) {
			jdkLevel = 6;
		} else if (sJdkVersion.compareTo("1.8") < 0) {
			jdkLevel = 7;
		} else {
			jdkLevel = 7;
		}
		// Called with the detected level itself, so the at-most check passes. Level 1 selects the
		// legacy controller, levels 2 and 3 select V2, and levels 4 and up select the modern one.
		selectThreadControl(jdkLevel);
	}

	static int getJdkLevel() {
		return jdkLevel;
	}

	/**
	 * True when the requested level is not above the detected one; otherwise it prints the current
	 * Java version to standard error.
	 */
	private static boolean isJdkAtMost(int nJdkVersion) {
		boolean isAtMost = (nJdkVersion <= jdkLevel);
		if (!isAtMost)
			System.err.println("Cannot simulate JDK " + nJdkVersion + ". Current JDK is " + System.getProperty("java.version", "unknown") + ".");
		return isAtMost;
	}

	/**
	 * When the check fails, threadControl keeps its previous value.
	 */
	private static void selectThreadControl(int nJdkVersion) {
		if (isJdkAtMost(nJdkVersion)) {
			if (nJdkVersion < 2) {
				threadControl = new LegacyThreadControl();
			} else if (nJdkVersion < 4) {
				threadControl = new ThreadControlV2();
			} else {
				threadControl = new ModernThreadControl();
			}
		}
	}

	static ThreadController getThreadControl() {
		return threadControl;
	}

	/**
	 * A case-insensitive substring match against the lower-cased OS name. It gives false when the
	 * OS name could not be read.
	 */
	static boolean isOsNamed(String sOsName) {
		if (sOsName != null) sOsName = sOsName.toLowerCase();
		return osName != null && osName.contains(sOsName);
	}

	protected java.util.TimerTask timer = null;

	/**
	 * Zero means no timeout: updateStartTime then leaves startTime at 0.
	 */
	protected int timeoutSeconds = 0;

	/**
	 * Zero when no timeout is running; otherwise the millisecond timestamp the timeout counts
	 * from.
	 */
	protected long startTime = 0;

	/**
	 * When true, onTimeoutTick does not restart startTime, so the timeout runs from the last reset
	 * rather than the last tick.
	 */
	protected boolean absoluteTimeout = false;

	/**
	 * Milliseconds per timeout unit: 1000 normally, or 1 when TimeoutInMilliseconds is on, which
	 * makes timeoutSeconds a count of milliseconds.
	 */
	protected int timeoutMillis = 1000;

	protected int delay = 0;

	/**
	 * Zero when delay is 0; otherwise the time the delay clock was last restarted.
	 */
	protected long delayTime = 0;

	protected Thread thread = null;

	/**
	 * Holds the threads replaced by setThread, most recent last, for popThread to restore; entries
	 * may be null.
	 */
	private Vector threadStack = new Vector();

	protected boolean synchronizeEvents = false;

	private boolean useMasterThread = true;

	private boolean guiAvailable = false;

	private boolean useCustomQueue = true;

	/**
	 * An empty name means openRecordFile opens no file.
	 */
	private String recordFile = "";

	private FileOutputStream recordStream = null;

	/**
	 * The in-memory recording. It is non-null only after RecordToString is set to "on".
	 */
	protected ByteArrayBuilder recorder = null;

	private String threadCulture = "";

	private String threadUICulture = "";

	private int logLevel = 1;

	/**
	 * The GUI flag starts from the class-level AWT detection. The custom event queue is turned off
	 * from JDK level 7 upward.
	 */
	ExpectSession(Object owner) {
		super(owner);

		try {
			setGuiAvailable(awtAvailable);
			if (getJdkLevel() >= 7) {
				useCustomQueue = false;
			}
		} catch (EdiParseException ex) {
		}
	}

	protected void setUseMasterThread(boolean useMasterThread) {
		this.useMasterThread = useMasterThread;
	}

	protected boolean isUseMasterThread() {
		return useMasterThread;
	}

	protected void setSynchronizeEvents(boolean synchronizeEvents) {
		this.synchronizeEvents = synchronizeEvents;
	}

	protected boolean isSynchronizeEvents() {
		return synchronizeEvents;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	void attachMasterThread() {
		if (useMasterThread) {
			// Only has an effect while useMasterThread is true.
			setThread(ThreadUtil.currentThread());
		}
	}

	Thread getThread() {
		return thread;
	}

	/**
	 * Pushes the previous thread, even a null one, only when the thread actually changes. Setting
	 * the same thread again pushes nothing.
	 */
	void setThread(Thread newThread) {
		if (this.thread != newThread) {
			threadStack.addElement(this.thread);
			this.thread = newThread;
		}
	}

	/**
	 * Restores the most recently replaced thread; with an empty stack, thread becomes null.
	 */
	void popThread() {
		if (threadStack.size() > 0) {
			thread = (Thread) threadStack.elementAt(threadStack.size() - 1);
			threadStack.removeElementAt(threadStack.size() - 1);
		} else {
			thread = null;
		}
	}

	public String getThreadCulture() {
		return threadCulture;
	}

	public void setThreadCulture(String threadCulture) {
		this.threadCulture = threadCulture;
	}

	public String getThreadUICulture() {
		return threadUICulture;
	}

	public void setThreadUICulture(String threadUICulture) {
		this.threadUICulture = threadUICulture;
	}

	/**
	 * For each known name, a get returns the current value as text and a set applies the value and
	 * returns "". Unknown names go to the superclass.
	 */
	@Override
	protected String getOrSetProperty(PropertyRequest property) throws EdiParseException {
		if (property.is("AbsoluteTimeout")) {
			if (property.isGet())
				return "" + isAbsoluteTimeout();
			else
				setAbsoluteTimeout(property.getBoolean());
		} else if (property.is("UseMasterThread")) {
			if (property.isGet())
				return "" + isUseMasterThread();
			else
				setUseMasterThread(property.getBoolean());
		} else if (property.is("SynchronizeEvents")) {
			if (property.isGet())
				return "" + isSynchronizeEvents();
			else
				setSynchronizeEvents(property.getBoolean());
		} else if (property.is("TimeoutInMilliseconds")) {
			// A get reports true only while the multiplier is 1.
			if (property.isGet())
				return "" + (timeoutMillis == 1);
			else
				timeoutMillis = property.getBoolean() ? 1 : 1000;
		} else if (property.is("GuiAvailable")) {
			if (property.isGet())
				return "" + isGuiAvailable();
			else
				setGuiAvailable(property.getBoolean());
		} else if (property.is("RecordToFile")) {
			if (property.isGet())
				return getRecordFile();
			else
				setRecordFile(property.getValue());
		} else if (property.is("RecordToString")) {
			// A get decodes the recorded bytes to a string. A set of "on" (any case) starts a
			// fresh builder and drops earlier content; any other value stops in-memory recording.
			if (property.isGet())
				return recorder == null ? "" : ByteStrings.bytesToString(recorder.toByteArray());
			else {
				if (StringUtils.equalsIgnoreCase(property.getValue(), "on")) {
					recorder = new ByteArrayBuilder();
				} else {
					recorder = null;
				}
			}
		} else if (property.is("UseCustomAWTEventQueue")) {
			if (property.isGet())
				return "" + isUseCustomQueue();
			else
				setUseCustomQueue(property.getBoolean());
		} else if (property.is("ThreadCulture")) {
			if (property.isGet())
				return getThreadCulture();
			else
				setThreadCulture(property.getValue());
		} else if (property.is("ThreadUICulture")) {
			if (property.isGet())
				return getThreadUICulture();
			else
				setThreadUICulture(property.getValue());
		} else if (property.is("UseDaemonThreads")) {
			if (property.isGet())
				return useDaemonThreads + "";
			else
				useDaemonThreads = property.getBoolean();
		}  else if (property.is("LogLevel")) {
			if (property.isGet())
				return getLogLevel() + "";
			else
				setLogLevel(property.getInt());
		} else {
			return super.getOrSetProperty(property);
		}
		return "";
	}

	public void setAbsoluteTimeout(boolean absoluteTimeout) {
		this.absoluteTimeout = absoluteTimeout;
	}

	public boolean isAbsoluteTimeout() {
		return absoluteTimeout;
	}

	public void setRecordFile(String recordFile) {
		this.recordFile = recordFile;
	}

	public String getRecordFile() {
		return recordFile;
	}

	/**
	 * For example, 3000000 is capped to 2147483, the value of Integer.MAX_VALUE / 1000. The notify
	 * wakes any thread in waitMillis so it uses the new value.
	 */
	public void setTimeoutSeconds(int seconds) {
		synchronized (lock) {
			// cap so that the value in milliseconds still fits an int
			if (seconds > Integer.MAX_VALUE / 1000) {
				seconds = Integer.MAX_VALUE / 1000;
			}
			this.timeoutSeconds = seconds;
			ThreadUtil.notifyAllOn(lock);
		}
	}

	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}

	/**
	 * Restarts the delay clock before calling the hook, which does nothing in this class.
	 */
	public void setDelay(int delay) {
		this.delay = delay;
		updateDelayTime();
		onDelayChanged(delay);
	}

	protected void onDelayChanged(int nNewDelay) {
	}

	public int getDelay() {
		return delay;
	}

	public boolean isUseCustomQueue() {
		return useCustomQueue;
	}

	public void setUseCustomQueue(boolean useCustomQueue) {
		this.useCustomQueue = useCustomQueue;
	}

	/**
	 * Runs under the lock. With synchronizeEvents on, it attaches the calling thread, then
	 * restarts both clocks and clears the pending error, so an earlier interrupt cannot end the
	 * next wait.
	 */
	void resetTiming() {
		synchronized (lock) {
			if (synchronizeEvents) {
				attachMasterThread();
			}
			updateStartTime();
			pendingError = null;
		}
	}

	/**
	 * Always restarts the delay clock as well.
	 */
	void updateStartTime() {
		updateDelayTime();
		startTime = (timeoutSeconds == 0 ? 0L : System.currentTimeMillis());
	}

	void updateDelayTime() {
		delayTime = (delay == 0 ? 0L : System.currentTimeMillis());
	}

	/**
	 * Does not wait: it stores the interrupt error, which the next pending-error check in
	 * waitMillis will see.
	 */
	public void pauseBriefly() throws EdiParseException {
		interruptNow();
	}

	void interruptNow() {
		synchronized (lock) {
			// Stores error 301 as pending and wakes any thread waiting on the lock, so the waiter
			// sees the error at its next check.
			setPendingError((Exception) new EdiParseException(301, "Interrupted."));
			ThreadUtil.notifyAllOn(lock);
		}
	}

	@Override
	public void onInterruptRequest(boolean isInterrupted) {
		// Acts only on a true flag, and only while the inherited interruptSuppressed is false.
		if (isInterrupted) {
			if (!(interruptSuppressed)) {
				interruptNow();
			}
		}
	}

	@Override
	public void setGuiAvailable(boolean guiAvailable) throws EdiParseException {
		synchronized (lock) {
			this.guiAvailable = guiAvailable;
		}
	}

	@Override
	public boolean isGuiAvailable() {
		return guiAvailable;
	}

	/**
	 * Always restarts the delay clock. With a relative timeout and a running timer, it also
	 * restarts startTime, so the timeout counts from this tick.
	 */
	public void onTimeoutTick(int interval) {
		updateDelayTime();
		if (!absoluteTimeout && startTime != 0) updateStartTime();
	}

	public void interruptWait() throws EdiParseException {
		// waitMillis caps a slice at 20 ms, so this waits at most 20 ms, not 50.
		waitMillis(50);
	}

	void waitRemaining() throws EdiParseException {
		// Remaining time is startTime + timeoutSeconds * timeoutMillis - now. For example, a 30 s
		// timeout started 29990 ms ago leaves 10 ms; once that passes, the value goes negative and
		// waitMillis throws Timeout. With no timeout it asks for 100 ms, which is cut to one 20 ms
		// slice.
		waitMillis((startTime == 0 ? 100 : (int) (startTime + timeoutSeconds * timeoutMillis - System.currentTimeMillis())));
	}

	void waitMillis(int nMillis) throws EdiParseException {
		synchronized (lock) {
			// A negative value means the deadline has passed, so error 201 is raised before any
			// waiting.
			if (nMillis < 0) {
				throw new EdiParseException(201, "Timeout.");
			}
			checkPendingError();
			// Pumps pending GUI events through EventQueueGuard before sleeping, but only when a
			// GUI is available.
			if (guiAvailable) {
				EventQueueGuard.dispatch(this);
			}
			// wait in slices of at most 20 ms
			if (nMillis > 0) {
				// Each call waits at most once, so callers loop. A value of 0 only checks the
				// pending error and pumps events.
				ThreadUtil.waitOn(lock, nMillis > 20 ? 20 : nMillis);
			}
			checkPendingError();
		}
	}

	void openRecordFile() {
		// Any previous file is closed first. A non-empty name is opened in append mode, and any
		// in-memory recording is cleared.
		closeRecordFile();
		if (recordFile.length() > 0) {
			try {
				recordStream = new FileOutputStream(recordFile, true);
			} catch (IOException ex) {
				throw new EdiParseException(303, "Error opening file specified by RecordToFile.");
			}
		}
		if (recorder != null)
			recorder.reset();
	}

	/**
	 * Close failures are ignored, and the field is always cleared in finally.
	 */
	void closeRecordFile() {
		if (recordStream != null) {
			try {
				recordStream.close();
			} catch (IOException x) {
			} finally {
				recordStream = null;
			}
		}
	}

	/**
	 * Writes to every active target, the file and then the builder. A failed file write becomes
	 * error 304.
	 */
	void recordBytes(byte[] arrBytes) {
		if (recordStream != null) {
			try

			{
				recordStream.write(arrBytes);
			} catch (IOException ex) {
				throw new EdiParseException(304, "Error writing recorded data to file.");
			}
		}
		if (recorder != null)
			recorder.append(arrBytes);
	}

	// records the data as an expect script command
	void recordData(int nDirection, byte[] arrBuffer, int offset, int nLen) {
		// Does nothing when no recording target is active or the slice is empty.
		if ((recordStream != null || recorder != null) && nLen > 0) {
			// Copies the slice so the helpers can scan the whole array.
			if (offset != 0 || nLen != arrBuffer.length) {
				arrBuffer = ByteStrings.copy(arrBuffer, offset, nLen);
			}
			boolean isBinaryData = !isTextOnly(arrBuffer);

			// Direction 0 becomes expect -exact. Direction 1 becomes send -binary or send
			// -nonewline. Any other direction records nothing. For example, received "ok\r\n" is
			// text, so CR and LF are written raw inside the quoted expect line.
			switch (nDirection) {
			case 0:
				recordBytes(ByteStrings.stringToBytes("\r\nexpect -exact \""));
				recordEscaped(arrBuffer, isBinaryData);
				recordBytes(ByteStrings.stringToBytes("\"\r\n"));
				break;
			case 1:
				recordBytes(isBinaryData ? ByteStrings.stringToBytes("\r\nsend -binary \"") : ByteStrings.stringToBytes("\r\nsend -nonewline \""));
				recordEscaped(arrBuffer, isBinaryData);
				recordBytes(ByteStrings.stringToBytes("\"\r\n"));
				break;
			}
		}
	}

	/**
	 * Bytes 32 to 122 are written as they are, with a backslash before the listed special
	 * characters. In text mode CR and LF are written raw. Everything else, including negative
	 * bytes, becomes a three-digit octal escape.
	 */
	void recordEscaped(byte[] arrBuffer, boolean isBinaryData) {

		byte[] arrChar = new byte[1];
		for (int i = 0; i < arrBuffer.length; i++) {
			char ch = (char) arrBuffer[i];
			if (ch >= 32 && ch <= 122) {
				if (ch == '\\' || ch == '$' || ch == '"' || ch == '{' || ch == '}' || ch == '[' || ch == ']') {
					recordBytes(ByteStrings.stringToBytes("\\"));
				}
				arrChar[0] = arrBuffer[i];
				recordBytes(arrChar);
			} else if (!isBinaryData && (ch == '\r' || ch == '\n')) {
				arrChar[0] = arrBuffer[i];
				recordBytes(arrChar);
			} else {
				// octal escape
				byte b = arrBuffer[i];
				// For example, byte 27 gives 0, 3 and 3, written as \033, and byte -1 gives \377
				// because each part is masked.
				recordBytes(ByteStrings.stringToBytes("\\" + ((b >> 6) & 0x03) + ((b >> 3) & 0x07) + (b & 0x07)));
			}
		}
	}

	// true when every line break is a CRLF pair
	private boolean isTextOnly(byte[] arrBuffer) {
		// The LF of each CRLF pair is skipped. A lone CR or a lone LF returns false. An empty
		// buffer is text.
		for (int i = 0; i < arrBuffer.length; i++)
			if (arrBuffer[i] == '\r') {
				if (i + 1 < arrBuffer.length && arrBuffer[i + 1] == '\n') {
					i++;
				} else {
					return false;
				}
			} else if (arrBuffer[i] == '\n') {
				return false;
			}

		return true;
	}
}

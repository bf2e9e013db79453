package CalnoFen;

/**
 * This class helps manage the process of deferring the call to new call-back methods.
 */
class DeferredCall {
    
    /** Takes the owner, whose lock is shared. */
    DeferredCall(CallTarget root) {
        this.owner = root;
        this.lock = root.lock;
    }

    /** Defer an error call. */
    void deferError(EdiParseException e) {
        this.state = 4;
        this.error = e;
    }

    /** Defer a named call. */
    void deferNamed(String name, EdiParseException e) {
		this.state = 7;
		this.name = name;
		this.error = e;
	}

    /** Defer a rollback call. */
    void deferRollback(EdiParseException e) {
        this.state = 5;
        this.error = e;
    }

    /** Defer a data call. */
    void deferData(byte[] name, String cols, String flags, String command, boolean[] b) {
        this.state = 3;
        this.data = name;
        this.first = cols;
        this.second = flags;
        this.command = command;
        this.flags = b;
    }

    /** Defer a command call. */
    void deferCommand(String command) {
        this.state = 2;
        this.command = command;
    }

    /** Defer a call with arguments. */
    void deferWithArgs(EdiParseException e, Object o1, Object o2) {
        this.state = 6;
        this.error = e;
        this.arg1 = o1;
        this.arg2 = o2;
    }
    
    void deferReset(EdiParseException x) {
    	this.state = 8;
    	this.error = x;
    	this.arg1 = this.arg2 = null;
    }

    /** Run the deferred call, if any, and wake the waiting threads. */
    void run() {
        synchronized(this.lock) {
            int index = this.state;
            this.state = 0;

            switch (index)
            {
            case 8:
            	this.owner.runReset(this.error);
            	break;
            case 2:
                this.owner.runCommand(this.command);
                break;
            case 3:
                this.owner.runData(this.data, this.first, this.second, this.command, this.flags);
                break;
            case 4:
                this.owner.runError(this.error);
                break;
            case 5:
                this.owner.runRollback(this.error);
                break;
            case 6:
                this.owner.runWithArgs(this.error, this.arg1, this.arg2);
                break;
            case 7:
                this.owner.runNamed(this.name, this.error);
                break;
            }
            
            AddressResolver.wakeWaiters(this.lock);
        }
    }

    boolean isIdle() {
        return this.state == 0;
    }
    
    private CallTarget owner;
    
    /** The same synchronization lock used elsewhere. */
    private Object lock;
    
    /** Error of the deferred call. */
    private EdiParseException error;

    /** The kind of call which has been deferred; 0 when none. */
    private int state = 0;

    /** Name passed with the deferred call. */
    private String name;

    /** Possible arguments in the saved call. */
    private Object arg1;

    /** Possible arguments in the saved call. */
    private Object arg2;

    private byte[] data;
    private String first;
    private String second;
    private String command;
    private boolean[] flags;

}

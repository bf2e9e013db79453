package CalnoFen;

public class MultiStatement extends QueryCommand {

	private QueryCommand[] statements=null;
	private CursorWrapper cursor=null;
	private int index=-1;

	public MultiStatement(CoreConnection c, QueryCommand[] statements) throws Exception {
		super();
		this.connection=c;
		this.statements=statements;
		this.cursor=null;
		this.index=0;
	}

	public boolean next() {

		//check index
		index+=1;
		if (index > -1 && index < statements.length) {

			QueryCommand s=current();

			//moved to a valid spot
			this.metadata=s.getMetadata();
			this.warnings=s.getWarnings();
			this.errorState=s.getErrorState();

			return true;
		}
		else {
			//moved to an invalid spot
			this.metadata=null;
			this.index=-2;
			return false;
		}
	}

	public QueryCommand current() {
		if (statements == null) {
			return null;
		}
		else {
			if (index < statements.length && index >= 0) {
				return statements[index];
			}
			else {
				return null;
			}
		}
	}

	@Override
	public ResultCursor execute(QueryParameters params) throws Exception {

		//Store the parameters
		this.parameters=params;

		//Retrieve the current statement
		QueryCommand s=current();

		//Throw if no statement
		if (s == null) throw ExceptionFactory.create(ErrorCategory.STMT, "No statement to execute.");

		//Invoke the current statement
		ResultCursor temp=s.execute(this.parameters);

		//Declare and initialize cursor wrapper
		cursor=new CursorWrapper(this, temp);

		//Return cursor wrapper
		return cursor;
	}

	@Override
	public int getOptions() {
		int options=0;
		if (this.statements != null) {
			for (QueryCommand s : this.statements) {
				options|=s.getOptions();
			}
		}
		return options;
	}

	@Override
	public void closeAll() throws Exception {

		//Keeps the first exception, if any, and rethrows it.
		//Continues closing in the face of the exception
		Exception saved=null;

		//Close all statements.
		if (this.statements != null) {
			for (QueryCommand s : this.statements) {
				try {
					s.closeAll();
				}
				catch (Exception ex) {
					if (saved == null) saved=ex;
				}
			}

			//Reset the object
			this.index=-1;
			this.statements=null;
			this.metadata=null;
		}

		//Rethrow first exception (if any)
		if (saved != null) throw saved;
	}

	@Override
	public ResultCursor fetchResult() throws Exception {
		return null;
		//this method is a no-op for this class.
	}
}

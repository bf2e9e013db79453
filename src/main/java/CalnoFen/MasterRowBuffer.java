/*
 * Buffers offered rows and hands back those whose key values match a given parent row. With no key
 * mappings it is a plain list, read in order from a cursor that feed resets. With mappings,
 * JoinBuffer groups rows into HashBucket entries keyed by their converted key values; seek picks
 * the bucket matching the parent's boundary values, and next walks it. Callers offer rows until
 * offer returns false, then feed each parent and drain next until it returns null. buildFilter
 * turns the distinct buffered keys into a SQL condition.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MasterRowBuffer extends ArrayList<Row>{
	private int cursor=0;
	/**
	 * Defaults to 1, so offer reports the buffer full after the first row unless setLimit raises
	 * it.
	 */
	private int rowLimit=1;
	/**
	 * Stays null when no key mappings were given, and every method then falls back to the
	 * inherited list.
	 */
	private BufferStrategy joinBuffer=null;

	public MasterRowBuffer(KeyMap km, ResultColumn[] masterColumns,ResultColumn[] detailColumns) throws Exception{
		// A null or empty key map leaves joinBuffer null, which selects plain list mode.
		if(km!=null && km.size()>0)
			joinBuffer = new MasterRowBuffer.JoinBuffer(km, masterColumns, detailColumns);
	}
	
	public String buildFilter(int maxDetails,String prepareMsg,CoreConnectionProperties cp,MessageSink  inputSink) throws Exception{
		// Returns null in plain list mode; otherwise it wraps the options in a JoinFilterOptions
		// and delegates.
		return joinBuffer!=null?((JoinBuffer)joinBuffer).buildFilter(new JoinFilterOptions(maxDetails,prepareMsg,cp),inputSink):null;
	}
	
	public void feed(Row parentRow) throws Exception{
		if(joinBuffer!=null) {
			joinBuffer.seek(parentRow);
		}
		// Resetting the cursor lets each parent replay the whole list from the start in plain list
		// mode.
		cursor=0;
	}
	
	public Row next() {
		if(joinBuffer!=null) {
			return joinBuffer.next();
		}
		
		// Same as cursor >= size(): returns null once the list is used up.
		if(cursor+1>size()){
			return null;
		}
		
		return get(cursor++);
	}

	public boolean offer(Row dataRow) throws Exception{
		if(dataRow==null)
			return false;
		
		if(joinBuffer!=null){
			joinBuffer.add(dataRow);
			// Counts every row added, not distinct keys, against rowLimit. With the default limit
			// of 1, the first row makes this return false.
			return joinBuffer.count()<rowLimit;
		}

		add(dataRow);
		
		return size()<rowLimit;
	}
	
	public void setLimit(int nLimit){
		// Zero or negative limits are ignored, and the previous limit stays.
		if(nLimit>0)
			rowLimit=nLimit;
	}

	
	public int rowCount(){
		// In join mode this is every row added, while the Hashtable's own size() counts only
		// distinct keys.
		return joinBuffer!=null?joinBuffer.count():size();
	}
	
	@Override
	public void clear() {
		if(joinBuffer!=null)
			joinBuffer.reset();
		
		super.clear();
	}
	
	/**
	 * Maps each key bucket to itself; that bucket also collects the rows sharing those key values,
	 * so lookups depend on the buckets' equals and hashCode.
	 */
	class JoinBuffer extends Hashtable<Bucket,Bucket> implements BufferStrategy{
		private KeyMap source;
		private List<IndexKey> keys;
		private Bucket current;
		private int rowTotal=0;
		/**
		 * Holds the type code and length for each key position, taken from the sample values.
		 * Later boundary keys are converted to the master pair, and row keys to the detail pair.
		 */
		private int masterLow[],masterHigh[];
		private int detailLow[],detailHigh[];

		public JoinBuffer(KeyMap aSource, ResultColumn[] mColumns,ResultColumn[] dColumns) throws Exception{
			List<IndexKey> list = new ArrayList<IndexKey>();

			// The key order is fixed once here, so key lists built later line up position by
			// position.
			for( IndexKey key : aSource.keySet() ){
				list.add(key);
			}

			keys = list;
			source = aSource;
			
			initColumns(mColumns, dColumns);
		}
		
		private void initColumns(ResultColumn[] mColumns,ResultColumn[] dColumns) throws Exception{
			// Each sample row holds one fresh value per column type and is used only to learn each
			// key's type code and length.
			Row detailRowSource=makeSourceRow(dColumns);
			Row masterRowSource=makeSourceRow(mColumns);

			// Both calls run before the arrays are assigned, so their null checks skip conversion
			// here.
			Bucket dlow=buildBoundaryKeys(detailRowSource);
			Bucket mlow=buildKeys(masterRowSource);
			
			// Both sides must give one key value per position.
			Preconditions.check(dlow.size()==mlow.size());
			int keySize=dlow.size();
			masterLow=new int[keySize];
			masterHigh=new int[keySize];
			detailLow=new int[keySize];
			detailHigh=new int[keySize];
			
			for(int i=0; i<keySize; i++){
				ColumnValue cv=dlow.getValue(i);
				detailLow[i]=cv.getTypeCode();
				detailHigh[i]=cv.getLength();
				
				cv=mlow.getValue(i);
				masterLow[i]=cv.getTypeCode();
				masterHigh[i]=cv.getLength();
			}
		}
		
		private Row makeSourceRow(ResultColumn[] columns){
			Row r=new ArrayRow(0); 
			
			for(ResultColumn ci : columns){
				ColumnValue cv=KeyCodec.createValue(ci.getDataType(),source.getContext());
				r.addValue(cv);
			}
			
			return r;
		}

		private Bucket buildBoundaryKeys(Row row) throws Exception {
			HashBucket rowArray=new HashBucket(0); 
			
			int idx=0;
			for( IndexKey key : keys ){
				List<List<KeyPart>> list=source.get(key);
				
				// Only the first part of the first part list of each key is used; the two breaks
				// stop after it.
				for( List<KeyPart> nit : list ) {
					for(KeyPart part : nit) {
						KeyBoundary sec = part.getKeyRange().getBoundary();
						
						// The boundary must be a constant or point at a column index.
						Preconditions.check(((sec!=null) && (sec.isConstant() || sec.getIndex()>=0)),"Incorrect boundaries" );
						
						ColumnValue cv=sec.evaluate(row);
						
						if(masterLow!=null){
							cv=KeyCodec.convert(cv, masterLow[idx], masterHigh[idx],source.getContext());
							idx++;
						}
						
						rowArray.addKey(cv);
						break;
					}
					break;
				}
			}
			
			return rowArray;
		}
		
		private Bucket buildKeys(Row row) throws Exception {
			HashBucket rowArray=new HashBucket(0); 
			
			int idx=0;
			for( IndexKey key : keys ){
				// From the data row, construct key values 
				KeyBoundary sec = key.getBoundary();
				// Row keys must come from a column index, so constants are rejected here.
				Preconditions.check(sec!=null && sec.getIndex()>=0,"Incorrect keys" );
				
				ColumnValue cv=key.getBoundary().evaluate(row);
				
				if(detailLow!=null){
					cv=KeyCodec.convert(cv, detailLow[idx], detailHigh[idx], source.getContext());
					idx++;
				}
				
				rowArray.addKey(cv);
			}
			
			return rowArray;
		}
		
		@Override
		public void add(Row dataRow) throws Exception{
			// A new key bucket is stored as both key and value and then takes the row. A duplicate
			// key appends to the existing bucket, so size() counts distinct keys while rowTotal
			// counts rows.
			Bucket keys=buildKeys(dataRow);
			Bucket hc=keys;
			
			Bucket row2Buffer=null;
			
			if(!this.containsKey(hc)){
				row2Buffer=keys;
				super.put(hc, row2Buffer);
			}
			else{
				row2Buffer=get(hc);
			}
			
			row2Buffer.addRow(dataRow);
			rowTotal++;
		}

		@Override
		public void seek(Row parentRow) throws Exception {
			// With nothing buffered, this returns before building keys and leaves current as it
			// was.
			if(count() == 0)
				return;
			
			Bucket hc=buildBoundaryKeys(parentRow);

			if(this.containsKey(hc)){
				current=get(hc);
				// Rewinding lets the same bucket be replayed for another parent with equal keys.
				current.rewind();
			}
			else
				current=null;
		}
		
		@Override
		public Row next(){
			if(current==null)
				return null;
			
			return current.nextRow();
		}

		@Override
		public void reset() {
			for(Bucket aBuffer : this.values()){
				aBuffer.clear();
			}
			
			this.clear();
			rowTotal=0;
		}

		@Override
		public int count(){
			return rowTotal;
		}
		
		public String buildFilter(JoinFilterOptions jfo,MessageSink inputSink) throws Exception { 
			
			// A negative maxDetails turns the cap off, and the cap is compared with distinct key
			// buckets, not rows. Example: maxDetails 2 with three distinct keys logs a warning and
			// returns null.
			if(jfo.getMaxDetails()>=0 && this.size()>jfo.getMaxDetails()){
				inputSink.report(MessageCatalog.format("Detailed joining filter cannot be built since the number of master table's rows ["+this.size()+"] exceeded the value of maxDetails or LIMIT ["+jfo.getMaxDetails()+"]"), Severity.WARNING);
				return null;
			}
			
			List<Expression> row = new ArrayList<Expression>();
			int[] mask=new int[keys.size()];
			
			int idx=0;
			for( IndexKey key : keys ){
				List<List<KeyPart>> nlit = source.get(key);
				
				// A value of -1 marks a constant-boundary position, which is left out of the
				// filter. Otherwise the slot holds the detail type code, and the check below
				// relies on that code not being negative.
				mask[idx]=-1;
				
				for( List<KeyPart> nit : nlit ) {
					for(KeyPart part : nit) {
						KeyBoundary sec  = part.getKeyRange().getBoundary();
						
						Preconditions.check(((sec!=null) && (sec.isConstant() || sec.getIndex()>=0)),"Incorrect boundaries" );
						
						if(!sec.isConstant()){
							row.add( sec.getExpression() );
							mask[idx]=detailLow[idx];
						}
						
						break;
					}
					
					break;
				}
				
				idx++;
			}
			
			Expression[] keyArray = row.toArray(new Expression[row.size()]);
			
			// Create List of Lists
			List<List<Expression>> rows = new ArrayList<List<Expression>>();

			// Builds one value list per distinct key, keeping only unmasked positions in
			// keyArray's order; each value is converted, formatted as a SQL literal and wrapped in
			// an Identifier.
			for(Bucket keyList : this.values()) {
				// Each bucket holds the rows that share the same key.
				List<Expression> vals = new ArrayList<Expression>();
				
				for(int i=0;i<keyList.size();i++){
					if(mask[i]>=0){
						ColumnValue cv=keyList.getValue(i);
						
						if(detailLow!=null)
							cv=KeyCodec.convert(cv, detailLow[i], detailHigh[i], source.getContext());
						String sql = source.getContext().getFormatter(false).format(cv.getData());

						Identifier id = new Identifier(new DataType(TokenType.STRING, sql));

						// With a function configured, only values of the WRAPPED_KEY type are
						// wrapped in it.
						vals.add(jfo.useFunction() && mask[i]==KeyCodec.WRAPPED_KEY.type.getCode() ? jfo.applyFunction(id) : id);
					}
				}

				rows.add(vals);
			}

			RowValue[] rvs = new RowValue[rows.size()];
			
			for(int i = 0;i<rows.size(); i++) {
				List<Expression> nlist = rows.get(i);
				Expression[] vals = nlist.toArray(new Expression[nlist.size()]);
				
				rvs[i] = new RowValue(vals);
			}
			
			if(jfo.useFunction()){
				ColumnList<Expression> subList = new ColumnList<Expression>(); 
				
				int k=0;
				// i walks every position, while k indexes keyArray, which holds only the unmasked
				// expressions; each of those is replaced by a call of the function.
				for(int i=0; i<mask.length && k<keyArray.length; i++) {
					if(mask[i]>=0){
						subList.clear();
						subList.add(keyArray[k]);
						keyArray[k] = new ItemList(jfo.getFunction(), subList );
						k++;
					}
				}
			}
			
			// No master rows: a filter that matches nothing
			if(rvs.length==0) {
				return "(0=1)";
			}
			
			// Example: one key expression and one bucket give key = value, while two expressions
			// or two buckets give a row-value IN list.
			boolean need_in=keyArray.length!=1 || rvs.length!=1;

			JoinPair nj = need_in ? new JoinPair(new RowValue(keyArray),CompareOp.IN, new RowValue(rvs)) : new JoinPair(keyArray[0], CompareOp.EQUAL, rvs[0]);
			
			return "(" + SqlWriter.create().formatExpression(nj)+ ")";
		}
	}
	
	class HashBucket extends ArrayRow implements Bucket{
		private List<Row> rows=new ArrayList<Row>();
		private int cursor;
		
		public HashBucket(int capacity) {
			super(capacity);
		}
		
		@Override
		public void rewind() {
			// -1 makes the pre-increment in nextRow return index 0 first.
			cursor=-1;
		}

		@Override
		public Row nextRow() {
			cursor++;
			
			if(cursor<rows.size())
				return rows.get(cursor);
			
			return null;
		}
		
		@Override
		public void addRow(Row row){
			rows.add(row);
		}
		
		public void addKey(ColumnValue cv){
			addValue(cv);
		}
		
		@Override
		public int hashCode(){
			// Delegates to ArrayRow, which cannot see the private rows list, so the attached rows
			// play no part in the hash.
			return super.hashCode();
		}
	}
}

/*
 * Computes a SQL-style window function (aggregate, ROW_NUMBER, NTILE, LEAD/LAG, RANK, DENSE_RANK)
 * over a stream of rows. setup removes the PARTITION BY and ORDER BY arguments and creates the
 * maps that hold them. evaluate is then called once per input row: it groups rows into partition
 * group rows, or stores them in a sort-keyed map. finish produces the results: it computes each
 * group row directly, or walks the sorted rows through the inner WindowFrame, which keeps a ring
 * of accumulator rows and hands each row the accumulator covering its frame. Partition and order
 * maps can be published in, or taken from, shared tables keyed by partitionKey and orderKey, so
 * several operators can reuse one grouping or sort.
 */
package CalnoFen;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

class WindowOperator extends FunctionExpression implements WindowFunction {
	/**
	 * Sentinels compared by identity. A shared-table entry holding one of them means the key is
	 * registered but no data has been stored under it yet.
	 */
	static final PartitionMap EMPTY_CELL = new PartitionMap(null);
	static final RowMap<SortKey, Row> EMPTY_ROW = new RowMap<SortKey, Row>(null);
	
	private WindowFrame frame;
	private PartitionMap partitionMap;  
	/**
	 * Stays empty unless the PARTITION BY argument is a KeyedColumn; finish looks this key up in
	 * the shared table even when there is no partition.
	 */
	private String partitionKey = "";
	private JoinColumn partitionExpr;
	private String orderKey = ""; 
	private JoinColumn orderExpr;
	private RowMap<SortKey, Row> orderMap;
	/**
	 * With neither partition nor order, the first row evaluated becomes the single group row that
	 * every row shares.
	 */
	private Row anchorRow;
	/**
	 * Cell index of the first argument value in frameRows, set from outside through setRowIndex.
	 */
	private int rowIndex;
	private Row frameRows;
	private int windowSize;
	/**
	 * These four fields are filled only by initState. In processRows they receive the
	 * peer-comparison rank, the new-partition flag, the running row offset and the partition size,
	 * and the evaluators read them through the getters below.
	 */
	private int offset;
	private boolean reversed;
	private int counter;
	private int limit;
	/**
	 * Held only while finish runs, and set back to null once handed to the caller, so release
	 * never closes a buffer that has already been returned.
	 */
	private BufferedRows output;
	private boolean hasFrameSpec;

	private Hashtable<String, Object> options;
	/**
	 * Stored upper case so needsBuffering can match getFunctionName() regardless of case.
	 */
	private static HashSet<String> specialFunctionNames = new HashSet<String>();
	static {
		specialFunctionNames.add(FunctionNames.ROW_NUMBER.toUpperCase());
		specialFunctionNames.add(FunctionNames.NTILE.toUpperCase());
		specialFunctionNames.add(FunctionNames.LEAD.toUpperCase());
		specialFunctionNames.add(FunctionNames.LAG.toUpperCase());
		specialFunctionNames.add(FunctionNames.RANK.toUpperCase());
		specialFunctionNames.add(FunctionNames.DENSE_RANK.toUpperCase());
	}

	public WindowOperator(ItemList expr, WindowFrameSpec windowAttr, JoinColumn oper) throws Exception {
		super(expr, oper);
		frame = new WindowFrame(windowAttr, this);
		hasFrameSpec = (expr.getWindowSpec().getItems() != null && !expr.getWindowSpec().getItems().isEmpty());
		// A function called with no arguments gets one null-valued argument column.
		if (expr.getArguments() == null || expr.getArguments().size() == 0) {
			replaceParameter(null, new ArgumentColumn(Identifier.getNullValue(), this, ""));
		}
		// options stays null unless IGNORE NULLS was given, in which case it holds one
		// "ignore_nulls" entry.
		if ((expr instanceof NullTreatmentCall) && ((NullTreatmentCall)expr).isIgnoreNulls()) {
			options = new Hashtable<>();
			options.put("ignore_nulls", Boolean.TRUE);
		}
	}

	 private static void setCell(Row row, int index, Value value) {
		row.set(index, value);
	}

	/**
	 * Feeds row's values into the accumulator of the given anchor row: collectRows and getRow read
	 * from frameRows when called with no criteria. The remaining arguments are stored for the
	 * evaluators before computeValue runs.
	 */
	private void initState(Row row, Row anchorRow, int rowIndex, boolean reversed, int counter, int limit) throws Exception {
		setCurrentRow(anchorRow, false);
		frameRows = row;
		this.offset = rowIndex;
		this.reversed = reversed;
		this.counter = counter;
		this.limit = limit;
		computeValue(null);
	}

	/**
	 * Puts this operator first, then its non-partition, non-order children in order. Example:
	 * exprs [a] with children [x, PARTITION p, y] becomes [this, x, y, a].
	 */
	@Override
	public List<JoinColumn> expandColumns(List<JoinColumn> exprs) {
		if (exprs == null) exprs = new ArrayList<JoinColumn>();
		exprs.add(0, this);		
		int index = 1;
		for (JoinColumn expr: getChildren()) {
			if (!expr.isOrderBy() && !expr.isPartitionBy()) {
				exprs.add(index++, expr);
			}
		}
		return exprs;
	}

	/**
	 * The rowIndex argument is used here as the window size, not as a cell index.
	 */
	@Override
	public Value execute(Row row, Row anchorRow, int rowIndex) throws Exception {
		this.windowSize = rowIndex;
		setRowCount(rowIndex);
		setCurrentRow(anchorRow, true);
		return computeValue(row);
	}
	
	@Override
	protected int getWindowSize() {
		return windowSize;
	}
	
	/**
	 * Function names are matched case-insensitively. LEAD and LAG share one evaluator that differs
	 * only in its boolean flag (true for LAG), and any other name falls back to the parent's
	 * evaluator.
	 */
	@Override
	protected FunctionEvaluator createOperator(ColumnExpr param, ScanSettings options) throws Exception {
		ColumnExpr row = param;
		if (StringUtils.equalsIgnoreCase(getFunctionName(), FunctionNames.LEAD)) {
			return new LeadLagFunction(this, row, options, false);
		} else if (StringUtils.equalsIgnoreCase(getFunctionName(), FunctionNames.LAG)) {
			return new LeadLagFunction(this, row, options, true);
		} else if (StringUtils.equalsIgnoreCase(getFunctionName(), FunctionNames.NTILE)) {
			return new NtileFunction(this, row, options);
		} else if (StringUtils.equalsIgnoreCase(getFunctionName(), FunctionNames.ROW_NUMBER)) {
			return new RowNumberEvaluator(this, row, options);
		} else if (StringUtils.equalsIgnoreCase(getFunctionName(), FunctionNames.RANK)) {
			return new RankFunction(this, row, options);
		} else if (StringUtils.equalsIgnoreCase(getFunctionName(), FunctionNames.DENSE_RANK)) {
			return new DenseRankFunction(this, row, options);
		}
		return super.createOperator(param, options);
	}
	
	/**
	 * Reuses partition and order data already built by another operator. Returns true only when
	 * pre-sorted order data exists under orderKey and is not the EMPTY_ROW sentinel, and either
	 * there is no PARTITION BY or filled partition data exists under partitionKey. A
	 * partition-only window always returns false.
	 */
	@Override
	public boolean bindLookups(Hashtable<String, PartitionMap> vars, Hashtable<String, RowMap<SortKey, Row>> preSortedData) {
		boolean hasCopy = (partitionExpr == null);
		if (partitionExpr != null && vars.containsKey(partitionKey)) {
			PartitionMap partitionData = vars.get(partitionKey);
			if (partitionData != EMPTY_CELL) {
				if (orderExpr == null) return false; 
				partitionMap = partitionData;
				hasCopy = true;
			}
		}
		if (orderExpr != null && preSortedData.containsKey(orderKey)) {
			RowMap<SortKey, Row> orderData = preSortedData.get(orderKey);
			if (orderData == EMPTY_ROW) return false; 

			orderMap = orderData;
		}
		else return false;
		return hasCopy;
	}

	/**
	 * Called once per input row, in one of three modes: no partition and no order (one shared
	 * group), partition only (result computed per group), or order present (row kept in the sort
	 * map for finish).
	 */
	@Override
	public void evaluate(Row row, int index, Hashtable<String, PartitionMap> vars, Hashtable<String, RowMap<SortKey, Row>> sortedVars) throws Exception {
		// Every row's result cell is set to the anchor row's cell, so all rows share one
		// accumulator that finish completes with compute(anchorRow).
		if (partitionExpr == null && orderExpr == null) {
			prepare();
			if (anchorRow == null) anchorRow = row;
			initState(row, anchorRow, 0, false, 0, index);
			setCell(row, getResultIndex(), anchorRow.getCell(getResultIndex())); 
			return;
		} 
		boolean needsPartition = false, needsAppend = false;
		if (partitionExpr != null) {
			needsPartition = (orderExpr == null);   
			// The partition map is filled only when no filled shared map exists; a rebound shared
			// map is not rebuilt.
			needsAppend    = (!vars.containsKey(partitionKey) || vars.get(partitionKey) == EMPTY_CELL);  
			if (needsPartition || needsAppend) {
				prepare();
				Row ptn = null;
				SortKey key = (SortKey) partitionExpr.compute(row);
				key.setKeyMode(true);
				ptn = partitionMap.lookup(key);
				if (ptn == null) {
					// first row of a new partition becomes the partition's group row
					row.setCount(0);
					// The group row's count starts at 0 and is raised by one for every row of its
					// partition, including itself, so it ends as the partition size that
					// processRows later uses.
					partitionMap.store(key, (Row) row);
					if (needsPartition) { 
						initState(row, row, 0, true, 0, index);
					}
					ptn = row;
				}
				else if (needsPartition) {
					initState(row, ptn, 0, false, 0, index); 
					// A later row of a partition takes the group row's result cell, so the value
					// computed for the group in finish applies to all of its rows.
					setCell(row, getResultIndex(), ptn.getCell(getResultIndex())); 
				}
				ptn.setCount(ptn.getCount() + 1);       
			}
		}
		// Rows are kept in sort-key order unless a filled shared sorted map already exists under
		// orderKey.
		if (orderExpr != null && (!sortedVars.containsKey(orderKey) || sortedVars.get(orderKey) == EMPTY_ROW)) {
			SortKey order = (SortKey) orderExpr.compute(row);
			order.setKeyMode(false); 
			orderMap.put(order, row);
		}
	}

	/**
	 * Returns null when there is no ORDER BY, since results are then written into the group rows
	 * themselves. Otherwise it returns the buffered output of the ordered walk.
	 */
	@Override
	public BufferedRows finish(ScanSettings opts, int rowCount, Hashtable<String, PartitionMap> vars, Hashtable<String, RowMap<SortKey, Row>> sortedVars) throws Exception {
		prepare();
		// If the partition key is registered in the shared table, this map is published there and
		// kept rather than cleared.
		boolean needsCopy = vars.containsKey(partitionKey);
		if (needsCopy) {
			vars.put(partitionKey, partitionMap);
		}
		if (orderExpr == null) {
			if (partitionExpr == null) {
				compute(anchorRow);  
				return null;
			}
			for (Row ptn: partitionMap.values()) {
				compute(ptn);
			}
			if (!needsCopy) partitionMap.clear();
		} else {
			boolean isCopy = sortedVars.containsKey(orderKey);
			if (isCopy) {
				sortedVars.put(orderKey, orderMap);
			}
			// windowSize stays 0 during the walk and is set to the result index afterwards. In
			// two-pass mode a rank list is collected so that the buffered partitions can be
			// replayed.
			windowSize = 0;
			output = new BufferedRows(opts); 
			processRows(!isTwoPass(), true, orderMap.sortKeys(), orderMap.values(), output, 0, orderMap.sortKeys().size(), isTwoPass() ? new ArrayList<Integer>(): null, partitionExpr, opts, rowCount);
			windowSize = getResultIndex();
			output.complete(orderMap.values(), rowCount); 
			if (!isCopy) orderMap.clear();
			BufferedRows records = output;
			output = null;
			return records;
		}
		return null;
	}

	// Walks the sorted rows, tracking peer groups and partitions. When useQueue is false the rows
	// of each partition are buffered first and then replayed through the frame.
	private void processRows(boolean useQueue, boolean needsOutput, Collection<SortKey> rowKeys, Collection<Row> rows, BufferedRows results, int rowOffset, int rowIndex, List<Integer> rankList, JoinColumn windowPartitionExpr, ScanSettings opts, int rowCount) throws Exception {
		Row ptn = null;
		SortKey rowKey = null;
		Row newPtn;
		int idx = 0;
		boolean finishedFrame = false;
		boolean isNewPtn = true;
		int rank;   
		// Only buffered mode (useQueue false) collects a partition's rows here before replaying
		// them.
		BufferedRows storedResults = (useQueue) ? null : new BufferedRows(opts);
		try {
			Iterator<SortKey> iter = (rowKeys != null) ? rowKeys.iterator() : null;
			Iterator<Row> rowIter = rows.iterator();
			while (rowIter.hasNext() && !finishedFrame) {
				Row orderedRow = rowIter.next();
				frame.setKey(orderedRow, getResultIndex());
				if (needsOutput) results.registerRow(orderedRow);
				if (iter != null) {
					SortKey key = iter.next();
					// In RANGE mode, rank is 0 for a row whose key compares equal to the current
					// peer group's key, and nonzero when a new peer group starts. In ROWS mode
					// every row gets rank 1, so each row is its own group. The key mode is turned
					// on only for the comparison and then restored, because the key stays in the
					// sorted map.
					if (rowKey != null && !frame.isRowsMode()) {
						key.setKeyMode(true);
						try {
							rank = key.compare(rowKey, opts);
							if (rank != 0) rowKey = key;
						}
						finally {
							key.setKeyMode(false);
						}
					} else {
						rowKey = key;
						rank = 1;
					}
					if (rankList != null) rankList.add(rank);
				}
				else {
					// Replays have no sort keys, so they read the ranks recorded in the first
					// pass; the sub-list passed in lines its indexes up with idx starting at 0.
					rank = rankList.get(idx);
				}
				// Only rows that start a peer group can change partition or advance the frame, so
				// peers share one frame position and get the same result.
				if (rank != 0) {   
					if (windowPartitionExpr != null) {
						SortKey key = (SortKey) windowPartitionExpr.compute(orderedRow);
						key.setKeyMode(true);
						newPtn = partitionMap.lookup(key);
						if (newPtn != ptn) {
							if (!useQueue && storedResults.getRowCount() > 0) {
								// The stored rows are exactly the previous partition's, and the
								// rank sub-list ending at idx covers them. rowOffset grows by that
								// partition's size.
								processRows(true, false, null, storedResults.getRows(), storedResults, 0, storedResults.getRowCount(), rankList.subList(idx - storedResults.getRowCount(), idx), null, opts, Integer.MAX_VALUE);
								storedResults.reset();
								rowOffset += rowIndex;
							}
							isNewPtn = true;
							// The walk stops after this row once output holds at least rowCount
							// rows; replays pass Integer.MAX_VALUE so they never stop early.
							finishedFrame = results.getRowCount() >= rowCount;
							ptn = (Row) newPtn;
							rowIndex = newPtn.getCount();
						}
					}
					if (useQueue) {
						frame.advance(isNewPtn, rowIndex);
					}
				}
				if (!useQueue) {
					storedResults.append(orderedRow);
				}
				else {
					// The ordered row is added to every open accumulator slot, and addToFrame then
					// assigns the result of the slot that covers this row's frame.
					for (Row frameRow: frame.getRows()) {
						initState(orderedRow, frameRow, rank, isNewPtn, rowOffset, rowIndex);
					}
					frame.addToFrame(orderedRow);
					isNewPtn = false;
				}
				idx++;
			}
			if (useQueue) {
				frame.flushFrame();
			}
			else {
				// The last partition is never followed by a partition change, so it is replayed
				// here.
				processRows(true, false, null, storedResults.getRows(), storedResults, 0, storedResults.getRowCount(), rankList.subList(idx - storedResults.getRowCount(), idx), null, opts, Integer.MAX_VALUE);
			}
		}
		finally {
			if (storedResults != null) storedResults.close();
		}
	}

	/**
	 * Ranking and offset functions always buffer, and so does any frame that isUnbounded reports
	 * as bounded.
	 */
	@Override
	public boolean needsBuffering() {
		return specialFunctionNames.contains(getFunctionName().toUpperCase()) || !frame.isUnbounded();
	}

	@Override
	public String getPartitionKey() {
		return partitionKey;
	}

	@Override
	public String getOrderKey() {
		return orderKey;
	}

	@Override
	public void release() {
		if (output != null) {   
			output.close();
			output = null;
		}
		if (partitionMap != null) partitionMap.clear();
		if (orderMap != null) orderMap.clear();
	}

	@Override
	public List<ColumnExpr> getChildren() { 
		return super.getChildren();
	}

	/**
	 * Parameters are iterated over a copy because replaceParameter removes the PARTITION BY and
	 * ORDER BY arguments from the live list.
	 */
	@Override
	public void setup(ScanSettings opts) throws Exception {
		super.setup(opts);
		List origParams = getParameters();
		if (origParams != null) {
			List params = new ArrayList<>();
			params.addAll(origParams);
			for (ColumnExpr param: (List<ColumnExpr>) params) {
				if (param.isPartitionBy()) {
					partitionMap = new PartitionMap(opts);
					partitionExpr = param;
					if (param instanceof KeyedColumn) {    
						partitionKey = ((KeyedColumn)param).getPartitionName();
					}
				} else if (param.isOrderBy()) {
					orderMap = new RowMap<SortKey, Row>(opts);
					orderExpr = param;
					if (param instanceof KeyedColumn) {
						orderKey = ((KeyedColumn)param).getOrderName();
					}
				} else continue;
				replaceParameter(param, (ColumnExpr) null);
			}
		}
		// validateFrame runs only when bounds were given but the window spec's item list is empty.
		if (frame.hasBounds() && !hasFrameSpec) {
			FunctionEvaluator.validateFrame(getFunctionName());
		}
		configureWindow(partitionExpr, orderExpr, frame.hasBounds());
		initialize();
	}

	/**
	 * With no criteria, returns one cell per parameter from frameRows starting at rowIndex + 1;
	 * for example, rowIndex 3 with two parameters yields cells 4 and 5.
	 */
	@Override
	protected List<Value> collectRows(Row criteria) throws Exception {
		if (criteria != null) return super.collectRows(criteria);
		List<Value> list = null;
		if (getParameters() != null) {
			list = new ArrayList<Value>();
			int colIndex = rowIndex + 1;
			for (int i=0; i<getParameters().size(); i++) {
				list.add(frameRows.getCell(colIndex++));
			}
		}
		return list;
	}

	@Override
	protected Value getRow(Row criteria) throws Exception {
		return (criteria == null) ? frameRows.getCell(rowIndex) : 
				super.getRow(criteria);
	}

	/**
	 * Returns the rank value last passed to initState, which is 0 for a peer row in processRows.
	 */
	public int getOffset() throws Exception {
		return offset;
	}

	public boolean isReversed() throws Exception {
		return reversed;
	}

	public int getLimit() throws Exception {
		return limit;
	}

	@Override
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	@Override
	public boolean isLazy() {
		return false;
	}

	@Override
	public boolean isOrdered() {
		return false;
	}
	
	@Override
	public boolean isCacheable() {
		return true;
	}

	public Hashtable<String, Object> getOptions() {
		return options;
	}

	
	/**
	 * Tracks the frame's position inside one partition. It keeps up to period accumulator rows
	 * (slots) that start one position apart, reuses them as a ring, and holds back rows whose
	 * FOLLOWING range has not yet been seen.
	 */
	class WindowFrame {
		private final FunctionExpression owner;
		private boolean rowsMode;
		private FrameBound startBound;   
		private FrameBound endBound;     
		private final Row buffer;
		private final List<Row> rows = new ArrayList<Row>(); 
		private int cellIndex;  

		/**
		 * Preceding and following extents; 1073741822 stands for unbounded. computeBounds replaces
		 * the initial values in the constructor.
		 */
		private int startOffset = 1073741823;  
		private int endOffset = 0;                    

		/**
		 * The extents clipped to the current partition size by setWindow.
		 */
		private int followingSpan = 0;   
		private int precedingSpan = 0;   
		private int span;       
		
		/**
		 * period is the ring size. position is the 0-based frame step in the partition, and counts
		 * peer groups in RANGE mode.
		 */
		private int period;     
		private int position = -1;     
		private int totalWidth = 1073741823;       
		private int size;       

		private boolean first = true;

		private final PendingQueue queue = new PendingQueue();

		
		/**
		 * Holds one RowQueue per frame step for rows still waiting for their following rows,
		 * oldest first.
		 */
		class PendingQueue extends ArrayDeque<RowQueue> {
			private RowQueue last;

			private PendingQueue() {
			}

			RowQueue pushQueue() {
				last = new RowQueue();
				add(last);
				return last;
			}

			RowQueue currentQueue() {
				return last;
			}

			RowQueue nextQueue() {
				return poll();
			}

			boolean isDrained() {
				return isEmpty();
			}
		}


		class RowQueue {
			private Queue<Row> queue = new LinkedList<Row>();

			private RowQueue() {
			}

			void enqueue(Row row) {
				queue.add(row);
			}

			Row dequeue() {
				return queue.poll();
			}
		}


		WindowFrame(WindowFrameSpec windowAttr, FunctionExpression owner) throws Exception {
			if (windowAttr != null) {
				rowsMode = windowAttr.getUnit().equals(FrameUnit.ROWS);
				this.startBound = windowAttr.getStart();
				this.endBound = windowAttr.getEnd();
			}
			this.owner = owner;
			this.cellIndex = 0;
			this.buffer = new ArrayRow(0);  
			computeBounds();
		}

		private Exception boundaryError() {
			return ExceptionWrapper.wrap(new ErrorInfo(ErrorCategory.STMT,
					"Boundary value should be a positive number of the integer type in the range 1-1073741822"));
		}

		/**
		 * Accepts only a positive int literal in 1..1073741822, so 0 PRECEDING is rejected.
		 */
		private int parseBoundary(Expression expr) throws Exception {
			int value;
			if (!(expr instanceof Identifier)) throw boundaryError();
			if (((Identifier)expr).hasAlias()) {
				if (((Identifier)expr).getIntValue() != 4) throw boundaryError();
				
				Object obj = ((Identifier)expr).getValue();
				if (!(obj instanceof Integer)) throw boundaryError();
				
				value = (Integer)obj; 
			}
			else {  
				DataType type = expr.getResult();
				if (type == null) throw boundaryError();
				value = type.getInt(-1); 
			}
			if (!(value > 0 && value <= 1073741822)) throw boundaryError();		
			return value;
		}

		/**
		 * A missing start means unbounded preceding and a missing end means current row. Example:
		 * 2 PRECEDING to 1 FOLLOWING gives start 2, end 1, totalWidth 4; two unbounded ends give
		 * 2147483645, which still fits in an int.
		 */
		private void computeBounds() throws Exception {
			startOffset = (startBound != null && !startBound.getType().equals(FrameBoundType.UNBOUNDED_PRECEDING)) ?  
					((startBound.getType().equals(FrameBoundType.CURRENT_ROW)) ? 0 : parseBoundary(startBound.getValue())) : 1073741822;
			
			endOffset = (endBound != null && !endBound.getType().equals(FrameBoundType.CURRENT_ROW)) ?
					((endBound.getType().equals(FrameBoundType.UNBOUNDED_FOLLOWING)) ? 1073741822 : parseBoundary(endBound.getValue())) : 0;
			totalWidth = startOffset + endOffset + 1;

			size = totalWidth;
			span = size;
		}

		/**
		 * Example with 2 PRECEDING to 1 FOLLOWING and a 10-row partition: followingSpan 1,
		 * precedingSpan 2, span 4, period 4. A 3-row partition with unbounded preceding gives
		 * period 3.
		 */
		private void setWindow(int size) {
			this.size = size;
			followingSpan = Math.min(this.size, endOffset);   
			precedingSpan = Math.min(this.size, startOffset);
			span = (followingSpan + precedingSpan + 1);
			period = Math.min(totalWidth, this.size);
		}

		private void reset(int rowIndex) throws Exception {
			flushFrame();  
			position = -1; 
			setWindow(rowIndex);
			rows.clear();
		}

		/**
		 * True exactly when precedingSpan reaches size, that is, when the frame start covers the
		 * whole partition; one slot 0 then accumulates everything and is never reset.
		 */
		private boolean isPastEnd() { return span > (size + followingSpan); }

		/**
		 * With span 4 and period 4, position 5 reads slot 2 while previousIndex gives slot 1. The
		 * read trails by followingSpan, so the slot read has seen the row's following rows.
		 */
		private int currentIndex() {
			return isPastEnd() ? 0 : (Math.max(0, position - span + 1) % period);  
		}

		private int previousIndex() {
			return isPastEnd() ? -1 : (Math.max(-1, position - span) % period);  
		}

		public boolean isRowsMode() {
			return rowsMode;
		}

		public boolean hasBounds() {
			return startBound != null || endBound != null;
		}

		public void setKey(Row row, int cellIndex) {
			buffer.clear();
			buffer.setCount(row.getCount());
			buffer.add(row.getCell(cellIndex));
		}

		/**
		 * Must be called once per peer group before that group's rows are added to the slots.
		 */
		public void advance(boolean isNewPtn, int rowCount) throws Exception {
			if (isNewPtn) {
				reset(rowCount);
			}
			position++;
			first = true;
			int startIndex = (position > 0 && !isPastEnd()) ? Math.min(position, followingSpan + precedingSpan) : 0;  
			int endIndex = currentIndex();  
			int prevIndex = previousIndex(); 
			
			// Grows the ring by copying the template row set by setKey until it reaches the needed
			// indexes.
			while (Math.max(endIndex, startIndex) >= rows.size()) {
				rows.add(buffer.copy());    
			}
			for (int i = 0; i < rows.size(); i++) {
				Row row = rows.get(i);
				AccumulatorValue cell = (AccumulatorValue) row.getCell(cellIndex); 
				if (owner.isIncremental()) {
					cell = cell.copy();
					owner.compute(row);
				}
				// The slot at previousIndex has just moved past its frame, so it is cleared and
				// starts again from the current row. At position 0 every slot is cleared.
				if (position == 0 || i == prevIndex) {  
					cell.reset();
				} 
				setCell(row, cellIndex, cell);
			}
		}

	
		/**
		 * For a non-incremental owner the cell is copied, so the rows given this result keep the
		 * value as of this step.
		 */
		private AccumulatorValue currentCell() throws Exception {
			int cellIndex = currentIndex();
			AccumulatorValue cell = (AccumulatorValue) rows.get(cellIndex).getCell(WindowFrame.this.cellIndex);
			if (!owner.isIncremental()) cell = cell.copy();
			return cell;
		}

		/**
		 * With no FOLLOWING extent the row gets its result at once. Otherwise its group is queued
		 * until endOffset later groups have arrived, and then the oldest queued group is given the
		 * current cell.
		 */
		public void addToFrame(Row row) throws Exception {
			AccumulatorValue outputCell = currentCell();
			if (endOffset <= 0) {
				setCell(row, owner.getResultIndex(), outputCell);
				return;
			}
			RowQueue rq;
			boolean empty = true;
			if (first) {  
				first = false;
				empty = (queue.size() < endOffset);
				rq = queue.pushQueue();
			}
			else {
				rq = queue.currentQueue();
			}
			rq.enqueue(row);
			if (empty) return;

			// the oldest pending rows now have their full following range
			rq = queue.nextQueue();  
			while (rq != null) {
				row = rq.dequeue();
				if (row != null) {
					setCell(row, owner.getResultIndex(), outputCell);
				}
				else break;
			}
		}

		/**
		 * Completes the partition: incremental slots are computed, then each still-queued group
		 * gets the cell of a further step. In RANGE mode the window is first resized to the number
		 * of peer groups seen.
		 */
		public void flushFrame() throws Exception {
			if (owner.isIncremental()) {
				for (Row row: rows) {
					owner.compute(row);
				}
			}
			if (queue.isDrained()) return;

			if (!isRowsMode()) setWindow(position + 1);

			while (!queue.isDrained()) {
				position++;
				AccumulatorValue outputCell = currentCell();
				RowQueue rq = queue.nextQueue();
				while (rq != null) {
					Row row = rq.dequeue();
					if (row != null) {
						setCell(row, owner.getResultIndex(), outputCell);
					}
					else break;
				}
			}
		}

		/**
		 * Reports unbounded when there is no start bound, or in RANGE mode with UNBOUNDED
		 * PRECEDING and an end that is missing or CURRENT ROW. Every ROWS frame with a start bound
		 * reports as bounded.
		 */
		public boolean isUnbounded() {
			return startBound == null || ((isRowsMode() || (!startBound.getType().equals(FrameBoundType.UNBOUNDED_PRECEDING)  
						|| (endBound != null && !endBound.getType().equals(FrameBoundType.CURRENT_ROW)))) ? false : true);                    
		}

		public List<Row> getRows() {
			return rows;
		}
	}
}

/*
 * Wraps a result cursor and forwards every call to it unchanged, while each successful next() also
 * reads the key column and folds that value into a running maximum. The constructor finds the key
 * column and then reads its SQL type, in that order, because the type lookup needs the index.
 * Callers iterate the rows and then read getMaxValue. If no column matches settings.keyColumn,
 * nothing is tracked and the maximum stays null.
 */
package CalnoFen;

import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;

// MaxColumnResultSet wraps the incoming result cursor and tracks the max value of the key column
public class MaxColumnResultSet implements ResultCursor {

	private ColumnDefs settings;
	private ResultCursor source;
	
	private ResultColumn[] columns;
	// index of the key column, -1 if no column matches
	private int keyIndex = -1;
	
	/**
	 * TIMESTAMP is only a default. initKeyType overwrites it when a key column is found, and when
	 * none is found the value is never used.
	 */
	private int keyType = Types.TIMESTAMP;
	private Object maxValue;
	
	public MaxColumnResultSet(ResultCursor source, ColumnDefs settings) throws Exception {
		this.source = source;
		this.settings = settings;
		findKeyColumn();
		initKeyType();
	}
	
	public boolean hasNext() throws Exception {
		return source.hasNext();
	}

	/**
	 * The key value is read only after the source has actually advanced, so a false return adds
	 * nothing to the maximum.
	 */
	public boolean next() throws Exception {
		boolean result = source.next();
		if (keyIndex > -1 && result)
			updateMax(source.getTypedValue(keyIndex, keyType));
		return result;
	}

	public boolean move(int direction) throws Exception {
		return source.move(direction);
	}

	public void close() throws Exception {
		source.close();
	}

	/**
	 * The column array is fetched from the source once and cached for later calls.
	 */
	public ResultColumn[] getColumns() throws Exception {
		if (columns == null)
			columns = source.getColumns();
		return columns;
	}
	
	public Object getValue(int index) throws Exception {
		return source.getValue(index);
	}
	
	public Object getTypedValue(int column, int type) throws Exception {
		return source.getTypedValue(column, type);
	}
	
	public int getFetchSize() throws Exception {
		return source.getFetchSize();
	}

	public int getUpdateCount() throws Exception {
		return source.getUpdateCount();
	}
	
	public int getRowCount() throws Exception {
		return source.getRowCount();
	}
	
	public void setObserver(CursorObserver observer) {
		source.setObserver(observer);
	}
	
	public Object getMaxValue() {
		return maxValue;
	}
	
	private void initKeyType() throws Exception {
		if (keyIndex > -1)
			keyType = source.getColumns()[keyIndex].getDataType();
	}
	
	/**
	 * For each column, the alias is compared first when it is non-null and the name after that,
	 * both ignoring case. The first column that matches either way wins.
	 */
	private void findKeyColumn() throws Exception {
		ResultColumn[] list = source.getColumns();
		for (int i = 0; i < list.length; i++) {
			if (list[i].getAlias() != null && StringUtils.equalsIgnoreCase(settings.keyColumn, list[i].getAlias())) {
				keyIndex = i;
				break;
			}
			else if (StringUtils.equalsIgnoreCase(settings.keyColumn, list[i].getName())) {
				keyIndex = i;
				break;
			}
		}
	}
	
	
	/**
	 * Dates and timestamps are wrapped as DateTimeValue so they can be compared. The first
	 * non-null value is stored as-is, and later values replace it only when they are larger for
	 * TIMESTAMP, DATE, BIGINT, INTEGER or VARCHAR keys. For any other key type the first value is
	 * kept.
	 */
	private void updateMax(Object value ) throws ProcessingException {
		if (value == null)
			return;
		
		if (keyType == Types.DATE) {
			// make sure we convert it to DateValue before comparison
			value = new DateTimeValue((Date)value);
		}
		else {
			// make sure we convert it to DateTimeValue before comparison
			if (value instanceof Timestamp) {
				value = new DateTimeValue((Timestamp)value);
			}
			
		}
		
		if (maxValue == null) {
			maxValue = value;
		}
		else {
			if (keyType == Types.TIMESTAMP) {
				if (((DateTimeValue)value).compareTo((DateTimeValue)maxValue) > 0)
					maxValue = value;
			}
			else if (keyType == Types.DATE) {
				if (((DateTimeValue)value).compareTo((DateTimeValue)maxValue) > 0)
					maxValue = value;
			}
			else if (keyType == Types.BIGINT) {
				if ((Long)value > ((Long)maxValue).longValue())
					maxValue = value;
			}
			else if (keyType == Types.INTEGER) {
				if (((Integer)value).intValue() > ((Integer)maxValue).intValue())
					maxValue = value;
			}
			else if (keyType == Types.VARCHAR) {
				String newvalue = (String) value, oldvalue = (String)maxValue;
				// Hex strings are compared only when both have the same length, as text. For
				// example, "0x0100" beats "0x00ff" because '1' > '0', while "0x100" and "0x00ff"
				// are not compared at all.
				if (newvalue.startsWith("0x") && oldvalue.startsWith("0x")) {
					if (newvalue.length() == oldvalue.length() && newvalue.compareTo(oldvalue) > 0)
						maxValue = value;
				}
				else if (StringUtils.isNumeric(newvalue) && StringUtils.isNumeric(oldvalue)) {
					// Both strings must pass isNumeric and are then compared as longs, with
					// Long.MIN_VALUE as the parse fallback. A pair that is neither both hex nor
					// both numeric leaves the maximum unchanged.
					if (StringUtils.toLong(newvalue, Long.MIN_VALUE) > StringUtils.toLong(oldvalue, Long.MIN_VALUE))
						maxValue = value;
				}
			}


			
		}
	}
}

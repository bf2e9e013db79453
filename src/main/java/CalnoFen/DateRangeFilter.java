/*
 * Holds an optional start and end date for a range filter, read from or written as start:end text
 * in yyyy-MM-dd form. Each date that is set is written as its own column, under startColumn or
 * endColumn. One static formatter is shared by all instances, so each parse or format locks on it,
 * because SimpleDateFormat is not thread-safe.
 */
package CalnoFen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class DateRangeFilter extends ColumnBase {
	private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	public Date startDate = null;
	public Date endDate = null;
	
	private String startColumn;
	private String endColumn;

	public DateRangeFilter(String formatter, String startColumn, String endColumn) {
		super(formatter);
		
		this.startColumn = startColumn;
		this.endColumn = endColumn;
	}

	public void setStart(final Date newStartDate) {
		this.startDate = newStartDate;
	}

	public void setStart(final String startDate) throws ParseException {
		Date parsed;
		synchronized (DATE_FORMAT) { parsed = DATE_FORMAT.parse(startDate); }
		setStart(parsed);
	}

	public Date getStart() {
		return startDate;
	}

	public String formatStart() {
		String startDateStr = "";
		// An unset date formats as the empty string, so toString of an empty range is just a
		// colon.
		if (this.startDate != null) synchronized (DATE_FORMAT) { startDateStr = DATE_FORMAT.format(this.startDate); }
		return startDateStr;
	}

	public void setEnd(final Date endDate) {
		this.endDate = endDate;
	}

	public void setEnd(final String endDate) throws ParseException {
		Date parsed;
		synchronized (DATE_FORMAT) { parsed = DATE_FORMAT.parse(endDate); }
		setEnd(parsed);
	}
	
	public Date getEnd() {
		return endDate;
	}

	public String formatEnd() {
		String endDateStr = "";
		if (this.endDate != null) synchronized (DATE_FORMAT) { endDateStr = DATE_FORMAT.format(this.endDate); }
		return endDateStr;
	}

	@Override
	protected void writeTo(final StringBuffer sb) {
		// Only dates that are set are written; with neither set, nothing is appended.
		if (startDate != null) {
			ColumnBase writeHelper = new ColumnBase(startColumn, this.formatStart());
			writeHelper.appendTo(sb);
		}
		if (endDate != null) {
			ColumnBase writeHelper = new ColumnBase(endColumn, this.formatEnd());
			writeHelper.appendTo(sb);
		}
	}
	
	@Override
	public boolean hasValue() {
		return this.getStart() != null || this.getEnd() != null;
	}
	
	public void parse(final String value) throws ProcessingException {
		if (value == null)
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "{0} parsing error. The value cannot be null.", "DateRange");
		
		// The limit of -1 keeps empty trailing parts, so start: splits into two parts and passes,
		// while a:b:c gives three and is rejected.
		String[] values = value.split(":", -1);
		if (values.length != 2)
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} parsing error. The value [{1}] is not a valid date range.", "DateRange", value);
		
		// An empty side leaves that date as it was rather than clearing it.
		if (!StringUtils.isEmpty(values[0])) {
			try {
				this.setStart(values[0]);
			} catch (ParseException e) {
				throw ExceptionWrapper.wrap(e);
			}
		}

		if (!StringUtils.isEmpty(values[1])) {
			try {
				this.setEnd(values[1]);
			} catch (ParseException e) {
				throw ExceptionWrapper.wrap(e);
			}
		}
	}
	
	@Override
	public String toString() {
		return formatStart() + ":" + formatEnd();
	}
}

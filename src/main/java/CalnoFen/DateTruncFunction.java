/*
 * Truncates a date-time value to the start of a chosen calendar unit, as a function taking a date
 * and an optional unit string. evaluate converts the first argument, looks the unit up in unitMap
 * and passes the resulting DatePart to the static truncate, which builds a new value with every
 * field below that unit reset.
 */
package CalnoFen;

import java.util.Hashtable;

public class DateTruncFunction extends MathFunction {

	// Mapping of string units to DatePart.
	private static final Hashtable<String, DatePart> unitMap = new Hashtable<String, DatePart>();
	static {
		unitMap.put("CC",       DatePart.FIRST_YEAR_OF_THE_CENTURY);
		unitMap.put("SCC",      DatePart.FIRST_YEAR_OF_THE_CENTURY);
		unitMap.put("SYYYY",    DatePart.YEAR);
		unitMap.put("YYYY",     DatePart.YEAR);
		unitMap.put("YEAR",     DatePart.YEAR);
		unitMap.put("SYEAR",    DatePart.YEAR);
		unitMap.put("YYY",      DatePart.YEAR);
		unitMap.put("YY",       DatePart.YEAR);
		unitMap.put("Y",        DatePart.YEAR);
		unitMap.put("Q",        DatePart.QUARTER);
		unitMap.put("MONTH",    DatePart.MONTH);
		unitMap.put("MON",      DatePart.MONTH);
		unitMap.put("MM",       DatePart.MONTH);
		unitMap.put("RM",       DatePart.MONTH);
		unitMap.put("WW",       DatePart.WEEKDAY_OF_THE_YEAR);
		unitMap.put("W",        DatePart.WEEKDAY_OF_THE_MONTH);
		unitMap.put("DDD",      DatePart.DAY);
		unitMap.put("DD",       DatePart.DAY);
		unitMap.put("J",        DatePart.DAY);
		unitMap.put("DAY",      DatePart.FIRST_DAY_OF_WEEK);
		unitMap.put("DY",       DatePart.FIRST_DAY_OF_WEEK);
		unitMap.put("D",        DatePart.FIRST_DAY_OF_WEEK);
		unitMap.put("HH",       DatePart.HOUR);
		unitMap.put("HH12",     DatePart.HOUR);
		unitMap.put("HH24",     DatePart.HOUR);
		unitMap.put("MI",       DatePart.MINUTE);
	}

	public DateTruncFunction() {
		super("DATE_TRUNC", 93, 1, 2);
	}

	@Override
	public Object evaluate(EvalContext row, Object[] args) throws Exception {
		checkArgs(args);
		Object dateItem = args[0];
		// A null date yields null before the unit is examined.
		if (isNull(dateItem)) return null;
		DateTimeValue date = toDateTime(row, dateItem, null);
		String units;
		if (args.length > 1) units = NumberConverter.asString(args[1], (String)null);
		else units = "DD";
		DatePart datePart = DatePart.NONE;
		// A unit missing from the map leaves NONE, which matches no case in truncate and ends in
		// the invalid date-part exception.
		if (unitMap.containsKey(units)) {
			datePart = unitMap.get(units);
		}
		return DateTruncFunction.truncate(date, datePart);
	}

	public static DateTimeValue truncate(DateTimeValue date, DatePart part) throws Exception {
		switch (part) {
		case FIRST_YEAR_OF_THE_CENTURY:
			int year = date.getYear();
			// Moves to the year ending in 01 at or before the given year: 1750 gives (1749 / 100)
			// * 100 + 1 = 1701, and 1800 gives 1701 as well; years up to 99 pass unchanged.
			if (year > 99) year = (((year - 1) / 100) * 100) + 1;
			return new DateTimeValue(year, 1, 1, 0, 0, 0);
		case YEAR:
			return new DateTimeValue(date.getYear(), 1, 1, 0, 0, 0);
		case QUARTER:
			int month = date.getMonth();
			// Steps back to the first month of the quarter: month 8 gives 8 - (7 % 3) = 7, and
			// month 9 gives 9 - 2 = 7.
			return new DateTimeValue(date.getYear(), month - ((month - 1) % 3), 1, 0, 0, 0);
		case MONTH:
			return new DateTimeValue(date.getYear(), date.getMonth(), 1, 0, 0, 0);
		case WEEKDAY_OF_THE_YEAR: {
			// addDays works on the clone, not on the argument. The shift is the weekday difference
			// modulo 7, made non-negative by adding 7 before the second modulo: index 2 against a
			// year-start index 5 gives (-3 + 7) % 7 = 4 days back, to the latest day sharing the
			// first day's weekday.
			DateTimeValue thisDate = (DateTimeValue) date.clone();
			// Shift to the weekday of the first day of the year.
			thisDate.addDays(-(((thisDate.getDayOfWeekIndex() - new DateTimeValue(thisDate.getYear(), 1, 1, 0, 0, 0).getDayOfWeekIndex()) % 7 + 7) % 7));
			return new DateTimeValue(thisDate.getYear(), thisDate.getMonth(), thisDate.getDay(), 0, 0, 0);
		}
		case WEEKDAY_OF_THE_MONTH: {
			// Shift to the weekday of the first day of the month.
			DateTimeValue thisDate = (DateTimeValue) date.clone();
			// Same arithmetic as the yearly case, measured against the first of the month.
			thisDate.addDays(-(((thisDate.getDayOfWeekIndex() - new DateTimeValue(thisDate.getYear(), thisDate.getMonth(), 1, 0, 0, 0).getDayOfWeekIndex()) % 7 + 7) % 7));
			return new DateTimeValue(thisDate.getYear(), thisDate.getMonth(), thisDate.getDay(), 0, 0, 0);
		}
		case DAY:
			return new DateTimeValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
		case WEEK:
		case FIRST_DAY_OF_WEEK: {
			// Skip back until we reach the first day of the week.
			DateTimeValue thisDate = (DateTimeValue)date.clone();
			// Moves back by the day-of-week index, to the day whose index is 0.
			thisDate.addDays(- thisDate.getDayOfWeekIndex());
			return new DateTimeValue(thisDate.getYear(), thisDate.getMonth(), thisDate.getDay(), 0, 0, 0);
		}
		case HOUR:
			return new DateTimeValue(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), 0, 0);
		case MINUTE:
			return new DateTimeValue(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute(), 0);
		case SECOND:
			return new DateTimeValue(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute(), date.getSecond());
		case MILLISECOND:
			// Only this case keeps milliseconds; SECOND drops them by using the six-field
			// constructor.
			return new DateTimeValue(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute(), date.getSecond(), date.getMillis());
		}
		// Reached by NONE and by any part without a case above.
		throw MessageCatalog.createException("Function", MessageCatalog.format("Invalid date-part string."), new Object[0]);
	}
}

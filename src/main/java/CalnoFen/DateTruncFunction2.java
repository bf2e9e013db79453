/*
 * Truncates a date value to the start of a named period, from millennium down to second, and
 * returns a new date value. A shared, read-only map turns the lower-cased part name into a
 * DatePart, and a switch builds the result from the date's fields. The part name is checked first,
 * then the date, then the optional week start day, which only the week case uses.
 */
package CalnoFen;

import java.sql.Types;
import java.util.Hashtable;

/**
 * DATE_TRUNC2 function: truncates a date/time value to the given date part.
 */
public class DateTruncFunction2 extends MathFunction {

  /**
   * Maps lower-case part names to DatePart and is filled once by the static block; dayofyear,
   * weekday and day all map to DAY, so each of them truncates to midnight.
   */
  private static final Hashtable<String, DatePart> partByName = new Hashtable<String, DatePart>();
  
  static
  {
    partByName.put("millennium", DatePart.MILLENNIUM);
    partByName.put("century", DatePart.CENTURY);
    partByName.put("decade", DatePart.DECADE);
    partByName.put("year", DatePart.YEAR);
    partByName.put("quarter", DatePart.QUARTER);
    partByName.put("month", DatePart.MONTH);
    partByName.put("week", DatePart.WEEK);
    partByName.put("dayofyear", DatePart.DAY);
    partByName.put("weekday", DatePart.DAY);
    partByName.put("day", DatePart.DAY);
    partByName.put("hour", DatePart.HOUR);
    partByName.put("minute", DatePart.MINUTE);
    partByName.put("second", DatePart.SECOND);
  }
  
  public DateTruncFunction2()
  {
    super("DATE_TRUNC2", Types.TIMESTAMP, 2, 3);
  }

  @Override
  public Object evaluate(EvalContext context, Object args[]) throws Exception
  {
    checkArgs(args);

    // The part name is checked before the date, so an empty or null part throws even when the date
    // is null.
    if (isNull(args[0]) || NumberConverter.asString(args[0], null).length() <= 0)
      throw MessageCatalog.createException("Function", MessageCatalog.format("The date part cannot be null."), new Object[0]);

    if (isNull(args[1]))
      return null;

    // Sunday (0) is used when the third argument is absent, null or not a recognised day name;
    // names match ignoring case.
    int intStartDay = 0;
    if (args.length > 2 && !isNull(args[2]))
    {
      String strStartDay = NumberConverter.asString(args[2], null);
      if (StringUtils.equalsIgnoreCase(strStartDay, "sunday"))
        intStartDay = 0;
      else if (StringUtils.equalsIgnoreCase(strStartDay, "monday"))
        intStartDay = 1;
      else if (StringUtils.equalsIgnoreCase(strStartDay, "tuesday"))
        intStartDay = 2;
      else if (StringUtils.equalsIgnoreCase(strStartDay, "wednesday"))
        intStartDay = 3;
      else if (StringUtils.equalsIgnoreCase(strStartDay, "thursday"))
        intStartDay = 4;
      else if (StringUtils.equalsIgnoreCase(strStartDay, "friday"))
        intStartDay = 5;
      else if (StringUtils.equalsIgnoreCase(strStartDay, "saturday"))
        intStartDay = 6;
    }

    DateTimeValue dateValue = NumberConverter.toDate(args[1], null);

    DatePart datePart = DatePart.NONE;
    // Lower-casing makes the lookup case-insensitive; an unknown name leaves NONE, which falls to
    // the default branch and throws.
    String strPart = NumberConverter.asString(args[0], null).toLowerCase();
    if (partByName.containsKey(strPart))
      datePart = partByName.get(strPart.toLowerCase());

    switch(datePart)
    {
      case MILLENNIUM:
        // Integer division drops the low digits, so 2024 / 1000 = 2 gives 1 January 2000; the
        // century and decade cases work the same way with 100 and 10.
        int millennium = 1000 * (dateValue.getYear() / 1000);
        return new DateTimeValue(millennium, 1, 1);
      case CENTURY:
        int century = 100 * (dateValue.getYear() / 100);
        return new DateTimeValue(century, 1, 1);
      case DECADE:
        int decade = 10 * (dateValue.getYear() / 10);
        return new DateTimeValue(decade, 1, 1);
      case YEAR:
        return new DateTimeValue(dateValue.getYear(), 1, 1);
      case QUARTER:
        // Month 8 gives (8 - 1) / 3 = 2, so the quarter starts in month 2 * 3 + 1 = 7.
        int quarter = (dateValue.getMonth() - 1) / 3;
        return new DateTimeValue(dateValue.getYear(), (quarter * 3) + 1, 1);
      case MONTH:
        return new DateTimeValue(dateValue.getYear(), dateValue.getMonth(), 1);
      case WEEK:
        // Step back to the most recent configured start day of the week.
        int intDayOfWeek = dateValue.getDayOfWeekIndex();
        // With a Monday start (1) and a day index of 0, the gap is (0 - 1) + 7 = 6 days back;
        // equal indexes leave 0.
        int intFromStartDay = 0;
        if (intDayOfWeek > intStartDay)
          intFromStartDay = intDayOfWeek - intStartDay;
        else if (intDayOfWeek < intStartDay)
          intFromStartDay = (intDayOfWeek - intStartDay) + 7;
        // The copy is built from the date fields alone, so the time of day is dropped before
        // stepping back.
        DateTimeValue dtmNewDate = new DateTimeValue(dateValue.getYear(), dateValue.getMonth(), dateValue.getDay());
        dtmNewDate.addDays(-intFromStartDay);
        return dtmNewDate;
      case DAY:
        return new DateTimeValue(dateValue.getYear(), dateValue.getMonth(), dateValue.getDay());
      case HOUR:
        // Minutes and seconds are set to zero; the minute and second cases keep one more field
        // each.
        return new DateTimeValue(dateValue.getYear(), dateValue.getMonth(), dateValue.getDay(), dateValue.getHour(), 0, 0);
      case MINUTE:
        return new DateTimeValue(dateValue.getYear(), dateValue.getMonth(), dateValue.getDay(), dateValue.getHour(), dateValue.getMinute(), 0);
      case SECOND:
        return new DateTimeValue(dateValue.getYear(), dateValue.getMonth(), dateValue.getDay(), dateValue.getHour(), dateValue.getMinute(), dateValue.getSecond());
      default:
        throw MessageCatalog.createException("Function", MessageCatalog.format("Invalid date-part string."), new Object[0]);
    }
  }
}

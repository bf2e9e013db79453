/*
 * Formats a date value as text for a column, using the column's dateFormat and locale, with
 * yyyy-MM-dd when the column gives no format.
 */
package CalnoFen;

import java.sql.Date;

class DateValueCaster implements ValueCaster {
   @Override
   public Object cast(Object obj, ColumnDefs colDef) throws Exception {
      if (obj == null) {
         return null;
      } else {
         String dateFormat = "yyyy-MM-dd";
         if (!StringUtils.isEmpty(colDef.dateFormat)) {
            dateFormat = colDef.dateFormat;
         }

         // Both java.sql.Date and DateTimeValue go through DateTimeValue.format, so they give the
         // same text, e.g. "2020-03-05" with the default pattern.
         if (obj instanceof Date) {
            Date value = (Date)obj;
            DateTimeValue dt = new DateTimeValue(value);
            return dt.format(dateFormat, false, colDef.formatOptions.locale);
         } else if (obj instanceof DateTimeValue) {
            DateTimeValue value = (DateTimeValue)obj;
            return value.format(dateFormat, false, colDef.formatOptions.locale);
         } else {
            // Any other type fails the cast rather than being converted.
            throw new ProcessingException("DateValueCast", "The column type() is not the same as the object type(" + obj.getClass().getName() + ")");
         }
      }
   }
}

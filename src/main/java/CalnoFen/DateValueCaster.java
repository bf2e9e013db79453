package CalnoFen;

import java.sql.Date;

class DateValueCaster implements ValueConverter2 {
   @Override
   public Object cast(Object obj, ColumnDefs colDef) throws Exception {
      if (obj == null) {
         return null;
      } else {
         String dateFormat = "yyyy-MM-dd";
         if (!StringUtils.isEmpty(colDef.dateFormat)) {
            dateFormat = colDef.dateFormat;
         }

         if (obj instanceof Date) {
            Date value = (Date)obj;
            DateValue dt = new DateValue(value);
            return dt.formatWith(dateFormat, colDef.formatOptions);
         } else if (obj instanceof DateValue) {
            DateValue value = (DateValue)obj;
            return value.formatWith(dateFormat, colDef.formatOptions);
         } else {
            throw new ProcessingException("DateValueCast", "The column type() is not the same as the object type(" + obj.getClass().getName() + ")");
         }
      }
   }
}

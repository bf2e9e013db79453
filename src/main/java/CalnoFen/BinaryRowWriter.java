package CalnoFen;

import java.nio.charset.Charset;
import java.util.Calendar;

/** Writes one value of a binary protocol row (the result of COM_STMT_EXECUTE) by its MySQL type. */
final class BinaryRowWriter
{
  private BinaryRowWriter()
  {
  }

  public static void writeValue(int type, PacketWriter writer, Charset charset, int column, QueryResultSet resultSet) throws Exception
  {
    Object value = resultSet.getValueAt(column);
    if (value == null) {
      return; // NULL is in the row's null bitmap
    }
    switch (type) {
      case Item.TYPE_TINY:
        writer.writeByte(toLong(value).intValue());
        break;
      case Item.TYPE_SHORT:
        writer.writeShort(toLong(value).intValue());
        break;
      case Item.TYPE_LONG:
        writer.writeInt(toLong(value).intValue());
        break;
      case Item.TYPE_LONGLONG:
        writer.writeLong(toLong(value).longValue());
        break;
      case Item.TYPE_FLOAT:
        writer.writeInt(Float.floatToIntBits(Float.parseFloat(value.toString())));
        break;
      case Item.TYPE_DOUBLE:
        writer.writeLong(Double.doubleToLongBits(Double.parseDouble(value.toString())));
        break;
      case Item.TYPE_DATE: case Item.TYPE_DATETIME: case Item.TYPE_TIMESTAMP:
        if (value instanceof java.util.Date) {
          Calendar c = Calendar.getInstance();
          c.setTime((java.util.Date)value);
          writer.writeByte(type == Item.TYPE_DATE ? 4 : 7);
          writer.writeShort(c.get(Calendar.YEAR));
          writer.writeByte(c.get(Calendar.MONTH) + 1);
          writer.writeByte(c.get(Calendar.DAY_OF_MONTH));
          if (type != Item.TYPE_DATE) {
            writer.writeByte(c.get(Calendar.HOUR_OF_DAY));
            writer.writeByte(c.get(Calendar.MINUTE));
            writer.writeByte(c.get(Calendar.SECOND));
          }
          break;
        }
        PacketFactory.writeLengthEncodedString(writer, resultSet.getStringValue(0, column), charset);
        break;
      case Item.TYPE_BLOB:
        byte[] bytes = value instanceof byte[] ? (byte[])value : value.toString().getBytes(charset);
        PacketFactory.writeLengthEncodedInt(writer, bytes.length);
        writer.writeBytes(bytes);
        break;
      default:
        PacketFactory.writeLengthEncodedString(writer, resultSet.getStringValue(0, column), charset);
        break;
    }
  }

  private static Long toLong(Object value)
  {
    if (value instanceof Boolean) {
      return ((Boolean)value).booleanValue() ? 1L : 0L;
    }
    if (value instanceof Number) {
      return ((Number)value).longValue();
    }
    return (long)Double.parseDouble(value.toString());
  }
}

package CalnoFen;

public class ColumnInfo
{
  public String name;
  public String typeName;
  public String defaultValue;
  public String comment;
  public int size;
}

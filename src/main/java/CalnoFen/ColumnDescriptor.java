package CalnoFen;

/**
 * Describes a table column.
 */
  public class ColumnDescriptor extends AbstractValueHolder{

  protected String name;
  protected String title;
  protected boolean required;
  protected boolean indexed;
  protected long size;
  protected String defaultValue;

  private int position = 0;
  private int scale = 0;
  private int displayWidth = -1;
  private int displayOrder = -1;
  private String format = "";
  private String prefix = "";
  private String suffix = "";

  /**
   * Creates a new column descriptor.
   * @param name  the name of the column
   * @param title   the column title
   * @param required    whether or not the column is required
   * @param indexed   whether or not it's indexed
   * @param size    the size column size
   * @param defaultValue    the default value for the column
   */
  public ColumnDescriptor(String name, String title, boolean required, boolean indexed, long size, String defaultValue){
    this.name = name;
    this.title = title;
    this.required = required;
    this.indexed = indexed;
    this.size = size;
    this.defaultValue = defaultValue;
  }

  public ColumnDescriptor(){
    this.name = "";
    this.title = "";
    this.required = false;
    this.indexed = false;
    this.size = 0;
    this.defaultValue = "";
  }

  public String getName(){
    return this.name;
  }

  public String getTitle(){
    return this.title;
  }

  public boolean isRequired(){
    return this.required;
  }

  public boolean isIndexed(){
    return this.indexed;
  }

  public long getSize(){
    return this.size;
  }

  public String getDefaultValue(){
    return this.defaultValue;
  }

  public void setScale(int scale){
    this.scale = scale;
  }

  public void setDisplayWidth(int width){
    this.displayWidth = width;
  }

  public void setDisplayOrder(int order){
    this.displayOrder = order;
  }

  @Override
  public Object clone() throws CloneNotSupportedException{
    return super.clone();
  }
}

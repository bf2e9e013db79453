package CalnoFen;

/**
 *  This class represents a String-based name/value pair.
 */
public class LabeledValue extends AbstractValueHolder
{
  /** Properties. */
  private String key = "";
  private String value = "";

  /**
   *  Constructs an instance of the object with an empty key and value.
   */
  public LabeledValue()
  {
    this("", "");
  }

  /**
   *  Constructs an instance of the object.
   *
   *  @param  key    The key part of the key/value pair.
   *  @param  value  The value part of the key/value pair.
   */
  public LabeledValue(String key, String value)
  {
    this.key = key;
    this.value = value;
  }

  /** Retrieves the key portion of the name/value pair. */
  public String getKey()
  {
    return this.key;
  }

  /** Sets the value portion of the name/value pair. */
  public void setValue(String value)
  {
    this.value = value;

    return;
  }

  /** Retrieves the value portion of the name/value pair. */
  public String getValue()
  {
    return this.value;
  }

  /**
   * Appends to the underlying value.
   * @param suffix String
   */
  public void append(String suffix)
  {
    if (this.value.length() > 0)
    {
      this.value += " ";
    }

    this.value += suffix;
  }

  /**
   * Appends to the underlying value with an optional space character before appending.
   * @param suffix  String
   * @param appendSpace boolean Indicates whether to append a space prior to the suffix.
   */
  public void appendWithSpace(String suffix, boolean appendSpace)
  {
    if (this.value.length() > 0 && appendSpace)
    {
      this.value += " ";
    }

    this.value += suffix;
  }

  /**
   * Indicates whether the key of the pair matches the comparison string.
   * @param key String.
   * @return boolean
   */
  public boolean keyEquals(String key)
  {
    return key.equalsIgnoreCase(this.key);
  }
}

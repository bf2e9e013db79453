package CalnoFen;

import java.util.Vector;

/**
 * Encapsulates two name/value String-based Vectors.
 */
public class PairedStringList extends AbstractValueHolder
{
  /** Name/value Strings. */
  private Vector names = new Vector();
  private Vector values = new Vector();

  private String namespace = "";

  /**
   * Creates an instance of the object.
   */
  public PairedStringList()
  {
  }

  /**
   * Creates an instance of the object.
   * @param isInitiator True if this object is representing the initiator.
   */
  public PairedStringList(boolean isInitiator)
  {

    this.namespace = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";
    this.namespace += isInitiator ? "initiator" : "responder";
  }

  /**
   * Returns the first name in the name/value pairs.
   * @return String
   */
  public String getFirstName()
  {
    if (this.names.size() > 0)
    {
      return (String) this.names.get(0);
    }

    return "";
  }

  /**
   * Adds a name/value pair to the vector.
   * @param name String.
   * @param value String.
   */
  public void add(String name, String value)
  {
    this.names.add(name);
    this.values.add(value);
  }

  /**
   * Gets the first value of the name/value pairs.
   * @return String
   */
  public String getFirstValue()
  {
    if (this.values.size() > 0)
    {
      return (String) this.values.get(0);
    }

    return "";
  }
  
  public String getNamespace() {
	return namespace;
  }

  /**
   * Sets the namespace.
   * @param namespace String
   */
  public void setNamespace(String namespace)
  {
    this.namespace = namespace;
  }

  public int size() {
	return this.names.size();
  }

  /**
   * Sets the size of the two Vectors
   * @param size New size of the Vectors.
   */
  public void setSize(int size)
  {
    this.names.setSize(size);
    this.values.setSize(size);
  }
  
  /**
   * Gets the item in the name vector at the specified index.
   * @param index 0-based vector index.
   * @return String
   */
  
  public String getName(int index)
  {
    if (index < 0 || index >= this.names.size())
    {
      return "";
    }

    return (String) this.names.get(index);
  }


  /**
   * Sets the item in the name vector at the specified index.
   * @param i  0-based vector index.
   * @param name String
   */
  public void setName(int i, String name)
  {
    if (i < 0 || i >= this.names.size())
    {
      return;
    }

    this.names.setElementAt(name, i);
  }

  /**
   * Gets the item in the value vector at the specified index.
   * @param i  0-based vector index.
   * @return String
   */
  public String getValue(int i)
  {
    if (i < 0 || i >= this.values.size())
    {
      return "";
    }

    return (String) this.values.get(i);
  }

  /**
   * Sets the item in the value vector at the specified index.
   * @param i  0-based vector index.
   * @param theValue String
   */
  public void setValue(int i, String theValue)
  {
    if (i < 0 || i >= this.values.size())
    {
      return;
    }

    this.values.setElementAt(theValue, i);
  }

  /**
   * Clears both vectors and resets the namespace string.
   */
  public void clear()
  {
    this.names.clear();
    this.values.clear();
    this.namespace = "";
  }
}

package CalnoFen;

/**
 * Builds the part of a connection-pool key that comes from the connection properties given next to the
 * connection string. Each appended text is length-prefixed so that different properties cannot give the same key.
 */
class KeyBuilder
{
  private final StringBuilder key = new StringBuilder();

  public KeyBuilder append(String text)
  {
    if (text == null) {
      text = "";
    }
    key.append(';').append(text.length()).append(':').append(text);
    return this;
  }

  public String toKey()
  {
    return key.toString();
  }
}

package CalnoFen;

/**
 * Reads a JSON text by XPath-like paths: "/json/" is the top value, "/json/[i]" its i-th member
 * (1-based); the selected member gives its name and value.
 */
class SimpleRequest
{
  private final JsonNavigator json = new JsonNavigator();

  /** Parses the JSON text. */
  public void process(String text) throws ProcessingException
  {
    json.setInput(text);
    json.parse();
  }

  /** Selects the value at the path. */
  public void setXPath(String path) throws ProcessingException
  {
    String p = path.startsWith("/json") ? path.substring(5) : path;
    StringBuilder selector = new StringBuilder("$");
    for (String step : p.split("/"))
    {
      if (step.startsWith("[") && step.endsWith("]"))
        selector.append(".[").append(Integer.parseInt(step.substring(1, step.length() - 1)) - 1).append(']');
      else if (step.length() > 0)
        selector.append('.').append(step);
    }
    json.select(selector.toString());
  }

  /** The number of members of the selected value. */
  public int getChildCount()
  {
    return json.getChildCount();
  }

  /** The name of the selected member. */
  public String getElementName()
  {
    return json.getSelectionKey();
  }

  /** The value of the selected member. */
  public String getElementValue()
  {
    return json.getSelectionValue();
  }
}

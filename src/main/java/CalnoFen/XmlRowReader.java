package CalnoFen;

import java.io.StringReader;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads rows from XML: each element at the path ("/Items/Row") is a row, each of its child elements a column
 * (name and text). A strict reader refuses a row that holds nested elements; otherwise the element's text is
 * taken as it is.
 */
class XmlRowReader
{
  private final QbRequest config;
  private RecordBatchSink collector;
  private boolean strict = true;

  XmlRowReader(QbRequest config)
  {
    this.config = config;
  }

  public void setCollector(RecordBatchSink collector)
  {
    this.collector = collector;
  }

  public void setStrict(boolean strict)
  {
    this.strict = strict;
  }

  /** Reads the rows of the document at the path. */
  public void read(String xml, String path) throws ProcessingException
  {
    Document doc;
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setExpandEntityReferences(false);
      f.setFeature("http://xml.org/sax/features/external-general-entities", false);
      f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
    catch (Exception e)
    {
      throw new ProcessingException("xml", "The rows could not be read: " + e.getMessage());
    }
    String[] steps = path.replaceAll("^/+", "").split("/");
    ArrayList<Node> current = new ArrayList<Node>();
    current.add(doc);
    for (String step : steps)
    {
      ArrayList<Node> next = new ArrayList<Node>();
      for (Node n : current)
      {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
        {
          if (c.getNodeType() == Node.ELEMENT_NODE && c.getNodeName().equalsIgnoreCase(step)) next.add(c);
        }
      }
      current = next;
    }
    collector.setColumns(new ArrayList<Bridge>());
    for (Node row : current)
    {
      QbRequest record = new QbRequest(config.getContext(), null, null);
      for (Node c = row.getFirstChild(); c != null; c = c.getNextSibling())
      {
        if (c.getNodeType() != Node.ELEMENT_NODE) continue;
        for (Node g = c.getFirstChild(); strict && g != null; g = g.getNextSibling())
        {
          if (g.getNodeType() == Node.ELEMENT_NODE)
            throw new ProcessingException("xml", "The column " + c.getNodeName() + " of a row holds elements.");
        }
        record.setValue(c.getNodeName(), c.getTextContent());
      }
      collector.addRecord(record);
    }
  }
}

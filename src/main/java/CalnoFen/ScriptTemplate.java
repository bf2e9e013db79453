package CalnoFen;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A parsed script (.rsd table script, .rsb procedure script): reads the XML text into an
 * {@link Element} tree and creates the statement of every keyword element (rsb:, api:, arc:)
 * through {@link ElementFactory}. Running the script runs its root api:script element.
 */
public class ScriptTemplate implements ConnectionHandler
{
  /** Folder of the built-in scripts among the resources of the driver. */
  public static final String RESOURCE_FOLDER = "/CalnoFen/schemas/";

  private final String path;
  private Element root;

  public ScriptTemplate(String templatePath, String templateData) throws RequestException
  {
    this.path = templatePath;
    if (templateData != null)
    {
      loadFromStream(new ByteArrayInputStream(templateData.getBytes(StandardCharsets.UTF_8)));
    }
  }

  /** Reads a script file. */
  public static ScriptTemplate fromFile(File file) throws RequestException
  {
    ScriptTemplate t = new ScriptTemplate(file.getPath(), null);
    try (InputStream in = new java.io.FileInputStream(file))
    {
      t.loadFromStream(in);
    }
    catch (IOException e)
    {
      throw new RequestException("rsb:parse", "Unable to read the script " + file.getPath() + ". " + e.getMessage(), e);
    }
    return t;
  }

  /** Finds a script in the Location folder (names compare case-insensitively), then among the built-in ones. */
  public static ScriptTemplate load(String location, boolean excludeEmbedded, String fileName) throws RequestException
  {
    if (!StringUtils.isEmpty(location))
    {
      File dir = new File(location);
      File[] files = dir.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
      {
        if (files[i].isFile() && files[i].getName().equalsIgnoreCase(fileName))
        {
          return ScriptTemplate.fromFile(files[i]);
        }
      }
    }
    if (!excludeEmbedded)
    {
      String resource = RESOURCE_FOLDER + fileName;
      InputStream in = ScriptTemplate.class.getResourceAsStream(resource);
      if (in != null)
      {
        try
        {
          ScriptTemplate t = new ScriptTemplate(resource, null);
          t.loadFromStream(in);
          return t;
        }
        finally
        {
          try
          {
            in.close();
          }
          catch (IOException ignored)
          {
          }
        }
      }
    }
    return null;
  }

  /**
   * The tables and views: the built-in ones (see {@link QbxmlTableDefinitions}) unless
   * excludeEmbedded, then those of the .rsd files in the location folder.
   */
  public static List<String> listTables(String location, boolean excludeEmbedded)
  {
    List<String> names = new ArrayList<String>();
    if (!excludeEmbedded)
    {
      names.addAll(QbxmlTableDefinitions.getTableNames());
    }
    if (!StringUtils.isEmpty(location))
    {
      File[] files = new File(location).listFiles();
      for (int i = 0; files != null && i < files.length; i++)
      {
        String n = files[i].getName();
        if (files[i].isFile() && n.toLowerCase().endsWith(".rsd"))
        {
          String table = n.substring(0, n.length() - 4);
          boolean known = false;
          for (int k = 0; k < names.size() && !known; k++)
          {
            known = names.get(k).equalsIgnoreCase(table);
          }
          if (!known)
          {
            names.add(table);
          }
        }
      }
    }
    return names;
  }

  /**
   * The stored procedures of a connection: the built-in ones (the .rsb scripts among the jar resources) unless
   * excludeEmbedded is set, then those of the .rsb files in Location.
   */
  public static List<String> listProcedures(String location, boolean excludeEmbedded)
  {
    List<String> names = new ArrayList<String>();
    if (!excludeEmbedded)
    {
      addProcedures(names, embeddedScriptNames());
    }
    if (!StringUtils.isEmpty(location))
    {
      File[] files = new File(location).listFiles();
      List<String> found = new ArrayList<String>();
      for (int i = 0; files != null && i < files.length; i++)
      {
        if (files[i].isFile())
        {
          found.add(files[i].getName());
        }
      }
      addProcedures(names, found);
    }
    return names;
  }

  private static void addProcedures(List<String> names, List<String> fileNames)
  {
    java.util.Collections.sort(fileNames, String.CASE_INSENSITIVE_ORDER);
    for (String n : fileNames)
    {
      if (!n.toLowerCase().endsWith(".rsb"))
      {
        continue;
      }
      String procedure = n.substring(0, n.length() - 4);
      boolean known = false;
      for (int k = 0; k < names.size() && !known; k++)
      {
        known = names.get(k).equalsIgnoreCase(procedure);
      }
      if (!known)
      {
        names.add(procedure);
      }
    }
  }

  /** The file names of the built-in scripts: the entries of the resource folder, in a folder or in the driver's jar. */
  private static List<String> embeddedScriptNames()
  {
    List<String> names = new ArrayList<String>();
    try
    {
      for (java.util.Enumeration<java.net.URL> urls = ScriptTemplate.class.getClassLoader().getResources(RESOURCE_FOLDER.substring(1)); urls.hasMoreElements(); )
      {
      java.net.URL url = urls.nextElement();
      if ("file".equals(url.getProtocol()))
      {
        String[] files = new File(url.toURI()).list();
        for (int i = 0; files != null && i < files.length; i++)
        {
          names.add(files[i]);
        }
      }
      else if ("jar".equals(url.getProtocol()))
      {
        java.net.JarURLConnection jar = (java.net.JarURLConnection) url.openConnection();
        jar.setUseCaches(false);
        String prefix = RESOURCE_FOLDER.substring(1);
        try (java.util.jar.JarFile file = jar.getJarFile())
        {
          for (java.util.Enumeration<java.util.jar.JarEntry> e = file.entries(); e.hasMoreElements(); )
          {
            String entry = e.nextElement().getName();
            if (entry.startsWith(prefix) && entry.indexOf('/', prefix.length()) < 0 && entry.length() > prefix.length())
            {
              names.add(entry.substring(prefix.length()));
            }
          }
        }
      }
      }
    }
    catch (Exception e)
    {
      // no listing of the built-in scripts: none are reported
    }
    return names;
  }

  public String getPath()
  {
    return path;
  }

  /** The root element of the script. */
  public Element getRoot()
  {
    return root;
  }

  public void loadFromStream(InputStream inputStream) throws RequestException
  {
    String directory = null;
    if (path != null && new File(path).getParentFile() != null)
    {
      directory = new File(path).getParentFile().getPath();
    }
    TreeBuilder builder = new TreeBuilder(new Element.Script(path, directory));
    try
    {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(false);
      SAXParser parser = factory.newSAXParser();
      parser.parse(inputStream, builder);
    }
    catch (SAXParseException e)
    {
      throw new RequestException("rsb:parse", "Unable to parse the script " + path + " at line " + e.getLineNumber() + ": " + e.getMessage(), e);
    }
    catch (SAXException | IOException | javax.xml.parsers.ParserConfigurationException e)
    {
      throw new RequestException("rsb:parse", "Unable to parse the script " + path + ": " + e.getMessage(), e);
    }
    root = builder.root;
    if (root == null)
    {
      throw new RequestException("rsb:parse", "The script " + path + " is empty.");
    }
    createStatements(root);
  }

  /** Creates the statements top-down, so that a parent's statement exists before its children's. */
  private static void createStatements(Element element) throws ConditionException
  {
    if (NameSet.hasKnownPrefix(element.getName()))
    {
      ElementFactory.createElement(element);
    }
    Vector children = new Vector(element.getChildren());
    for (int i = 0; i < children.size(); i++)
    {
      createStatements((Element) children.elementAt(i));
    }
  }

  /** Checks that the script has a root api:script element. */
  public void validate() throws RequestException
  {
    if (root == null || !ScriptElement.KEYWORDS.matchesAlias(root.getKeyword()))
    {
      throw new RequestException("rsb:parse", "The script " + path + " must start with an api:script element.");
    }
  }

  @Override
  public ScriptElement getHandler()
  {
    return (root != null && root.handler instanceof ScriptElement) ? (ScriptElement) root.handler : null;
  }

  @Override
  public void handle(Context context) throws ProcessingException
  {
    validate();
    root.handler.visit(context);
  }

  private static class TreeBuilder extends DefaultHandler
  {
    private final Element.Script script;
    private Locator locator;
    private Element current;
    private Element root;

    TreeBuilder(Element.Script script)
    {
      this.script = script;
    }

    @Override
    public void setDocumentLocator(Locator locator)
    {
      this.locator = locator;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
    {
      Element e = new Element(qName, null, current, script, locator == null ? 0 : locator.getLineNumber());
      for (int i = 0; i < atts.getLength(); i++)
      {
        String an = atts.getQName(i);
        if (an.equals("xmlns") || an.startsWith("xmlns:"))
        {
          continue;
        }
        int c = an.indexOf(':');
        String prefix = c > 0 ? an.substring(0, c) : "";
        String name = c > 0 ? an.substring(c + 1) : an;
        e.attributes.add(new XmlAttribute(name, "", prefix, atts.getValue(i)));
      }
      if (current != null)
      {
        current.attachChild(e);
      }
      else
      {
        root = e;
      }
      current = e;
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
      current = current.getParent();
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
      if (current != null)
      {
        current.appendText(new String(ch, start, length));
      }
    }
  }
}

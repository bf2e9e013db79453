package CalnoFen;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/*
 * Class implementing the <includec> tag of the xml source page.
 */
public class IncludeTag implements StatementVisitor {

  /**
   * The descriptor for the include tag.
   */
  final static NameSet descriptor = new NameSet(
      "includec", "rsb:includec", "api:includec", "arc:includec");

  /**
   * Name reported as the source of errors from this tag.
   */
  private String fileName = null;

  /**
   * The source descriptor.
   */
  private Element context;

  /**
   * The path load the file to include.
   */
  private AttributeRef fileSource;

  /**
   * Namespace used to resolve the file name.
   */
  private String namespace = null;

  public IncludeTag(Element element) throws ConditionException
  {

    this.context = element;

    fileName = descriptor.resolve(context);

    // extract values of <includec> attributes
    this.namespace = context.script.namespace;

    Enumeration en = context.attributes.elements();
    while (en.hasMoreElements())
    {
      XmlAttribute attribute = (XmlAttribute) en.nextElement();
      String name = attribute.getName();
      String value = attribute.getValue();

      if (!name.toLowerCase().startsWith("file")
          && !name.toLowerCase().startsWith("document"))
      {
        throw new ConditionException(getPath(), "Unknown attribute "
            + name + ".", context);
      }

      fileSource = new AttributeRef(value, context);
    }

  }

  /**
   * Processes this tag within the given context.
   * 
   * @param ctx
   *          the <code> Context </code> of the operation.
   * @exception ProcessingException
   *              if an error occurs during processing.
   */
  @Override
  public void visit(Context ctx) throws ProcessingException
  {
    // record the element location and enter this tag
    ctx.setLocation(context.lineNumber);

    ctx.enter(this);

    try
    {
      includeFile(this, ctx);
    }
    catch (ProcessingException e)
    {
      ctx.handleError(this, e);
      throw e;
    }
    finally
    {
      // leave this tag at end of processing
      ctx.exit(this);
    }
  }

  /**
   * Includes a server-side file to the output stream.
   * 
   * @param element
   *          the include tag.
   * @param ctx
   *          the context providing the output stream for the response.
   * @throws ProcessingException
   *           if an error occurs during processing
   */
  public static void includeFile(IncludeTag element, Context ctx)
      throws ProcessingException
  {
    OutputStream out = ctx.getOutputStream();
    if (out == null)
      return;

    String filename = element.fileSource.evaluate(ctx);

    try
    {
      if ((filename != null) && !filename.equals(""))
      {

        String nameSpace = element.namespace;

        if (filename.indexOf('~') != -1)
        {
          filename = FilePaths.expandHome(ctx, filename);

        }
        else if (nameSpace != null)
        {
          filename = FilePaths.resolveInNamespace(ctx, nameSpace, filename);

        }

        PageInfo pages = FilePaths.locate(ctx, filename);
        filename = pages.path;

        InputStream fis = null;
        try
        {
          fis = new FileOpener(ctx).open(filename, "r",
              false);

          byte buffer[] = new byte[10240];
          int numRead = 0;

          while ((numRead = fis.read(buffer, 0, buffer.length)) > 0)
          {
            out.write(ByteStrings.copy(buffer, 0, numRead));
          }

        }
        finally
        {
          try
          {
            if (fis != null)
              fis.close();
          }
          catch (Exception ignored)
          {
          }
        }
      }
    }
    catch (Exception e)
    {
      throw new ConditionException(element.getPath(),
          "Could not include file " + filename + ". "
              + ApiException.getMessage2(e), element.context);
    }

  }

  /**
   * Gets the name reported as the source of errors from this tag.
   * 
   * @return the name reported with errors.
   */
  public String getPath()
  {
    return fileName;
  }

}

/*
 * Runs a print statement for elements matching print, rsb:print, api:print or arc:print. The
 * constructor keeps the element text and accepts only the printtofeed and literal attributes. A
 * visit renders the text and writes the bytes to the context output stream, and also to the
 * context feed when printtofeed is set. Literal text is used as is; otherwise it is evaluated as a
 * template that is built once and reused.
 */
package CalnoFen;

import java.io.OutputStream;
import java.util.Enumeration;

public class PrintAction implements StatementVisitor
{

    static final NameSet names
            = new NameSet(
            "print",
            "rsb:print",
            "api:print",
            "arc:print"
    );
    private String tagName = null;
    private StringBuffer output = new StringBuffer();
    private AttributeRef template;
    boolean literal = false;
    private Element element;
    boolean printToFeed = false;

    public PrintAction(Element elem)
            throws ConditionException
    {
        this.element = elem;
        tagName = names.resolve(elem);

        // Start with the element text, then check the attributes.
        output.append(element.getText());
        Enumeration enu = element.attributes.elements();
        int i = 0;
        while (enu.hasMoreElements())
        {
            XmlAttribute att = (XmlAttribute)enu.nextElement();
            String name = att.getName();
            String value = att.getValue();
            // Names match in any case and values must equal "true" in any case. Any other value,
            // even printtofeed="false", falls through to the unknown-attribute exception.
            if (name.equalsIgnoreCase("printtofeed") && value.toLowerCase().equals("true"))
            {
                printToFeed = true;
            }
            else if (name.equalsIgnoreCase("literal") && value.toLowerCase().equals("true"))
            {
                literal = true;
            }
            else
            throw new ConditionException(getName(),
                "Unknown attribute \"" + name + "\".", element);
            i++;
        }
    }

    void append(String str) throws ProcessingException
    {
        output.append(str);
    }

    @Override
    public void visit(Context ctx)
            throws ProcessingException
    {
        // The location is set before enter so that errors report this element's line; exit always
        // runs in finally.
        ctx.setLocation(element.lineNumber);
        ctx.enter(this);
        try
        {
            write(this, ctx);
        }
        catch (ProcessingException e)
        {
            // The context handles the error first, and then the same exception is rethrown.
            ctx.handleError(this, e);
            throw e;
        }
        finally
        {
        	ctx.exit(this);
        }
    }

    public static void write(PrintAction me, Context ctx)
            throws ProcessingException
    {
        try
        {
            // PrintOptions.encode chooses UTF-8 conversion over stringToBytes.
            byte[] bytes = render(me, ctx, PrintOptions.encode);
            // A null render writes nothing to the stream or the feed.
            if (bytes == null) return;

            OutputStream out = ctx.getOutputStream();
            if (out != null)
                out.write(bytes);

            // The feed write is independent of the output stream, so it still happens when the
            // stream is null.
            if (me.printToFeed && ctx.feed != null)
            {
                ctx.feed.write(bytes);
            }
        }
        catch (Exception e)
        {
            // Every exception, including rendering and I/O failures, is wrapped in a
            // ConditionException with this element.
            throw new ConditionException(me.getName(),
                    ApiException.getMessage2(e), me.element);
        }
    }

    static byte[] render(PrintAction me, Context ctx, boolean encode)
            throws ProcessingException
    {
        byte[] result = null;
        String resStr = renderText(me, ctx);
        if (resStr != null)
        {
            result = encode
                    ? ByteStrings.stringToUtf8Bytes(resStr)
                    : ByteStrings.stringToBytes(resStr);
        }
        return result;
    }

    static String renderText(PrintAction me, Context ctx)
            throws ProcessingException
    {
        String result = "";

        if (me.literal)
            result = me.output.toString();
        else
            {
                // The template is built from the output text on the first non-literal render and
                // cached. Text appended later does not change it.
                if (me.template == null)
                    me.template = new AttributeRef(me.output.toString(), me.element, false);
                result = me.template.evaluate(ctx);
            }

        return result;
    }

    public String getName()
    {
        return tagName;
    }

}

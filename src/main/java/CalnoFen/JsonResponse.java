/*
 * Writes result rows as a JSONP call of the form callback({"data":[ ... ]. initResponse marks the
 * context as jsonp, collects the column names from fieldMappings, and opens the call with a
 * sanitized callback name. Each writeRow then appends one JSON array of string values, with a
 * comma before every row but the first, and flushes the buffer. When the mappings hold "*",
 * attribute names not yet seen are appended to columns on every row, so later rows can have more
 * entries than earlier ones.
 */
package CalnoFen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JsonResponse extends JsonWriterBase implements JsonpCapable
{
    public EventPayload currentRow = null;

    private boolean includeAll = false;
    private Vector columns = new Vector();
    private Hashtable overrides = new Hashtable();

    /**
     * Stays true until the first row is written, which keeps a leading comma out of the data
     * array.
     */
    private boolean first = true;

    public JsonResponse()
    {
    }

    @Override
    public void writeRow(Context ctx, EventPayload row) throws ProcessingException
    {
        if (first==false)
        {
            buffer.append(",");
        }

        buffer.append("[");

        if (includeAll)
        {
            Vector allColumns = row.getAttrNames (null, false);

            for (int x = 0; x < allColumns.size(); ++x)
            {
                if (!columns.contains(allColumns.get(x)))
                {
                    columns.add(allColumns.get(x));
                }
            }
        }

        boolean firstCol = true;

        for (int x = 0; x < columns.size(); ++x)
        {
            // A column is written when nothing is selected, when it is selected by name, or when
            // "*" is selected; all others are skipped.
            if ((selectedColumns.size() <= 0) ||
                (selectedColumns.containsKey(columns.get(x))) ||
                (selectedColumns.containsKey("*")) ) {}
            else
            {
                continue;
            }

            if (firstCol == false) buffer.append(",");
            else firstCol = false;

            buffer.append("\"");
            // Every value, whatever its type, is written as a quoted string after escapeJson.
            buffer.append (escapeJson (row.getAttrValue((String)columns.get(x), false)));
            buffer.append ("\"");
        }

        buffer.append("]");
        first = false;

        this.flushBuffer(ctx);
    }

    @Override
    public void initResponse(Context ctx) throws ProcessingException
    {
        ctx.setAttribute("jsonp", "true");
        super.initResponse(ctx);

        collectColumns();

        // the JSONP callback wraps the data array
        buffer.append (callbackName (ctx.getQuery().getAttrValue("callback", false)));
        buffer.append("({\"data\":[");
    }

    // keeps only the characters of a (possibly dotted) script function name
    private static String callbackName(String callback)
    {
        // A null callback gives "", so the output then begins with "({". Example: "cb(1);x" keeps
        // c, b, 1 and x and gives "cb1x".
        if (callback == null)
        {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < callback.length(); ++i)
        {
            char c = callback.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '.')
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void collectColumns()
    {
        if (fieldMappings == null)
        {
            return;
        }

        Enumeration e = fieldMappings.keys();
        String k = null;

        while ( e.hasMoreElements() )
        {
            k = e.nextElement().toString();

            // "*" is not a column of its own; it turns on includeAll, which adds each row's
            // attribute names in writeRow.
            if ( k.equals("*") )
            {
                includeAll = true;
                continue;
            }

            columns.add(k);

            ResponseFormatter.FieldMapping alias = (ResponseFormatter.FieldMapping)fieldMappings.get(k);
            if (StringUtils.isEmpty(alias.label) == false)
            {
                // Only mappings with a non-empty label get an entry.
                overrides.put(k, alias.label);
            }
        }

    }
}

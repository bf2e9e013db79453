/*
 * Renders result rows as an HTML page with one table and sends each row to the context's output
 * stream as soon as it is built. On the first writeRow the page head is written once, the table is
 * opened once, and a header row is built that fixes columnNames. Every later data row emits cells
 * for exactly those names, in the same order. The tableOpened, headWritten and columnNames fields
 * carry that state from one call to the next, and output holds only the text not yet flushed.
 */
package CalnoFen;

import java.util.Vector;

public class HtmlResponse extends ResponseFormatter
{

    private boolean tableOpened = false;
    private boolean rssExcluded = false;
    private boolean headWritten = false;
    /**
     * Null until the first row arrives, then holds the names that passed the filters. Attributes
     * that first appear in later rows get no column.
     */
    private Vector columnNames = null;
    private Vector currentColumns = null;
    private StringBuffer output = new StringBuffer();

    // called for the first row only.  It builds a header row.
    private String buildHeaderRow(EventPayload row) throws ProcessingException
    {
        StringBuilder sb = new StringBuilder();
        sb.append ("<tr>");

        // The candidate columns are either the configured list or, when columns are not fixed, the
        // attribute names of the first row.
        if (fixedColumns == true)
        {
            currentColumns = getColumnList();
        }
        else
        {

            currentColumns = row.getAttrNames (null, false);
        }

        for (int x = 0; x < currentColumns.size(); ++x)
        {
            String cn = (String) currentColumns.elementAt (x);


            FeedColumn col = FeedColumn.of (cn);
            // Names that FeedColumn.of cannot turn into a column are skipped, so they get neither
            // a header nor data cells.
            if (col == null) continue;

            // rss source columns are skipped when excluded
            if (col.source != null)
                if (col.source.equals ("rss") == true)
                    if (rssExcluded == true) continue;

            // only selected columns, unless none or "*" was selected
            if ((selectedColumns.size() > 0) && (selectedColumns.containsKey(col.name) == false) && (selectedColumns.containsKey("*") == false)) continue;


            // The raw name cn is stored, not col.name, because buildDataRow reads the row's
            // attributes by this same string.
            columnNames.add (cn);
            appendHeaderCell (sb, col);
        }

        sb.append ("</tr>\n");
        return sb.toString();
    }

    private void appendHeaderCell (StringBuilder sb, FeedColumn col)
    {
        String caption = col.name;

        if (this.useRawNames == false)
        {
            // The alias is used when getAlias returns a non-empty value; otherwise the column name
            // stays, and either one is HTML-encoded.
            caption = StringUtils.defaultIfEmpty (getAlias (col.name), caption);
        }

        sb.append ("<th>").append (StringUtils.htmlEncode(caption)).append ("</th>");
    }

    private String buildDataRow(EventPayload row) throws ProcessingException
    {
        StringBuilder sb = new StringBuilder();
        sb.append ("<tr>");

        for (int x = 0; ((columnNames != null) && (x < columnNames.size())); ++x)
        {
            String cn = (String) columnNames.elementAt (x);


            // getFormat's result is applied only when both it and the cell are non-blank, so empty
            // cells are never run through formatValue.
            String cn_alias = getFormat (cn);


            String cell = joinValues (row.getAttrValues(cn, true));


            if ((StringUtils.isBlank(cn_alias) == false) && (StringUtils.isBlank(cell) == false))
            {

                cell = formatValue (cell, cn_alias);
            }


            sb.append ("<td>").append (StringUtils.htmlEncode(cell)).append ("</td>");
        }

        sb.append ("</tr>\n");
        return sb.toString();
    }

    private void writeHtmlHead (Context ctx)
    {
        boolean usedefaultcss = true;

        output.append ("<html>\n");


        output.append ("<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf8\" />");

        if (ctx != null)
        {
            EventPayload profile = ctx.getItem("_profile");
            if (profile != null)
            {
                try
                {
                    // An "htmlcsssheet" value in the "_profile" item replaces the built-in style
                    // with a stylesheet link. Any exception here is ignored and leaves the default
                    // style in place.
                    String csslink = FilePaths.normalize (profile.getAttrValue ("htmlcsssheet", false));
                    if (csslink != null)
                    {
                        usedefaultcss = false;
                        output.append ("<link href=\"" + csslink + "\" rel=\"stylesheet\" type=\"text/css\"></link>");
                    }
                }
                catch (Exception e) { }
            }
        }

        if (usedefaultcss)
        {
            output.append ("<style>table, td, th { font-family:verdana, arial; font-size:.85em; padding: 3; border:1px solid gainsboro; border-collapse: collapse} </style>\n");
        }

        output.append ("</head>\n");
        output.append ("<body>\n");
    }

    @Override
    public void writeRow (Context ctx, EventPayload row) throws ProcessingException
    {

        // Order per call: the head and the table opening come only once, the header row only for
        // the first row, and then the data row, which is flushed at once.
        if (headWritten == false)
        {
            writeHtmlHead (ctx);
            headWritten = true;
        }


        if (tableOpened == false)
        {
            output.append ("<table>");
            tableOpened = true;
        }

        if (columnNames == null)
        {
            columnNames = new Vector();
            output.append (buildHeaderRow (row));
        }

        output.append (buildDataRow (row));
        flushOutput (ctx);
    }

    protected void flushOutput (Context ctx) throws ProcessingException
    {
        try
        {
            // The buffer is reset after every flush, so each call writes only new text. When the
            // context has no output stream, that text is dropped.
            byte[] b = ByteStrings.stringToBytes(output.toString());

            if (ctx.getOutputStream() != null)
            {
                ctx.getOutputStream().write (b);
                ctx.getOutputStream().flush();
            }

            output = new StringBuffer();
        }
        catch (Exception e)
        {
            throw new ProcessingException ("rsb:html_repsonse", "Unable to write HTML to the response." +
                                            "The write failed because of the following error." +
                                            ApiException.getMessage2 (e));
        }
    }

    // a single value is returned as is; several values are joined with ','
    // after escaping the commas inside them
    private String joinValues (Vector values)
    {
        // A null vector gives "". One value is only normalized. Several values are each passed to
        // FilePaths.escape with ',' and '/' and then joined with ','.
        String value = "";

        if (values != null)
        {
            if (values.size() == 1)
            {
                value = FilePaths.normalize ((String) values.elementAt(0));
            }
            else
            {

                for (int x = 0; x < values.size(); ++x)
                {
                    if (x != 0)
                    {
                        value += ',';
                    }
                    String v = FilePaths.escape ((String) values.elementAt(x),
                                                       new char[]{','}, '/');
                    value += v;
                }
            }
        }

        return value;
    }

    @Override
    public void initResponse (Context ctx) throws ProcessingException
    {
        super.initResponse (ctx);


        // Content-Type is set to text/html only when the context has an "_httpheaders" map.
        if (ctx.getMap("_httpheaders") != null)
        {
            ctx.getMap ("_httpheaders").put ("Content-Type", "text/html");
        }


        // The "ex_non_rss" flag in the query makes buildHeaderRow skip columns whose source is
        // "rss".
        if (FilePaths.hasFlag("ex_non_rss", ctx.getQuery()) == true)
        {
            rssExcluded = true;
        }
    }
}

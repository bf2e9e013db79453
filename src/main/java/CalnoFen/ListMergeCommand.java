/*
 * Merges one QuickBooks list record into another. process initializes the command, authorizes it
 * and checks the QBXML version before buildMergeRequest runs. buildMergeRequest looks up the
 * ListID and EditSequence of both records through a query chosen by the merge type, then writes a
 * ListMergeRq document into the "rawxml" attribute of columnInfo. It sends that document as a
 * RawXmlRequest with this object as the sink, so accept collects each returned payload into rows.
 * Success or failure is written back onto the request parameters rather than thrown.
 */
package CalnoFen;

import java.util.Hashtable;

/**
 * A client command that executes a "ListMergeRq" request to QuickBooks.
 */
public class ListMergeCommand extends QbxmlEntityProcessor implements ItemSink,DataSourceOperation
{
    @Override
    public void process(QbRequest params) throws ProcessingException
    {
        initialize(params);
        connection.authorize("2,execute,update", "CreateReportSchema");
        ensureQbxmlVersion(params);

        // Build the XML request.
        buildMergeRequest(params);
    }

    /**
     * Build the XML version of the ListMerge request, run it and report whether it succeeded.
     * @param rp - Parameters from the user, or to be used when returning results.
     */
    public void buildMergeRequest(QbRequest rp) throws ProcessingException
    {
        this.columnInfo.getAttribute("user");
        String qbxmlVersion = this.columnInfo.getAttribute("qbxmlversion");

        String lmType = rp.getValue("Type");

        String from_id = rp.getValue("MergeFromId");
        String from_name = rp.getValue("MergeFromName");

        String to_id = rp.getValue("MergeToId");
        String to_name = rp.getValue("MergeToName");
        boolean overwrite = StringUtils.toBoolean(rp.getValue("OverwriteDuplicateShipToAddr"),false);

        // Each side needs an id or a name; both may be given, and the lookup then filters on both.
        if (StringUtils.isEmpty(from_id) && StringUtils.isEmpty(from_name))
        {
            throw ErrorFactory.create(393219, ErrorCategory.SQL, "Either the {0} or {1} must be specified.", "MergeFromId", "MergeFromName");
        }

        if (StringUtils.isEmpty(to_id) && StringUtils.isEmpty(to_name))
        {
            throw ErrorFactory.create(393219, ErrorCategory.SQL, "Either the {0} or {1} must be specified.", "MergeToId", "MergeToName");
        }

        // retrieve id and editsequence on from/to records
        Hashtable from = lookupIdAndEditSequence(lmType, from_id, from_name); // [id,editsequence]
        Hashtable to = lookupIdAndEditSequence(lmType, to_id, to_name);

        StringBuilder qbxml = new StringBuilder();

        qbxml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        qbxml.append("<?qbxml version=\"" + qbxmlVersion + "\"?>");

        qbxml.append("<QBXML>");
        qbxml.append("<QBXMLMsgsRq onError=\"stopOnError\">");
        qbxml.append("<ListMergeRq>");

        qbxml.append("<ListMergeType>" + escapeXml(lmType) + "</ListMergeType>");
        qbxml.append("<MergeFrom><ListID>" + escapeXml(from.get("id")) + "</ListID><EditSequence>" + escapeXml(from.get("editsequence")) + "</EditSequence></MergeFrom>");
        qbxml.append("<MergeTo><ListID>" + escapeXml(to.get("id")) + "</ListID><EditSequence>" + escapeXml(to.get("editsequence")) + "</EditSequence></MergeTo>");
        // Only the major version counts: "13.0" gives 13 > 8 and adds SameShipAddrOk, while "8.0"
        // leaves it out.
        if (StringUtils.toInt(qbxmlVersion.split("\\.")[0], 0) > 8)
            qbxml.append("<SameShipAddrOk>" + (overwrite ? "1" : "0") + "</SameShipAddrOk>");
        qbxml.append("</ListMergeRq>");
        
        qbxml.append("</QBXMLMsgsRq></QBXML>");

        this.columnInfo.setAttribute("rawxml", qbxml.toString());
        // Clears rows from earlier runs so accept only collects results for this request.
        rows.clear();

        try
        {
            // Failures are caught and reported through "success" and an error text, so rp.send
            // still runs on both paths.
            rp.sendRequest(new RawXmlRequest(), this.columnInfo, this);
            rp.setValue("success", "True");
        }
        catch (Exception e)
        {
            rp.setValue("success", "False");
            rp.setValue("erromessage", StringUtils.describe(e));
        }
        rp.send();
    }

    // Escapes markup characters in a value placed into element content.
    private static String escapeXml(Object value)
    {
        // The ampersand is replaced first, so the entities added for < and > are not escaped
        // again; "A&B<C" becomes "A&amp;B&lt;C". A null value becomes the text "null".
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Hashtable lookupIdAndEditSequence(String lmType, String id, String name) throws ProcessingException
    {
        Hashtable result = new Hashtable();

        Bridge filter = this.request.createEnvelope();
        // The lookup filter starts from the command's own attributes, with id and name added only
        // when they are non-empty.
        StringUtils.copyAttributes(this.columnInfo, filter, false);

        if (!StringUtils.isEmpty(id))
            filter.setAttribute("id", id);
        if (!StringUtils.isEmpty(name))
            filter.setAttribute("name", name);

        String id1 = "";
        String editsequence = "";
        Bridge [] items = null;

        // Only account, customer and vendor are matched, with case ignored; any other type leaves
        // items null, and the lookup then fails as not found.
        if (lmType.toLowerCase().equals("account"))
            items = ((QbRequest)this.request).query(new AccountQueryCommand(), filter);
        else if (lmType.toLowerCase().equals("customer"))
            items = ((QbRequest)this.request).query(new QbGetCustomerOperation(), filter);
        else if (lmType.toLowerCase().equals("vendor"))
            items = ((QbRequest)this.request).query(new QbGetVendorOperation(), filter);
        // The error names the record by its id when one was given, otherwise by its name.
        if (items == null || items.length == 0)
            throw ErrorFactory.create(262146, ErrorCategory.HTTP,
                "Could not find {0} with {1}.",
                lmType,
                (StringUtils.isEmpty(id)
                    ? "Name '" + name + "'."
                    : "Id '" + id + "'."));

        // When several records match, the id and edit sequence of the last one are used.
        for (Bridge item : items)
        {
            id1 = item.getAttribute("id");
            editsequence = item.getAttribute("editsequence");            
        }

        result.put("id", id1);
        result.put("editsequence", editsequence);
        return result;
    }


    @Override
    public String getName()
    {
        return "";
    }

    @Override
    public void accept(Bridge object) throws ProcessingException
    {
        EventPayload payload = ((DataSource)object).getItem();
        this.rows.add(payload);
    }

}

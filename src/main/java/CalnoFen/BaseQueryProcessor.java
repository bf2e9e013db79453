/*
 * Shared base for handlers that build QBXML requests from QbRequest inputs and read response XML
 * back into QbRequest values. It holds descriptor markup for inputs and outputs, XML fragment and
 * filter builders, address, custom field (DataExt) and group line helpers, and the logging and
 * connection plumbing they share. Searches share the static openConnections table, keyed by the
 * connectionguid input, so a paged search can resume on a later call, and the connection is closed
 * only once no search is left in that table. The custom field and line item branches depend on
 * getMode, which returns -1 here and can be overridden.
 */
package CalnoFen;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class BaseQueryProcessor {
    
    /**
     * Static, so every processor instance shares it: maps a connectionguid to the OperationSearch
     * still serving that paged search. pagedTxnSearch adds entries and closeSession removes them,
     * closing the connection only once the table is empty.
     */
    protected static Hashtable openConnections = new Hashtable();
    
    public boolean enabled = false;
    
    /**
     * Descriptor markup in the <input name=... desc=...> form used by all the Doc strings below;
     * these are plain strings concatenated into larger descriptions and are not parsed here.
     */
    public static String connectionInputDoc = " <input name=conn              desc='Connection String consisting of various QuickBooks connection properties for connecting to a QuickBooks instance. If QuickBooks is not running locally, a URL must be specified (i.e. URL=\"http://myserver\"). If opening a QuickBooks file locally and QuickBooks is not already open, a company file must be specified. Example:  CompanyFile=\"C:\\mycompanyfile.qbw\". Other possible values to provide are ApplicationName, User, Password, DelayAfterClose. If using QuickBooks Online Edition: QBOEConnectionTicket, QBOESessionTicket, QBOELogin. ' source='qb_conn'/>";
    /**
     * The def attribute advertises 6.0 for qbxmlversion, but nothing in this class fills that
     * default; qbxmlversion is read exactly as supplied.
     */
    public static String qbxmlVersionInputDoc = " <input name=qbxmlversion      desc='The version of QBXML used. It is recommended that you set the QBXMLVersion property to correspond to the version of QuickBooks you are interacting with. The default value is 6.0.'  def='6.0' />";
    public static String logInputDoc = "<input name=logfile desc='Specifies a file where the request and response XML is logged.'/><input name=verbosity    desc='An integer describing the level of logging detail to use.'/>";
    public static String writeToFileInputDoc = "<input name=writetofile desc='Specifies a file where the send raw XML aggregate saved.' />";
    public static String useLastSessionInputDoc = "<input name=uselastsession desc='Set to True to use last QuickBooks online session ticket. Once you get an \"Invalid ticket\" exception, please set this to False to update new session ticket, then you can set this back to True to use the new session. This only works for QuickBooks Online.' values='True,False' default='False' />";
    /**
     * Static fields initialise in text order, so this must stay below the four strings it joins or
     * it would pick up nulls; writeToFileInputDoc is not part of it.
     */
    public static String allConnectionInputs = connectionInputDoc + qbxmlVersionInputDoc + logInputDoc + useLastSessionInputDoc;
    
    protected static Hashtable lookupCache = new Hashtable();
    /**
     * Per instance; applyLookupResult replaces it with the lookupresponse settings entry before
     * looking up a stored response by key.
     */
    protected Hashtable lookupResponse = new Hashtable();
    
    // Common Descriptions.
    public static String jobInputDoc = "<input name=job_status              desc='The current status of the job.'/><input name=job_startdate           desc='The start date of the job.'/><input name=job_projectedenddate    desc='The expected end date for the job.'/><input name=job_enddate             desc='The actual end date for the job.'/><input name=job_description         desc='A description of the job.'/>";
    public static String creditCardInputDoc = "<input name=creditcard_address        desc='The address associated with the CreditCard.'/><input name=creditcard_expmonth       desc='The expiration month associated with the CreditCard.'/><input name=creditcard_expyear        desc='The expiration year associated with the CreditCard.'/><input name=creditcard_nameoncard     desc='The name as it appears on the customer's CreditCard.'/><input name=creditcard_number         desc='The credit card number on file for this customer.'/><input name=creditcard_postalcode     desc='The postal code associated with the Address and Number on file for this customer.'/>";
    public static String customFieldInputDoc = "<input name=customfield_name#         desc='The name of a custom field, which has been defined by the user from within the QuickBooks UI.'/><input name=customfield_value#        desc='The value of a custom field.'/>"; 
    public static String customFieldOutputDoc = "<output name=customfield_name#        desc='The name of a custom field.'/><output name=customfield_value#       desc='The value of a custom field.'/>";
    public static String itemCustomFieldOutputDoc = "<output name=itemcustomfields#       desc='The qb aggregate of a item custom field.'/>";
    public static String expenseCustomFieldOutputDoc = "<output name=expensecustomfields#      desc='The qb aggregate of an expense custom field.'/>";
    public static String creditCardOutputDoc = "<output name=creditcard_address        desc='The address associated with the CreditCard.'/><output name=creditcard_expmonth       desc='The expiration month associated with the CreditCard.'/><output name=creditcard_expyear        desc='The expiration year associated with the CreditCard.'/><output name=creditcard_nameoncard     desc='The name as it appears on the customer's CreditCard.'/><output name=creditcard_number         desc='The credit card number on file for this customer.'/><output name=creditcard_postalcode     desc='The postal code associated with the Address and Number on file for this customer.'/>";
    public static String jobOutputDoc = "<output name=job_status             desc='The current status of the job.'/><output name=job_startdate          desc='The start date of the job.'/><output name=job_projectedenddate   desc='The expected end date for the job.'/><output name=job_enddate            desc='The actual end date for the job.'/><output name=job_description        desc='A description of the job.'/><output name=job_typeid             desc='A job type reference Id.'/><output name=job_typename           desc='The name of the job type.'/>";
    public static String linkedTxnOutputDoc = "<output name=transactionid#                   desc='ID of a linked transaction.'/><output name=transactiontype#                 desc='Type of a linked transaction.'/><output name=transactionreferencenumber#            desc='Reference number of a linked transaction.'/><output name=transactionlinktype#             desc='Indicates the nature of a link between the transactions (based on amount value or quantity).'/><output name=transactionamount#               desc='Amount of a linked transaction.'/><output name=transactiondate#                 desc='Date of a linked transaction.'/>";
    
    /**
     * Returns an empty string for a null or empty value, so optional elements can be appended
     * without a check. The value goes in as given, so callers pass escaped text or nested markup;
     * ("A","x") gives <A>x</A>.
     */
    protected String elementIfPresent(String elementName, String value) {
        if(!StringUtils.isEmpty(value)) {
            return "<" + elementName + ">" + value + "</" + elementName + ">";
        } else {
            return "";
        }
    }
    
    /**
     * Always emits the element, even for 0 or a negative value; buildQueryFilters relies on this
     * to write MaxReturned first.
     */
    protected String intElement(String elementName, int value) {
        return "<" + elementName + ">" + value + "</" + elementName + ">";
    }
    
    /**
     * Places value and suffix side by side inside one element, which lets a caller nest two
     * children, such as a MatchCriterion and a RefNumber inside RefNumberFilter. Unlike
     * elementIfPresent it never omits the element.
     */
    protected String elementWithSuffix(String elementName, String value, String suffix) throws Exception {
        return "<" + elementName + ">" + value + suffix + "</" + elementName + ">";
    }
    
    /**
     * Tells missing from invalid: null or empty gives -1, text that Double.parseDouble rejects
     * gives 0, anything else its value. Callers test >= 0 to see whether a number was supplied, so
     * "" gives -1, while "abc" gives 0 and passes that test.
     */
    protected double parseAmount(String value) {
        if(value == null || value.equals("")) {
            return -1;
        } else {
            double amount = 0;
            try {
                amount = Double.parseDouble(value);
            } catch(NumberFormatException e) {
                // ignore error, just return 0
            }
            return amount;
        }
    }
    
    /**
     * Pulls the address parts out of a response fragment by plain text search, unescapes them, and
     * stores both a combined address and each part under prefix-based keys. Every tag is searched
     * from the start of data, so only the first occurrence counts, and a missing open or close tag
     * leaves that part empty. Any failure is rethrown through ExceptionWrapper.wrap.
     */
    protected void readAddressFields(QbRequest params, String prefix, String data) throws ProcessingException {
        try {
            String address = "";
            
            String addr1 = "";
            // The offset added to startIndex is the length of the opening tag, 7 for <Addr1>; each
            // block below uses its own tag's length, such as 6 for <City>, 12 for <PostalCode> and
            // 9 for <Country>.
            int startIndex = data.indexOf("<Addr1>");
            if(startIndex != -1) {
                int endIndex = data.indexOf("</Addr1>",startIndex);
                if(endIndex != -1) {
                    addr1 = StringUtils.unescapeXml(data.substring(startIndex + 7,endIndex));
                    address += addr1;
                }
            }
            
            String addr2 = "";
            startIndex = data.indexOf("<Addr2>");
            if(startIndex != -1) {
                int endIndex = data.indexOf("</Addr2>",startIndex);
                if(endIndex != -1) {
                    addr2 = StringUtils.unescapeXml(data.substring(startIndex + 7,endIndex));
                    // Only Addr2 joins with a comma, and only when Addr1 already gave text; Addr3
                    // to Addr5 and City always start a new CR LF line, even when the combined
                    // address is still empty.
                    address += ((address.equals("") ? "" : ", ") + addr2);
                }
            }
            
            String addr3 = "";
            startIndex = data.indexOf("<Addr3>");
            if(startIndex != -1) {
                int endIndex = data.indexOf("</Addr3>",startIndex);
                if(endIndex != -1) {
                    addr3 = StringUtils.unescapeXml(data.substring(startIndex + 7,endIndex));
                    address += ("\r\n" + addr3);
                }
            }
            
            String addr4 = "";
            startIndex = data.indexOf("<Addr4>");
            if(startIndex != -1) {
                int endIndex = data.indexOf("</Addr4>",startIndex);
                if(endIndex != -1) {
                    addr4 = StringUtils.unescapeXml(data.substring(startIndex + 7,endIndex));
            
                    address += ("\r\n" + addr4);                    
                }
            }
            
            String addr5 = "";
            startIndex = data.indexOf("<Addr5>");
            if(startIndex != -1) {
                int endIndex = data.indexOf("</Addr5>",startIndex);
                if(endIndex != -1) {
                    addr5 = StringUtils.unescapeXml(data.substring(startIndex + 7,endIndex));
            
                    address += ("\r\n" + addr5);
                }
            }
            
            String city = "";
            startIndex = data.indexOf("<City>");
            if(startIndex != -1) {
                int endIndex = data.indexOf("</City>",startIndex);
                if(endIndex != -1) {
                    city = StringUtils.unescapeXml(data.substring(startIndex + 6,endIndex));
            
                    address += ("\r\n" + city);
                }
            }
            
            String state = "";
            startIndex = data.indexOf("<State>");
            if(startIndex != -1) {
                int endIndex = data.indexOf("</State>",startIndex);
                if(endIndex != -1) {
                    state = StringUtils.unescapeXml(data.substring(startIndex + 7,endIndex));
            
                    // State follows City after a comma on the same line, or starts its own line
                    // when City gave no text. Example: Addr1 A, Addr2 B, City X, State Y,
                    // PostalCode Z give "A, B", a line break, then "X, Y Z".
                    address += (city.equals("") ? "\r\n" : ", ") + state;
                }
            }
            
            String postalCode = "";
            startIndex = data.indexOf("<PostalCode>");
            if(startIndex != -1) {
                int endIndex = data.indexOf("</PostalCode>",startIndex);
                if(endIndex != -1) {
                    postalCode = StringUtils.unescapeXml(data.substring(startIndex + 12,endIndex));
            
                    // Postal code, country and note each follow a single space, so they stay on
                    // the state line.
                    address += " " + postalCode;
                }
            }
            
            String country = "";
            startIndex = data.indexOf("<Country>");
            if(startIndex != -1) {
                int endIndex = data.indexOf("</Country>",startIndex);
                if(endIndex != -1) {
                    country = StringUtils.unescapeXml(data.substring(startIndex + 9,endIndex));
            
                    address += " " + country;
                }
            }
            
            String note = "";
            startIndex = data.indexOf("<Note>");
            if(startIndex != -1) {
                int endIndex = data.indexOf("</Note>",startIndex);
                if(endIndex != -1) {
                    note = StringUtils.unescapeXml(data.substring(startIndex + 6,endIndex));
            
                    address += " " + note;
                }
            }
            
            // Every key is written, even for parts that are absent, so a value left from an
            // earlier record is overwritten with an empty string.
            params.setValue(prefix + "address",address);
            params.setValue(prefix + "line1",addr1);
            params.setValue(prefix + "line2",addr2);
            params.setValue(prefix + "line3",addr3);
            params.setValue(prefix + "line4",addr4);
            params.setValue(prefix + "line5",addr5);
            params.setValue(prefix + "city",city);
            params.setValue(prefix + "state",state);
            params.setValue(prefix + "postalcode",postalCode);
            params.setValue(prefix + "country",country);
            params.setValue(prefix + "note",note);
        } catch(Exception e) {
            throw ExceptionWrapper.wrap(e);
        }        
        
    }
    
    /**
     * Builds the address aggregate through AddressBuilder, either from the single free-form
     * address argument or from the per-part inputs under prefix. The free-form text is used only
     * when it is non-empty, useDefaultAddress is true (the default when that input is absent), and
     * the request built from params lists no child matching prefix followed by *.
     */
    protected String buildAddress(QbRequest params, String prefix, String address) throws ProcessingException {
        boolean useAddress1 = StringUtils.toBoolean(params.getValue("useDefaultAddress"),true);
        boolean useAddressOrLineN = false;        
        if(params.createRequest().listChildren(prefix + "*").length > 0) {
            useAddressOrLineN = true;
        }
        try {
            AddressBuilder addr = new AddressBuilder();
            // If address1 was specified and useAddress1 is true, and there wasn't 
            // some other combination of address or addressN specified, then use 
            // address1.
            if(!StringUtils.isEmpty(address) && useAddress1 && !useAddressOrLineN) {
                addr.setAddress(address);
            } else {
                // Parts are copied whenever the input is non-null, so an empty string still
                // reaches the builder, unlike the isEmpty checks used elsewhere.
                if(params.getValue(prefix + "line1") != null)
                    addr.setLine1(params.getValue(prefix + "line1"));
                
                if(params.getValue(prefix + "line2") != null)
                    addr.setLine2(params.getValue(prefix + "line2")); 
                
                if(params.getValue(prefix + "line3") != null)
                    addr.setLine3(params.getValue(prefix + "line3")); 
                
                if(params.getValue(prefix + "line4") != null)
                    addr.setLine4(params.getValue(prefix + "line4")); 
                
                if(params.getValue(prefix + "line5") != null)
                    addr.setLine5(params.getValue(prefix + "line5")); 
                
                if(params.getValue(prefix + "city") != null)
                    addr.setCity(params.getValue(prefix + "city")); 
                
                if(params.getValue(prefix + "state") != null)
                    addr.setState(params.getValue(prefix + "state")); 
                
                if(params.getValue(prefix + "postalcode") != null)
                    addr.setPostalCode(params.getValue(prefix + "postalcode")); 
                
                if(params.getValue(prefix + "country") != null)
                    addr.setCountry(params.getValue(prefix + "country")); 
                
                if(params.getValue(prefix + "note") != null)
                    addr.setNote(params.getValue(prefix + "note"));                 
            }
            return addr.toXml();
        } catch(Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }
    
    /**
     * Shorthand with an empty prefix, giving descriptions such as 'The full address of the
     * Customer.'
     */
    protected static String outputAddressXml(String addressTag, String objectName) {
        return outputAddressXmlWithPrefix(addressTag, objectName, "");
    }
    
    /**
     * addressTag starts each output name, and prefix is inserted before the word address in each
     * description: addressTag billto_, objectName Invoice and prefix "billing " give
     * billto_address, described as 'The full billing address of the Invoice.' The names match the
     * keys readAddressFields writes.
     */
    protected static String outputAddressXmlWithPrefix(String addressTag, String objectName, String prefix) {
        return "<output name=" + addressTag + "address       desc='The full " + prefix + "address of the " + objectName + ".'/>" +
                   "<output name=" + addressTag + "line1         desc='First line of the " + prefix + "address for the " + objectName + ".'/>" +
                   "<output name=" + addressTag + "line2         desc='Second line of the " + prefix + "address for the " + objectName + ".'/>" +
                   "<output name=" + addressTag + "line3         desc='Third line of the " + prefix + "address for the " + objectName + ".'/>" +
                   "<output name=" + addressTag + "line4         desc='Fourth line of the " + prefix + "address for the " + objectName + ".'/>" +
                   "<output name=" + addressTag + "line5         desc='Fifth line of the " + prefix + "address for the " + objectName + ".'/>" +
                   "<output name=" + addressTag + "city          desc='City name for the " + prefix + "address of the " + objectName + ".'/>" +
                   "<output name=" + addressTag + "state         desc='State name for the " + prefix + "address of the " + objectName + ".'/>" +
                   "<output name=" + addressTag + "postalcode    desc='Postal code for the " + prefix + "address of the " + objectName + ".'/>" +
                   "<output name=" + addressTag + "country       desc='Country for the " + prefix + "address of the " + objectName + ".'/>" +
                   "<output name=" + addressTag + "note          desc='Note for the " + prefix + "address of the " + objectName + ".'/>"; 
    }
    
    /**
     * Same as inputAddressXmlWithPrefix with no prefix.
     */
    protected static String inputAddressXml(String addressTag, String objectName) {
        return inputAddressXmlWithPrefix(addressTag,objectName,"");
    }
    
    /**
     * Lists the same parts as the output variant except the combined address, matching the
     * per-part keys buildAddress reads.
     */
    protected static String inputAddressXmlWithPrefix(String addressTag, String objectName, String prefix) {
        return "<input name=" + addressTag + "line1         desc='First line of the " + prefix + "address for the " + objectName + ".'/>" +
                   "<input name=" + addressTag + "line2         desc='Second line of the " + prefix + "address for the " + objectName + ".'/>" +
                   "<input name=" + addressTag + "line3         desc='Third line of the " + prefix + "address for the " + objectName + ".'/>" +
                   "<input name=" + addressTag + "line4         desc='Fourth line of the " + prefix + "address for the " + objectName + ".'/>" +
                   "<input name=" + addressTag + "line5         desc='Fifth line of the " + prefix + "address for the " + objectName + ".'/>" +
                   "<input name=" + addressTag + "city          desc='City name for the " + prefix + "address of the " + objectName + ".'/>" +
                   "<input name=" + addressTag + "state         desc='State name for the " + prefix + "address of the " + objectName + ".'/>" +
                   "<input name=" + addressTag + "postalcode    desc='Postal code for the " + prefix + "address of the " + objectName + ".'/>" +
                   "<input name=" + addressTag + "country       desc='Country for the " + prefix + "address of the " + objectName + ".'/>" +
                   "<input name=" + addressTag + "note          desc='Note for the " + prefix + "address of the " + objectName + ".'/>"; 
    }
    
    /**
     * Turns the inputName value at index, written as CustomField elements holding Name and Value,
     * into a run of DataExt elements, each with OwnerID 0 and an XML-escaped name and value.
     * Example: one pair (Color, Red) becomes
     * <DataExt><OwnerID>0</OwnerID><DataExtName>Color</DataExtName><DataExtValue>Red</DataExtValue></DataExt>.
     * An empty input yields an empty string.
     */
    protected String buildDataExtAggregate(QbRequest params, String inputName, int index) throws ProcessingException {
        Vector args = parseNameValuePairs(params.getText(inputName,index),inputName,"CustomField");
        StringBuilder dataXml = new StringBuilder();
        for(String[] arg : (Vector<String[]>)args) {
            dataXml.append(String.format("<DataExt><OwnerID>0</OwnerID><DataExtName>%1$s</DataExtName><DataExtValue>%2$s</DataExtValue></DataExt>",StringUtils.escapeXml(arg[0]),StringUtils.escapeXml(arg[1])));
        }
        return dataXml.toString();
    }
    
    /**
     * Takes the output format from the customFieldMode input and searches data from its start,
     * without skipping line items.
     */
    protected String extractDataExt(QbRequest params, String data) throws ProcessingException {
        return extractDataExtRet(params,data,false,params.getValue("customFieldMode"));
    }
    
    /**
     * Cuts from the first <DataExtRet> to the end of the last </DataExtRet> (13 characters) and
     * formats that span. With checkLineRet set and a LineRet> marker present, the search for the
     * opening tag starts at the last marker, which passes over custom fields placed before it; the
     * closing tag is still the last one in the whole text. Either tag missing gives an empty
     * string.
     */
    protected String extractDataExtRet(QbRequest params, String data, boolean checkLineRet, String customFieldMode) throws ProcessingException {
        int lastLineRetIndex = 0;
        if(checkLineRet && data.indexOf("LineRet>") > -1)
            lastLineRetIndex = data.lastIndexOf("LineRet>");        
        
        int retIndex = data.indexOf("<DataExtRet>", lastLineRetIndex);
        int lastRetIndex = data.lastIndexOf("</DataExtRet>");
        
        if(retIndex != -1 && lastRetIndex != -1) {            
            return formatCustomFields(data.substring(retIndex,lastRetIndex + 13), customFieldMode);
        } else {
            return "";
        }        
    }
    
    /**
     * Wraps the span in an Item element so XPathBuilder sees a single root, then walks its
     * children by 1-based index, reading DataExtName and DataExtValue. JSON mode (any case) gives
     * an object {name:value, name:value}, each side passed through jsonQuote; any other mode, null
     * included, gives CustomField elements. With no children the result is {} in JSON mode and an
     * empty string otherwise.
     */
    protected String formatCustomFields(String data, String customFieldMode) {
        if(customFieldMode == null) customFieldMode = "";
        StringBuilder customFields = new StringBuilder();
        String finalData = "<Item>" + data + "</Item>";
        XPathBuilder xpath = new XPathBuilder();
        xpath.setInput(finalData);
        xpath.setXPath("/Item");
        if(xpath.getChildCount() > 0) {
            int customFieldCount = xpath.getChildCount();
            
            for(int i = 1; i <= customFieldCount; i++) {
                xpath.setXPath("/Item/DataExtRet[" + i + "]/DataExtName");
                String customFieldName = xpath.getText();
                xpath.setXPath("/Item/DataExtRet[" + i + "]/DataExtValue");
                String customFieldValue = xpath.getText();
                if(customFieldMode.equalsIgnoreCase("JSON")) {
                    if(i > 1) customFields.append(", ");                    
                    customFields.append(String.format("%1$s:%2$s", StringUtils.jsonQuote(customFieldName), StringUtils.jsonQuote(customFieldValue)));
                } else {
                    // Only the value is escaped; the name goes in as XPathBuilder returned it.
                    customFields.append("<CustomField>" + "<Name>" + customFieldName + "</Name>" + "<Value>" + StringUtils.escapeXml(customFieldValue) + "</Value>" + "</CustomField>");
                }
            }            
        }
        // The braces are added after the loop, so the no-field case still gives an object.
        if(customFieldMode.equalsIgnoreCase("JSON")) customFields.insert(0, "{").append("}");
        return customFields.toString();
    }
    
    /**
     * Copies custom fields from a response into indexed customfield_name and customfield_value
     * entries, numbered from 0 in the order found. The scan starts at the later of the last
     * LineRet> and LineGroupRet> markers, or at 0 when neither appears, so only DataExtRet blocks
     * after the last line are read. A block lacking a complete DataExtName or DataExtValue is
     * skipped and takes no index.
     */
    protected void storeCustomFieldOutputs(QbRequest requestParams, String responseData) throws ProcessingException {
        int startReferenceIndex = 0;        
        int lastLineRetIndex = responseData.lastIndexOf("LineRet>");
        int lastLineGroupRetIndex = responseData.lastIndexOf("LineGroupRet>");
        if(lastLineGroupRetIndex > -1 || lastLineRetIndex > -1) {
            startReferenceIndex = (lastLineGroupRetIndex > lastLineRetIndex ? lastLineGroupRetIndex : lastLineRetIndex);        
        }
        
        int dataExtCount = 0;
        
        int startDataExtIndex = responseData.indexOf("<DataExtRet>", startReferenceIndex);
        int endDataExtIndex = responseData.indexOf("</DataExtRet>", startReferenceIndex);
        
        while(startDataExtIndex != -1 && endDataExtIndex != -1) {
            // 13 is the length of </DataExtRet> and of <DataExtName>, and 14 the length of
            // <DataExtValue>; these offsets step past each tag.
            String dataExtRet = responseData.substring(startDataExtIndex,endDataExtIndex + 13);
            int dataExtNameIndexStart = dataExtRet.indexOf("<DataExtName>");
            int dataExtNameIndexEnd = -1;
            String dataExtName = "";
            String dataExtValue = "";
            if(dataExtNameIndexStart != -1)
                dataExtNameIndexEnd = dataExtRet.indexOf("</DataExtName>",dataExtNameIndexStart);
            
            int dataExtValueIndexStart = dataExtRet.indexOf("<DataExtValue>");
            int dataExtValueIndexEnd = -1;
            if(dataExtValueIndexStart != -1)
                dataExtValueIndexEnd = dataExtRet.indexOf("</DataExtValue>",dataExtValueIndexStart);
            
            if(dataExtNameIndexEnd != -1 && dataExtValueIndexEnd != -1) {
                dataExtName = StringUtils.unescapeXml(dataExtRet.substring(dataExtNameIndexStart + 13,dataExtNameIndexEnd));
                dataExtValue = StringUtils.unescapeXml(dataExtRet.substring(dataExtValueIndexStart + 14,dataExtValueIndexEnd));
                requestParams.addEntry("customfield_name",dataExtName,dataExtCount);
                requestParams.addEntry("customfield_value",dataExtValue,dataExtCount);
                dataExtCount++;
            }
            
            // The open and close searches each advance from just past their previous hit, which
            // keeps them paired while blocks do not nest.
            startDataExtIndex = responseData.indexOf("<DataExtRet>",startDataExtIndex + 12);
            endDataExtIndex = responseData.indexOf("</DataExtRet>",endDataExtIndex + 13);
        }
    }
    
    /**
     * Reads subDocName elements, each holding Name and Value, into [name, value] arrays in
     * document order. Entries with an empty Name are dropped; a Name with an empty Value is kept
     * with that value as returned. Null or empty data gives an empty vector, and any exception
     * while reading becomes a format error naming paramName.
     */
    protected Vector<String[]> parseNameValuePairs(String data, String paramName, String subDocName) throws ProcessingException  {
        Vector<String[]> nameValuePairs = new Vector<String[]>();
        if(!StringUtils.isEmpty(data)) {     
            XPathBuilder xpath = new XPathBuilder();
            // The wrapper gives the fragment a single root so that sibling elements parse; the
            // child count read at / bounds the 1-based indexes used below.
            String temp = "<Item>" + data + "</Item>";
            xpath.setInput(temp);
            xpath.setXPath("/");
            int count = xpath.getChildCount();
            try {
                for (int i = 1; i < count + 1; i++) {
                    String name, value;
                    xpath.setXPath("/Item/" + subDocName + "[" + i + "]/Name");
                    name = xpath.getText();
                    if (!StringUtils.isEmpty(name)) {
                        name = StringUtils.unescapeXml(name);

                        xpath.setXPath("/Item/" + subDocName + "[" + i + "]/Value");
                        value = xpath.getText();
                        if (!StringUtils.isEmpty(value)) {
                            value = StringUtils.unescapeXml(value);

                        }
                        nameValuePairs.add(new String[]{name, value});
                    }
                }
            } catch(Exception e) {
                throw ErrorFactory.create(393220,ErrorCategory.SQL, "The {0} input has an invalid format.",paramName);
            }
        }
        return nameValuePairs;        
    }
    
    /**
     * Sends custom field requests for each invoice line that has an ItemCustomFields entry,
     * pairing entry n with line n. The loop stops at the smaller count, so three entries and two
     * lines send entries 0 and 1 only. The line id comes from the invoice, except in mode 1, where
     * the itemlineid input at the same index is used.
     */
    protected void addInvoiceItemCustomFields(QbRequest requestParams, InvoiceRequest invReq) throws ProcessingException {
        int itemCustomFieldCount = requestParams.getCount("ItemCustomFields");
        for(int fieldCount = 0; fieldCount < itemCustomFieldCount && fieldCount < invReq.getLineCount(); fieldCount++) {
            Vector itemCustomFields = parseNameValuePairs(requestParams.getText("ItemCustomFields",fieldCount),"ItemCustomFields","CustomField");
            String txnLineId = invReq.getTxnLineId(fieldCount);
            if(getMode() == 1) {
                txnLineId = requestParams.getText("itemlineid", fieldCount);
            }
            sendDataExtRequests(requestParams, invReq.getQbxmlVersion(), invReq.getConnectionString(), "Invoice", true, itemCustomFields, invReq.getTxnId(), txnLineId);
        }
    }
    
    /**
     * Same pairing as for invoices, sending CreditCardCharge as the transaction data extension
     * type against the charge's TxnID.
     */
    protected void addCreditCardChargeItemCustomFields(QbRequest requestParams, CreditCardChargeTxn ccChargeTxn) throws ProcessingException {
        int itemCustomFieldCount = requestParams.getCount("ItemCustomFields");
        for(int fieldCount = 0; fieldCount < itemCustomFieldCount && fieldCount < ccChargeTxn.getLineCount(); fieldCount++) {
            Vector itemCustomFields = parseNameValuePairs(requestParams.getText("ItemCustomFields",fieldCount),"ItemCustomFields","CustomField");
            String txnLineID = ccChargeTxn.getTxnLineId(fieldCount);
            if(getMode() == 1) {
                txnLineID = requestParams.getText("itemlineid", fieldCount);
            }            
            sendDataExtRequests(requestParams, ccChargeTxn.getQbxmlVersion(), ccChargeTxn.getConnectionString(), "CreditCardCharge", true, itemCustomFields, ccChargeTxn.getTxnId(), txnLineID);
        }
    }
    
    /**
     * Same pairing, with CreditCardCredit as the type; an ItemCustomFields entry past the last
     * credit line is never sent.
     */
    protected void addCreditCardCreditItemCustomFields(QbRequest requestParams, CreditCardCreditTxn ccCreditTxn) throws ProcessingException {
        int itemCustomFieldCount = requestParams.getCount("ItemCustomFields");
        for(int fieldCount = 0; fieldCount < itemCustomFieldCount && fieldCount < ccCreditTxn.getLineCount(); fieldCount++) {
            Vector itemCustomFields = parseNameValuePairs(requestParams.getText("ItemCustomFields",fieldCount),"ItemCustomFields","CustomField");
            String txnLineID = ccCreditTxn.getTxnLineId(fieldCount);
            if(getMode() == 1) {
                txnLineID = requestParams.getText("itemlineid", fieldCount);
            }
            sendDataExtRequests(requestParams, ccCreditTxn.getQbxmlVersion(), ccCreditTxn.getConnectionString(), "CreditCardCredit", true, itemCustomFields, ccCreditTxn.getTxnId(), txnLineID);
        }
    }
    
    /**
     * Same pairing for bill lines; the bill's connection string travels through
     * sendDataExtRequests to become the connection string of each query.
     */
    protected void addBillItemCustomFields(QbRequest requestParams, BillTxn billTxn) throws ProcessingException {        
        int itemCustomFieldCount = requestParams.getCount("ItemCustomFields");
        for(int fieldCount = 0; fieldCount < itemCustomFieldCount && fieldCount < billTxn.getLineCount(); fieldCount++) {
            Vector itemCustomFields = parseNameValuePairs(requestParams.getText("ItemCustomFields",fieldCount),"ItemCustomFields","CustomField");
            String txnLineID = billTxn.getTxnLineId(fieldCount);
            if(getMode() == 1) {
                txnLineID = requestParams.getText("itemlineid", fieldCount);
            }
            sendDataExtRequests(requestParams, billTxn.getQbxmlVersion(), billTxn.getConnectionString(), "Bill", true, itemCustomFields, billTxn.getTxnId(), txnLineID);
        }
    }
    
    /**
     * Same pairing for check lines, typed Check; in mode 1 an empty itemlineid input gives a
     * request with no TxnLineID element.
     */
    protected void addCheckItemCustomFields(QbRequest requestParams, CheckTxn checkTxn) throws ProcessingException {
        int itemCustomFieldCount = requestParams.getCount("ItemCustomFields");
        for(int fieldCount = 0; fieldCount < itemCustomFieldCount && fieldCount < checkTxn.getLineCount(); fieldCount++) {
            Vector itemCustomFields = parseNameValuePairs(requestParams.getText("ItemCustomFields",fieldCount),"ItemCustomFields","CustomField");
            String txnLineID = checkTxn.getTxnLineId(fieldCount);
            if(getMode() == 1) {
                txnLineID = requestParams.getText("itemlineid", fieldCount);
            }
            sendDataExtRequests(requestParams, checkTxn.getQbxmlVersion(), checkTxn.getConnectionString(), "Check", true, itemCustomFields, checkTxn.getTxnId(), txnLineID);
        }
    }
    
    /**
     * Takes any XmlRequestBase and sends its line custom fields typed CreditMemo, with the same
     * index pairing as the other variants.
     */
    protected void addCreditMemoItemCustomFields(QbRequest requestParams, XmlRequestBase cm) throws ProcessingException {
        int itemCustomFieldCount = requestParams.getCount("ItemCustomFields");
        for(int fieldCount = 0; fieldCount < itemCustomFieldCount && fieldCount < cm.getLineCount(); fieldCount++) {
            Vector itemCustomFields = parseNameValuePairs(requestParams.getText("ItemCustomFields",fieldCount),"ItemCustomFields","CustomField");
            String txnLineID = cm.getTxnLineId(fieldCount);
            if(getMode() == 1) {
                txnLineID = requestParams.getText("itemlineid", fieldCount);
            }
            sendDataExtRequests(requestParams, cm.getQbxmlVersion(), cm.getConnectionString(), "CreditMemo", true, itemCustomFields, cm.getTxnId(), txnLineID);
        }           
    }
    
    /**
     * Same pairing for estimate lines, typed Estimate, using the estimate's qbxml version in each
     * request header.
     */
    protected void addEstimateItemCustomFields(QbRequest requestParams, EstimateTxn estTxn) throws ProcessingException {
        int itemCustomFieldCount = requestParams.getCount("ItemCustomFields");
        for(int fieldCount = 0; fieldCount < itemCustomFieldCount && fieldCount < estTxn.getLineCount(); fieldCount++) {
            Vector itemCustomFields = parseNameValuePairs(requestParams.getText("ItemCustomFields",fieldCount),"ItemCustomFields","CustomField");
            String txnLineID = estTxn.getTxnLineId(fieldCount);
            if(getMode() == 1) {
                txnLineID = requestParams.getText("itemlineid", fieldCount);
            }
            sendDataExtRequests(requestParams, estTxn.getQbxmlVersion(), estTxn.getConnectionString(), "Estimate", true, itemCustomFields, estTxn.getTxnId(), txnLineID);
        }
    }
    
    /**
     * Same pairing for item receipt lines, typed ItemReceipt.
     */
    protected void addItemReceiptItemCustomFields(QbRequest requestParams, ItemReceiptTxn itemReceiptTxn) throws ProcessingException {
        int itemCustomFieldCount = requestParams.getCount("ItemCustomFields");
        for(int fieldCount = 0; fieldCount < itemCustomFieldCount && fieldCount < itemReceiptTxn.getLineCount(); fieldCount++) {
            Vector itemCustomFields = parseNameValuePairs(requestParams.getText("ItemCustomFields",fieldCount),"ItemCustomFields","CustomField");
            String txnLineID = itemReceiptTxn.getTxnLineId(fieldCount);
            if(getMode() == 1) {
                txnLineID = requestParams.getText("itemlineid", fieldCount);
            }
            sendDataExtRequests(requestParams, itemReceiptTxn.getQbxmlVersion(), itemReceiptTxn.getConnectionString(), "ItemReceipt", true, itemCustomFields, itemReceiptTxn.getTxnId(), txnLineID);
        }
    }
    
    /**
     * Takes a ReportLoader for the transaction and line ids, and sends each line's custom fields
     * typed PurchaseOrder.
     */
    protected void addPurchaseOrderItemCustomFields(QbRequest requestParams, ReportLoader reportLoader) throws ProcessingException {
        int itemCustomFieldCount = requestParams.getCount("ItemCustomFields");
        for(int fieldCount = 0; fieldCount < itemCustomFieldCount && fieldCount < reportLoader.getLineCount(); fieldCount++) {
            Vector itemCustomFields = parseNameValuePairs(requestParams.getText("ItemCustomFields",fieldCount),"ItemCustomFields","CustomField");
            String txnLineID = reportLoader.getTxnLineId(fieldCount);
            if(getMode() == 1) {
                txnLineID = requestParams.getText("itemlineid", fieldCount);
            }
            sendDataExtRequests(requestParams, reportLoader.getQbxmlVersion(), reportLoader.getConnectionString(), "PurchaseOrder", true, itemCustomFields, reportLoader.getTxnId(), txnLineID);   
        }        
    }
       
    /**
     * Same pairing for sales order lines, typed SalesOrder.
     */
    protected void addSalesOrderItemCustomFields(QbRequest requestParams, SalesOrderRecord salesOrderRecord) throws ProcessingException {
        int itemCustomFieldCount = requestParams.getCount("ItemCustomFields");
        for(int fieldCount = 0; fieldCount < itemCustomFieldCount && fieldCount < salesOrderRecord.getLineCount(); fieldCount++) {
            Vector itemCustomFields = parseNameValuePairs(requestParams.getText("ItemCustomFields",fieldCount),"ItemCustomFields","CustomField");
            String txnLineID = salesOrderRecord.getTxnLineId(fieldCount);
            if(getMode() == 1) {
                txnLineID = requestParams.getText("itemlineid", fieldCount);
            }
            sendDataExtRequests(requestParams, salesOrderRecord.getQbxmlVersion(), salesOrderRecord.getConnectionString(), "SalesOrder", true, itemCustomFields, salesOrderRecord.getTxnId(), txnLineID);   
        }
    }
    
    /**
     * Reads line and transaction ids from a ResultItem and sends each line's custom fields typed
     * SalesReceipt.
     */
    protected void addSalesReceiptItemCustomFields(QbRequest requestParams, ResultItem resultItem) throws ProcessingException {
        int itemCustomFieldCount = requestParams.getCount("ItemCustomFields");
        for(int fieldCount = 0; fieldCount < itemCustomFieldCount && fieldCount < resultItem.getLineCount(); fieldCount++) {
            Vector itemCustomFields = parseNameValuePairs(requestParams.getText("ItemCustomFields",fieldCount),"ItemCustomFields","CustomField");
            String txnLineID = resultItem.getTxnLineId(fieldCount);
            if(getMode() == 1) {
                txnLineID = requestParams.getText("itemlineid", fieldCount);
            }
            sendDataExtRequests(requestParams, resultItem.getQbxmlVersion(), resultItem.getConnectionString(), "SalesReceipt", true, itemCustomFields, resultItem.getTxnId(), txnLineID);   
        }
    }
    
    /**
     * Same pairing for vendor credit lines, typed VendorCredit.
     */
    protected void addVendorCreditItemCustomFields(QbRequest requestParams, VendorCreditRet vcTxn) throws ProcessingException {
        int itemCustomFieldCount = requestParams.getCount("ItemCustomFields");
        for(int fieldCount = 0; fieldCount < itemCustomFieldCount && fieldCount < vcTxn.getLineCount(); fieldCount++) {
            Vector itemCustomFields = parseNameValuePairs(requestParams.getText("ItemCustomFields",fieldCount),"ItemCustomFields","CustomField");
            String txnLineID = vcTxn.getTxnLineId(fieldCount);
            if(getMode() == 1) {
                txnLineID = requestParams.getText("itemlineid", fieldCount);
            }
            sendDataExtRequests(requestParams, vcTxn.getQbxmlVersion(), vcTxn.getConnectionString(), "VendorCredit", true, itemCustomFields, vcTxn.getTxnId(), txnLineID);
        }
    }
    
    /**
     * Sends one request per name/value pair, each a complete document: an XML declaration, a qbxml
     * version instruction from fbXmlRequestVersion, then the body from buildDataExtRequestXml.
     * Mode 0 sends an Add for every pair; mode 1 sends a Del for an empty value and a Mod
     * otherwise; any other mode, such as the -1 returned here, sends nothing. Each request and
     * response is logged, and reqType reaches executeDataExtRequest as the connection string.
     */
    protected void sendDataExtRequests(QbRequest requestParams, String fbXmlRequestVersion, String reqType, String listType, boolean isTxn, Vector<String[]> itemCustomFields, String oIdRef, String lId) throws ProcessingException {
        for(int i = 0; i < itemCustomFields.size(); i++) {
            String[] nameValuePair = itemCustomFields.elementAt(i); 
            if(getMode() == 0) {                
                String xml = String.format("<?xml version=\"1.0\" ?>\r\n<?qbxml version=\"%1$s\"?>\r\n%2$s",fbXmlRequestVersion,buildDataExtRequestXml("Add",isTxn,listType,oIdRef,lId,nameValuePair[0],nameValuePair[1]));
                logRequestXml(requestParams,"DataExtAdd",xml);
                String response = executeDataExtRequest(requestParams,xml,reqType);
                logResponseXml(requestParams,"DataExtAdd",response);
            } else if(getMode() == 1) {
                if(StringUtils.isEmpty(nameValuePair[1])) {
                    String xml = String.format("<?xml version=\"1.0\" ?>\r\n<?qbxml version=\"%1$s\"?>\r\n%2$s",fbXmlRequestVersion,buildDataExtRequestXml("Del",isTxn,listType,oIdRef,lId,nameValuePair[0],nameValuePair[1]));
                    logRequestXml(requestParams,"DataExtDel",xml);
                    String response = executeDataExtRequest(requestParams,xml,reqType);
                    logResponseXml(requestParams,"DataExtDel",response);
                } else {
                    String xml = String.format("<?xml version=\"1.0\" ?>\r\n<?qbxml version=\"%1$s\"?>\r\n%2$s",fbXmlRequestVersion,buildDataExtRequestXml("Mod",isTxn,listType,oIdRef,lId,nameValuePair[0],nameValuePair[1]));
                    logRequestXml(requestParams,"DataExtMod",xml);
                    String response = executeDataExtRequest(requestParams,xml,reqType);
                    logResponseXml(requestParams,"DataExtMod",response);
                }
            }
        }
    }    

    /**
     * type names the request and element, as Add gives DataExtAddRq and DataExtAdd. List targets
     * get ListDataExtType and a ListObjRef with ListID; transaction targets get TxnDataExtType,
     * TxnID, and TxnLineID only when lId is non-empty. Del omits DataExtValue. Example: Mod,
     * transaction, Invoice, T1, L1, Color, Red gives
     * <DataExtMod><OwnerID>0</OwnerID><DataExtName>Color</DataExtName><TxnDataExtType>Invoice</TxnDataExtType><TxnID>T1</TxnID><TxnLineID>L1</TxnLineID><DataExtValue>Red</DataExtValue></DataExtMod>
     * inside the envelope.
     */
    protected static String buildDataExtRequestXml(String type, boolean isTxn, String reqType, String oIdRef, String lId, String itemName, String itemValue) {
        String xml = String.format("<QBXML><QBXMLMsgsRq onError=\"stopOnError\"><DataExt%1$sRq><DataExt%2$s><OwnerID>0</OwnerID><DataExtName>%3$s</DataExtName>",type,type,StringUtils.escapeXml(itemName));
        if(!isTxn) {
            xml += String.format("<ListDataExtType>%1$s</ListDataExtType><ListObjRef><ListID>%2$s</ListID></ListObjRef>", reqType, oIdRef);
        } else {
            xml += String.format("<TxnDataExtType>%1$s</TxnDataExtType><TxnID>%2$s</TxnID>%3$s", reqType, oIdRef, (StringUtils.isEmpty(lId) ? "" : "<TxnLineID>" + lId + "</TxnLineID>"), type);
        }
        if(!type.equals("Del"))
            xml += "<DataExtValue>" + StringUtils.escapeXml(itemValue) + "</DataExtValue>";
        xml += String.format("</DataExt%1$s></DataExt%1$sRq></QBXMLMsgsRq></QBXML>",type);
        return xml;
    }
    
    /**
     * Runs xml on a fresh OtherNameQuery built from params; the third argument is installed as
     * that query's connection string before sending.
     */
    protected String executeDataExtRequest(QbRequest params, String xml, String response) throws ProcessingException {
        OtherNameQuery query = new OtherNameQuery(params);
        query.setConnectionString(response);
        return processResponse(params,xml,query);
    }
    
    /**
     * The process mode of the query decides where the returned text comes from: mode 0 returns
     * what sendRequest gave before RequestExecutor.execute, mode 1 reads getResponse after it, and
     * any other mode returns null. execute runs in every mode.
     */
    protected String processResponse(QbRequest params, String xmlRequest, OtherNameQuery query) throws ProcessingException {
        String statusMessage = null;
        if(query.getProcessMode() == 0) {
            statusMessage = query.sendRequest(xmlRequest);
        }
        RequestExecutor.execute(query,params,xmlRequest);
        if(query.getProcessMode() == 1) {
            statusMessage = query.getResponse();
        }
        
        return statusMessage;
    }
    
    /**
     * Maps the name, namematchtype, activestatus, isactive and maxResults inputs onto setters of a
     * list query; line items are always requested, and each date bound is set only when it is
     * non-empty. Every exception, including the errors for an unknown match type or a bad number,
     * leaves through ExceptionWrapper.wrap.
     */
    protected void applyNameFilters(QbRequest requestParams, OperationSearch qbxmlQueryBuilder, String fromModifiedDate, String toModifiedDate, String maxReturned) throws ProcessingException {
        try {
            // Add common filters to the query
            qbxmlQueryBuilder.setIncludeLineItems(true);
            // Time-based filters.
            if(!StringUtils.isEmpty(fromModifiedDate))
                qbxmlQueryBuilder.setFromModifiedDate(fromModifiedDate);
            if(!StringUtils.isEmpty(toModifiedDate))
                qbxmlQueryBuilder.setToModifiedDate(toModifiedDate);
                
            // Name filters
            String refNumber = requestParams.getValue("name");
            if(!(StringUtils.isEmpty(requestParams.getValue("name")))) {
                String matchType;
                
                if(!(StringUtils.isEmpty(requestParams.getValue("namematchtype"))))
                    matchType = requestParams.getValue("namematchtype").toUpperCase();
                else
                    matchType = "CONTAINS";
                
                // Uses endsWith rather than equals, so any match type ending in STARTSWITH selects
                // starts-with; the other types must match exactly after upper-casing. With no
                // namematchtype the default is CONTAINS.
                if(matchType.endsWith("STARTSWITH"))
                    qbxmlQueryBuilder.setNameStartsWith(refNumber);
                else if(matchType.equals("ENDSWITH"))
                    qbxmlQueryBuilder.setNameEndsWith(refNumber);
                else if(matchType.equals("CONTAINS"))
                    qbxmlQueryBuilder.setNameContains(refNumber);
                else if(matchType.equals("EXACT")) { // the range from the name to the name
                    qbxmlQueryBuilder.setNameRangeFrom(refNumber);
                    qbxmlQueryBuilder.setNameRangeTo(refNumber);
                }
                else // Unknown matchtype
                    throw ErrorFactory.create(393220,ErrorCategory.SQL, "An unknown matchtype was specified: {0}.",matchType);
            }
            
            // ActiveStatus lookup.
            String activeValue = requestParams.getValue("activestatus");
            // Compared case-sensitively: ALL, ACTIVE and INACTIVE set 3, 1 and 2, an empty value
            // sets 0, and any other text leaves the builder's status as it was.
            if(StringUtils.isEmpty(activeValue))
                qbxmlQueryBuilder.setActiveStatus(0);
            else if(activeValue.equals("ALL"))
                qbxmlQueryBuilder.setActiveStatus(3);
            else if(activeValue.equals("ACTIVE"))
                qbxmlQueryBuilder.setActiveStatus(1);
            else if(activeValue.equals("INACTIVE"))
                qbxmlQueryBuilder.setActiveStatus(2);
                
            // isactive lookup
            if(!(StringUtils.isEmpty(requestParams.getValue("isactive")))) {
                // Runs after activestatus, so a recognised isactive value overrides it: true, t or
                // 1 set 1, and false, f or 0 set 2, ignoring case; any other value changes
                // nothing.
                String isActive = requestParams.getValue("isactive").toLowerCase();
                if(isActive.equals("true") || isActive.equals("t") || isActive.equals("1"))
                    qbxmlQueryBuilder.setActiveStatus(1);
                else if(isActive.equals("false") || isActive.equals("f") || isActive.equals("0"))
                    qbxmlQueryBuilder.setActiveStatus(2);
            }
            
            // MaxReturned filter.
            if(!StringUtils.isEmpty(maxReturned)) {
                try {
                    // Any exception from parsing maxReturned becomes the MaxResults integer error,
                    // which the outer catch then wraps.
                    qbxmlQueryBuilder.setMaxReturned((int)BooleanParser.parseNumber(maxReturned));
                } catch(Exception e) {
                    throw ErrorFactory.create(393220,ErrorCategory.SQL, "A non-integral value was specified for {0}, which must be an integer.","MaxResults");
                }
            }
        } catch(Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }
    
    /**
     * Sets up a transaction query from the arguments plus a few request inputs; an empty argument
     * adds no filter. Linked transactions and line items default to included, and only the literal
     * false (any case) turns either off, so values such as no or 0 leave them on.
     */
    protected void applyTxnFilters(QbRequest requestParams, OperationSearch qbxmlQueryBuilder, String refNumber, String entityName, String accountName, String itemName, String className, String fromTxnDate, String toTxnDate, String fromModDate, String toModDate, String maxReturned) throws ProcessingException {
        try {
            qbxmlQueryBuilder.setQbxmlVersion(requestParams.getValue("qbxmlversion"));
            qbxmlQueryBuilder.setIncludeLinkedTxns(true);
            qbxmlQueryBuilder.setIncludeLineItems(true);
            
            // Include linked transactions?
            if(!(StringUtils.isEmpty(requestParams.getValue("includelinkedtxns"))) && requestParams.getValue("includelinkedtxns").toLowerCase().equals("false")) {
                qbxmlQueryBuilder.setIncludeLinkedTxns(false);
            }
            // Include line items?
            if(!(StringUtils.isEmpty(requestParams.getValue("includelineitems"))) && requestParams.getValue("includelineitems").toLowerCase().equals("false")) {
                qbxmlQueryBuilder.setIncludeLineItems(false);
            }
            
            // Add common filters to the query
            // Reference Number lookup.
            if(!(StringUtils.isEmpty(refNumber))) {
                String matchType;
                if(!(StringUtils.isEmpty(requestParams.getValue("referencenumbermatchtype"))))
                    matchType = requestParams.getValue("referencenumbermatchtype").toUpperCase();
                else
                    matchType = "CONTAINS"; // Default if not specified.
                
                // Same match type rules as applyNameFilters, except that EXACT sets one reference
                // number instead of a range.
                if(matchType.endsWith("STARTSWITH"))
                    qbxmlQueryBuilder.setRefNumberStartsWith(refNumber);
                else if(matchType.equals("ENDSWITH"))
                    qbxmlQueryBuilder.setRefNumberEndsWith(refNumber);
                else if(matchType.equals("CONTAINS"))
                    qbxmlQueryBuilder.setRefNumberContains(refNumber);
                else if(matchType.equals("EXACT"))
                    qbxmlQueryBuilder.setRefNumber(refNumber);
                else
                    throw ErrorFactory.create(393220,ErrorCategory.SQL, "An unknown matchtype was specified: {0}.",matchType);
            }
            
            // Entity filter
            if(!StringUtils.isEmpty(entityName))
                qbxmlQueryBuilder.setEntityFilter(entityName);
            
            // Account filter
            if(!StringUtils.isEmpty(accountName))
                qbxmlQueryBuilder.setAccountFilter(accountName);
            // Item filter
            if(!StringUtils.isEmpty(itemName))
                qbxmlQueryBuilder.setItemFilter(itemName);
            // Class filter
            if(!StringUtils.isEmpty(className))
                qbxmlQueryBuilder.setClassFilter(className);
            // Time-based filters.
            if(!StringUtils.isEmpty(fromTxnDate))
                qbxmlQueryBuilder.setFromTxnDate(fromTxnDate);
            if(!StringUtils.isEmpty(toTxnDate))
                qbxmlQueryBuilder.setToTxnDate(toTxnDate);
            
            if(!StringUtils.isEmpty(fromModDate))
                qbxmlQueryBuilder.setFromModifiedDate(fromModDate);
            if(!StringUtils.isEmpty(toModDate))
                qbxmlQueryBuilder.setToModifiedDate(toModDate);
                
            // MaxReturned filter.
            if(!StringUtils.isEmpty(maxReturned)) {
                try {
                    // A parse failure is reported under the name MaxResults, the input that
                    // callers read maxReturned from.
                    qbxmlQueryBuilder.setMaxReturned((int)BooleanParser.parseNumber(maxReturned));
                } catch(Exception e) {
                    throw ErrorFactory.create(393220,ErrorCategory.SQL, "A non-integral value was specified for {0}, which must be an integer.","MaxResults");
                }
            }
        } catch(Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }
    
    /**
     * Builds the filter part of a transaction query as raw XML, appended in a fixed order:
     * MaxReturned, reference number, modified date range, transaction date range, entity, account,
     * item, class, transaction types, detail level, posting status, paid status. Values are
     * inserted without escaping, and exceptions are rethrown through ExceptionWrapper.wrap.
     */
    protected String buildQueryFilters(QbRequest requestParams, int maxReturned) throws ProcessingException {
        StringBuilder qbxmlQueryBuilder = new StringBuilder();
        try {
            // Always written, so a maxReturned of 0 still gives <MaxReturned>0</MaxReturned>.
            qbxmlQueryBuilder.append(intElement("MaxReturned", maxReturned));
            
            String refNumber = requestParams.getValue("referencenumber");
            if(!(StringUtils.isEmpty(refNumber))) {
                String matchType = requestParams.getValue("referencenumbermatchtype");
                // A reference number is filtered only when a match type is also supplied;
                // referencenumber alone adds nothing. STARTSWITH with R1 gives
                // <RefNumberFilter><MatchCriterion>StartsWith</MatchCriterion><RefNumber>R1</RefNumber></RefNumberFilter>,
                // while EXACT gives RefNumberCaseSensitive.
                if(!(StringUtils.isEmpty(matchType))) {
                    matchType = matchType.toUpperCase();
                    if(matchType.equals("EXACT"))
                        qbxmlQueryBuilder.append(elementIfPresent("RefNumberCaseSensitive", refNumber));
                    else if(matchType.equals("STARTSWITH"))
                        qbxmlQueryBuilder.append(elementWithSuffix("RefNumberFilter", elementIfPresent("MatchCriterion", "StartsWith"), elementIfPresent("RefNumber", refNumber)));
                    else if(matchType.equals("ENDSWITH"))
                        qbxmlQueryBuilder.append(elementWithSuffix("RefNumberFilter", elementIfPresent("MatchCriterion", "EndsWith"), elementIfPresent("RefNumber", refNumber)));
                    else if(matchType.equals("CONTAINS"))
                        qbxmlQueryBuilder.append(elementWithSuffix("RefNumberFilter", elementIfPresent("MatchCriterion", "Contains"), elementIfPresent("RefNumber", refNumber)));                        
                    else // Unknown matchtype
                        throw ErrorFactory.create(393220, ErrorCategory.SQL, "An unknown matchtype was specified: {0}.",matchType);
                
                }
            }
            
            String strFromDate = formatDateTimeParam(requestParams, requestParams.getValue("startmodifieddate"));
            String strToDate = formatDateTimeParam(requestParams, requestParams.getValue("endmodifieddate"));
            // Each bound appears only when present: with both, From and To go inside one range
            // element; with one, only that side does.
            if(!(StringUtils.isEmpty(strFromDate)) || !(StringUtils.isEmpty(strToDate))) {
                if(!(StringUtils.isEmpty(strFromDate) || (StringUtils.isEmpty(strToDate))))
                    qbxmlQueryBuilder.append(elementWithSuffix("TransactionModifiedDateRangeFilter", elementIfPresent("FromModifiedDate",strFromDate), elementIfPresent("ToModifiedDate",strToDate)));
                else if(!(StringUtils.isEmpty(strFromDate)))
                    qbxmlQueryBuilder.append(elementIfPresent("TransactionModifiedDateRangeFilter", elementIfPresent("FromModifiedDate",strFromDate)));
                else
                    qbxmlQueryBuilder.append(elementIfPresent("TransactionModifiedDateRangeFilter", elementIfPresent("ToModifiedDate",strToDate)));
            }
            
            // A date input sets both ends to the same day and takes precedence; starttxndate and
            // endtxndate are read only when date is empty.
            strFromDate = toQbDate(requestParams.getValue("date"));
            strToDate = strFromDate;
            
            if(StringUtils.isEmpty(strFromDate)) {
                strFromDate = toQbDate(requestParams.getValue("starttxndate"));
                strToDate = toQbDate(requestParams.getValue("endtxndate"));
            }
            
            if(!(StringUtils.isEmpty(strFromDate)) || !(StringUtils.isEmpty(strToDate))) {
                if(!(StringUtils.isEmpty(strFromDate) || (StringUtils.isEmpty(strToDate))))
                    qbxmlQueryBuilder.append(elementWithSuffix("TransactionDateRangeFilter", elementIfPresent("FromTxnDate",strFromDate), elementIfPresent("ToTxnDate",strToDate)));
                else if(!(StringUtils.isEmpty(strFromDate)))
                    qbxmlQueryBuilder.append(elementIfPresent("TransactionDateRangeFilter", elementIfPresent("FromTxnDate",strFromDate)));
                else
                    qbxmlQueryBuilder.append(elementIfPresent("TransactionDateRangeFilter", elementIfPresent("ToTxnDate",strToDate)));
            }
    
            // For each named filter the id input is preferred over the name input, as
            // buildNamedFilter decides.
            qbxmlQueryBuilder.append(buildNamedFilter(requestParams, "TransactionEntityFilter", "Entity", "EntityId"));
            qbxmlQueryBuilder.append(buildNamedFilter(requestParams, "TransactionAccountFilter", "AccountName", "AccountId"));
            qbxmlQueryBuilder.append(buildNamedFilter(requestParams, "TransactionItemFilter", "ItemName", "ItemId"));
            qbxmlQueryBuilder.append(buildNamedFilter(requestParams, "TransactionClassFilter", "ClassName", "ClassId"));
            
            if(!(StringUtils.isEmpty(requestParams.getValue("txntype")))) {
                // A comma-separated txntype such as Invoice,Bill becomes one TransactionTypeFilter
                // holding one TxnTypeFilter per entry.
                String[] txnTypes = StringUtils.split(requestParams.getValue("txntype"), ",");
                StringBuilder innerFilter = new StringBuilder();
                for(int i = 0; i < txnTypes.length; i++) {
                    innerFilter.append(elementIfPresent("TxnTypeFilter", txnTypes[i]));
                }
                qbxmlQueryBuilder.append(elementIfPresent("TransactionTypeFilter", innerFilter.toString()));
            }
    
            String detailLevel = requestParams.getValue("detaillevel");
            if(!StringUtils.isEmpty(detailLevel))
                qbxmlQueryBuilder.append(elementIfPresent("TransactionDetailLevelFilter", detailLevel));
            
            String postingStatus = requestParams.getValue("postingstatus");
            if(!StringUtils.isEmpty(postingStatus))
                qbxmlQueryBuilder.append(elementIfPresent("TransactionPostingStatusFilter", postingStatus));
            
            String paidStatus = requestParams.getValue("paidstatus");
            // ALL, PAID and UNPAID (any case) map to Either, Closed and Open; other values add no
            // paid status filter.
            if(!StringUtils.isEmpty(paidStatus)) {
                if(paidStatus.toUpperCase().equals("ALL"))
                    qbxmlQueryBuilder.append(elementIfPresent("TransactionPaidStatusFilter", "Either"));
                else if(paidStatus.toUpperCase().equals("PAID"))
                    qbxmlQueryBuilder.append(elementIfPresent("TransactionPaidStatusFilter", "Closed"));
                else if(paidStatus.toUpperCase().equals("UNPAID"))
                    qbxmlQueryBuilder.append(elementIfPresent("TransactionPaidStatusFilter", "Open"));
            }
        } catch(Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
        return qbxmlQueryBuilder.toString();
    }    
    
    /**
     * Reads the inputs keyed by nameField and idField lower-cased, so EntityId becomes entityid. A
     * non-empty id gives beginElement holding ListID; otherwise a non-empty name gives FullName;
     * otherwise the result is an empty string. When both are given, the id wins.
     */
    protected String buildNamedFilter(QbRequest requestParams, String beginElement, String nameField, String idField) throws ProcessingException {
        String nameValue = requestParams.getValue(nameField.toLowerCase());
        String idValue =  requestParams.getValue(idField.toLowerCase());
        String innerElement = "";
        
        if(!StringUtils.isEmpty(idValue)) {
            innerElement = "ListID";
            return elementIfPresent(beginElement, elementIfPresent(innerElement,idValue));
        } else if (!StringUtils.isEmpty(nameValue)) {
            innerElement = "FullName";
            return elementIfPresent(beginElement, elementIfPresent(innerElement,nameValue));
        } else {
            return "";
        }
    }
 
    /**
     * Applies the item inputs at fieldCount to the group line structures in vGroups and reports
     * whether it handled the line there: true means a group absorbed it, false means it did not.
     * item_behavior, upper-cased, chooses ADD, UPDATE or DELETE, and groupID numbers any group
     * created here.
     */
    protected boolean applyLineItem(Vector vGroups, int groupID, QbRequest rp, int fieldCount) throws ProcessingException {
        String itemLineId = rp.getText("itemlineid",fieldCount);
        String itemName = rp.getText("itemname",fieldCount);
        String itemId = rp.getText("itemid",fieldCount);
        String itemDescription = rp.getText("itemdescription",fieldCount);
        String itemQuantity = rp.getText("itemquantity",fieldCount);
        String itemUnitOfMeasure = rp.getText("itemunitofmeasure",fieldCount);
        String itemCost = rp.getText("itemcost",fieldCount);
        String itemAmount = rp.getText("itemamount",fieldCount);
        String itemCustomer = rp.getText("itemcustomer",fieldCount);
        String itemCustomerId = rp.getText("itemcustomerid",fieldCount);
        String itemClass = rp.getText("itemclass",fieldCount);
        String itemClassId = rp.getText("itemclassid",fieldCount);
        String itemTaxCode = rp.getText("itemtaxcode",fieldCount);
        String itemTaxCodeId = rp.getText("itemtaxcodeid",fieldCount);
        String itemBillableStatus = rp.getText("itembillablestatus",fieldCount);
        String itemOverrideAccount = rp.getText("itemoverrideaccount",fieldCount);
        String itemOverrideAccountId = rp.getText("itemoverrideaccountid",fieldCount);
        String itemGroup = rp.getText("itemgroup",fieldCount);
        String itemGroupId = rp.getText("itemgroupid",fieldCount);
        String itemOther1 = rp.getText("itemother1",fieldCount);
        String itemOther2 = rp.getText("itemother2",fieldCount);
        String itemPriceLevel = rp.getText("itempricelevel",fieldCount);
        String itemPriceLevelId = rp.getText("itempricelevelid",fieldCount);
        String itemRate = rp.getText("itemrate",fieldCount);
        String itemRatePercent = rp.getText("itemratepercent",fieldCount);
        String itemServiceDate = rp.getText("itemservicedate",fieldCount);
        String itemManuallyClosed = rp.getText("itemmanuallyclosed",fieldCount);
        String itemBehavior = rp.getText("item_behavior",fieldCount);
        String fbXmlRequestVersion = rp.getValue("qbxmlversion");
        
        int itemNumInGroup = -1;
        GroupLineItem targetGroup = null;
        // Finds the target group, and the first match wins: for ADD, a group whose id equals
        // itemgroupid or whose name equals itemgroup; for UPDATE or DELETE, a group whose own
        // transaction line id equals itemlineid.
        for(int g = 0; g < vGroups.size(); g++) {
            GroupLineItem curr = (GroupLineItem)vGroups.get(g);
            if(((!StringUtils.isEmpty(itemGroupId) && curr.getGroupId().equals(itemGroupId)) || (!StringUtils.isEmpty(itemGroup) && curr.getGroupName().equals(itemGroup))) && itemBehavior.toUpperCase().equals("ADD")) {
                targetGroup = curr;
                break;
            } else if(!StringUtils.isEmpty(itemLineId) && curr.getTxnLineId().equals(itemLineId) && (itemBehavior.toUpperCase().equals("UPDATE") || itemBehavior.toUpperCase().equals("DELETE"))) {
                targetGroup = curr;
                break;
            }
        }

        if(itemBehavior.toUpperCase().equals("ADD")) {
            // New lines carry -1 as their line id, and a group created here gets the same.
            itemLineId = "-1";            
            //if No group is present currently, or a blank group was specified 
            // with no groupid, or a new name with no id - add a blank group to 
            // work with
            if(targetGroup == null) {
                // With neither a group name nor a group id the line is not a group line, so false
                // is returned and vGroups is unchanged.
                if(StringUtils.isEmpty(itemGroup) && StringUtils.isEmpty(itemGroupId)) {
                    return false;
                } else {
                    targetGroup = new GroupLineItem();
                    targetGroup.setGroupNumber(groupID);
                    targetGroup.setTxnLineId(itemLineId);
                    targetGroup.setQbxmlVersion(fbXmlRequestVersion);
                    if(!(StringUtils.isEmpty(itemGroupId)))
                        targetGroup.setGroupId(itemGroupId);
                    if(!(StringUtils.isEmpty(itemGroup)))
                        targetGroup.setGroupName(itemGroup);
                    vGroups.add(targetGroup);
                }
            }
            
            // If this is a blank line item (no itemname or itemid specified) 
            // then just add it.
            if(StringUtils.isEmpty(itemName) && StringUtils.isEmpty(itemId)) {
                // Quantity and unit of measure then go on the group itself rather than on a line.
                if(!StringUtils.isEmpty(itemQuantity)) {
                    targetGroup.setQuantity(itemQuantity);
                }
                if(!StringUtils.isEmpty(itemUnitOfMeasure)) {
                    targetGroup.setUnitOfMeasure(itemUnitOfMeasure);
                }

                return true;
            } else {        
                // Otherwise a line is appended and its index is the new last position, so the
                // first line added to a new group gets index 0.
                targetGroup.addLine();
                itemNumInGroup = targetGroup.getLineCount() - 1;
            }            
        } else if(itemBehavior.toUpperCase().equals("UPDATE")) {
            // A group-level match updates only the group's quantity and unit of measure and
            // reports the line as handled.
            if(targetGroup != null) {
                if(!StringUtils.isEmpty(itemQuantity)) {
                    targetGroup.setQuantity(itemQuantity);
                }
                if(hasValue(itemUnitOfMeasure)) {
                    targetGroup.setUnitOfMeasure(itemUnitOfMeasure);
                }
          
                return true;
            } else {
                // Did we get lucky, and find a match by comparing the 
                // itemLineId with all GroupLineItems we know about?
                for(int g = 0; g < vGroups.size(); g++) {
                    GroupLineItem curr = (GroupLineItem)vGroups.get(g);
                    for(int llPos = 0; llPos < curr.getLineCount(); llPos++) {
                        // The search stops at the first line whose item line id equals itemlineid;
                        // with no match itemNumInGroup stays -1 and the method returns false
                        // below.
                        if(curr.getItemLineId(llPos).equals(itemLineId)) {
                            targetGroup = curr;
                            itemNumInGroup = llPos;
                            break;
                        }
                    }
                    if(targetGroup != null)
                        break;
                }
            }
        } else if(itemBehavior.toUpperCase().equals("DELETE")) {
            if(targetGroup == null) {
                // Did we get lucky, and find a match by comparing the 
                // itemLineId with all GroupLineItems we know about?
                for(int g = 0; g < vGroups.size(); g++) {
                    GroupLineItem curr = (GroupLineItem)vGroups.get(g);
                    for(int llPos = 0; llPos < curr.getLineCount(); llPos++) {
                        if(curr.getItemLineId(llPos).equals(itemLineId)) {
                            targetGroup = curr;
                            itemNumInGroup = llPos;
                            break;
                        }
                    }
                    if(targetGroup != null)
                        break;
                }    
                
                // If we found one, simply remove it and return true. If not, 
                // return false, and let the delete proceed as usual.
                if(targetGroup != null && itemNumInGroup != -1) {
                    targetGroup.removeLine(itemNumInGroup);
                    return true;
                } else {
                    return false;
                }
            } else {
                // If we found that this line ID is associated with an entire 
                // group, delete that group and return.
                vGroups.remove(targetGroup);
                return false;
            }
        }
        
        // From here the line at itemNumInGroup takes every supplied field. Fields checked with
        // hasValue accept an empty string in mode 1, so an empty input is still applied; fields
        // checked with isEmpty are skipped when empty in every mode.
        if(targetGroup != null && itemNumInGroup != -1) {
            targetGroup.setItemLineId(itemNumInGroup,itemLineId);
            if(!StringUtils.isEmpty(itemQuantity)) {
                targetGroup.setItemQuantity(itemNumInGroup,itemQuantity);
            }
            
            if(hasValue(itemUnitOfMeasure)) {
                targetGroup.setItemUnitOfMeasure(itemNumInGroup,itemUnitOfMeasure);
            }
            
            if(!(StringUtils.isEmpty(itemName))) {
                targetGroup.setItemName(itemNumInGroup, itemName);
            }
            
            if(!(StringUtils.isEmpty(itemId))) {
                targetGroup.setItemId(itemNumInGroup, itemId);
            }
            
            if(hasValue(itemDescription)) {
                targetGroup.setItemDescription(itemNumInGroup, itemDescription);
            }

            if(!(StringUtils.isEmpty(itemCost))) {
                targetGroup.setItemCost(itemNumInGroup, itemCost);
            }
            
            if(!(StringUtils.isEmpty(itemAmount))) {
                targetGroup.setItemAmount(itemNumInGroup, itemAmount);
            }
        
            if (hasValue(itemCustomer)) {
                targetGroup.setItemCustomer(itemNumInGroup, itemCustomer);
            }

            if (hasValue(itemCustomerId)) {
                targetGroup.setItemCustomerId(itemNumInGroup, itemCustomerId);
            }

            if (hasValue(itemClass)) {
                targetGroup.setItemClass(itemNumInGroup, itemClass);
            }

            if (hasValue(itemClassId)) {
                targetGroup.setItemClassId(itemNumInGroup, itemClassId);
            }            

            if(hasValue(itemTaxCode)) {
                targetGroup.setItemTaxCode(itemNumInGroup, itemTaxCode);
            }
            
            if(hasValue(itemTaxCodeId)) {
                targetGroup.setItemTaxCodeId(itemNumInGroup, itemTaxCodeId);
            }
            
            if(hasValue(itemOther1)) {
                targetGroup.setItemOther1(itemNumInGroup, itemOther1);
            }
            
            if(hasValue(itemOther2)) {
                targetGroup.setItemOther2(itemNumInGroup, itemOther2);
            }

            if(hasValue(itemServiceDate)) {
                // The service date is stored in the yyyy-MM-dd form produced by toQbDate.
                itemServiceDate = toQbDate(itemServiceDate);
                targetGroup.setItemServiceDate(itemNumInGroup,itemServiceDate);
            }
            if (!StringUtils.isEmpty(itemBillableStatus)) {            
                targetGroup.setItemBillableStatus(itemNumInGroup, BillableStatusUtils.parseBillableStatus(itemBillableStatus));
            }
            
            if (hasValue(itemOverrideAccount)) {
                targetGroup.setItemOverrideAccount(itemNumInGroup, itemOverrideAccount);
            }
            
            if (hasValue(itemOverrideAccountId)) {
                targetGroup.setItemOverrideAccountId(itemNumInGroup, itemOverrideAccountId);
            }                   
            
            // The flag is MANUALLYCLOSED
            if(hasValue(itemManuallyClosed)) {
                // Parsed as a boolean and stored as 1 for true or 2 for false; an absent input
                // leaves the line as it was.
                boolean closed = BooleanParser.parseBoolean(itemManuallyClosed);
                if(closed) {
                    targetGroup.setItemManuallyClosed(itemNumInGroup, 1);
                } else {
                    targetGroup.setItemManuallyClosed(itemNumInGroup, 2);
                }
            }
                
            // Next we find "Rate" OR "RatePercent" OR "PriceLevelRef" OR 
            // "PriceLevelRefId". Only one of these is set, even if more are
            // provided.
            if(!(StringUtils.isEmpty(itemRate))) {
                targetGroup.setItemRate(itemNumInGroup, itemRate);
            } else if(!(StringUtils.isEmpty(itemRatePercent))) {
                targetGroup.setItemRatePercent(itemNumInGroup, itemRatePercent);
            } else if(!(StringUtils.isEmpty(itemPriceLevel))) {
                targetGroup.setItemPriceLevel(itemNumInGroup, itemPriceLevel);
            } else if(!(StringUtils.isEmpty(itemPriceLevelId))) {
                targetGroup.setItemPriceLevelId(itemNumInGroup, itemPriceLevelId);
            }
      
            /*
            If this is an update (and not a new item) and no amount was 
            specified, perform a calculation to recalculate the amount.
            */
            if(itemBehavior.toUpperCase().equals("UPDATE") && StringUtils.isEmpty(itemAmount)) {
                double itemQtd = 0;
                double itemORate = 0;
                double itemOAmount = 0;
                itemQtd = parseAmount(targetGroup.getItemQuantity(itemNumInGroup));
                itemOAmount = parseAmount(targetGroup.getItemAmount(itemNumInGroup));
                itemORate = parseAmount(targetGroup.getItemRate(itemNumInGroup));
                // parseAmount gives -1 for an empty stored value, so the amount is recomputed only
                // when both quantity and rate are stored: quantity 3 and rate 2.5 give 7.5, which
                // formatNumber writes as 7.5.
                if(itemQtd >= 0 && itemORate >= 0) {
                    itemOAmount = itemQtd * itemORate;
                    targetGroup.setItemAmount(itemNumInGroup, formatNumber(itemOAmount,2));
                }
            }
            
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Flattens the element at xmlPath into request values, recursing into nested elements;
     * subNode's position moves during the walk and is set back to xmlPath after each aggregate, so
     * the child index i keeps pointing at the same parent.
     */
    protected void copyResponseFields(QbRequest params, XPathBuilder subNode, String xmlPath) throws ProcessingException {
        // Walks the child nodes of the given path and writes their values to
        // the request information, including aggregates such as line items
        // and linked transactions.
        subNode.setXPath(xmlPath);
        for(int i = 0; i < subNode.getChildCount(); i++) {
            String nodeName = subNode.getChildName(i);
            // These elements, and any name ending in LineRet, are kept whole as XML under their
            // name plus Agg#, with plain LineRet stored as LineAggregateAgg#, and their children
            // are then flattened too.
            if(nodeName.equals("LinkedTxn") || nodeName.endsWith("LineRet") || nodeName.equals("JournalDebitLine") || nodeName.equals("JournalCreditLine") || nodeName.equals("RelatedUnit") || nodeName.equals("DefaultUnit") || nodeName.equals("PriceLevelPerItemRet") || nodeName.equals("RateHistory")) {
                // Child positions in the path are 1-based, hence i + 1.
                subNode.setXPath(xmlPath + "/[" + (i + 1) + "]");
                if(!nodeName.equals("LineRet"))
                    params.setValue(nodeName + "Agg#",subNode.getXml());
                else
                    params.setValue("LineAggregateAgg#",subNode.getXml());
                copyResponseFields(params, subNode, xmlPath + "/[" + (i + 1) + "]/");
                subNode.setXPath(xmlPath);
            } else {
                String value = "";
                boolean leafNode = true;
                // An element with empty text is not stored as a value; it is walked as a container
                // instead.
                if(!StringUtils.isEmpty(subNode.getChildText(i))) {
                    leafNode = true;
                    value = subNode.getChildText(i);
                } else {
                    leafNode = false;
                }
                
                if(leafNode) {
                    // Below the top level, the key is prefixed with the current path minus its
                    // first segment, with slashes turned into underscores: a current path of
                    // /InvoiceRet/ShipAddress gives ShipAddress_City#. Children at the top level
                    // are stored as name#.
                    if(xmlPath.substring(1).indexOf("/") > -1) {
                        String prefix = subNode.getXPath().substring(subNode.getXPath().substring(1).indexOf("/") + 2);
                        prefix = StringUtils.replace(prefix, "/", "_");
                        params.setValue(prefix + "_" + subNode.getChildName(i) + "#",value);
                    } else {
                        params.setValue(subNode.getChildName(i) + "#",value);
                    }
                } else {
                    copyResponseFields(params, subNode, xmlPath + "/" + subNode.getChildName(i));
                }
            }
        }
        // Are we at the end of a particular leaf?
        if(xmlPath.indexOf("/" + subNode.getElementName()) > 0) {
            // Move subNode up one level
            subNode.setXPath("..");
        }
    }

    /**
     * Returns -1 here, which no mode check in this class matches; a subclass can override it to
     * turn on the mode 0 or mode 1 branches of sendDataExtRequests, applyLineItem, hasValue and
     * the item custom field methods.
     */
    protected int getMode() {
        return -1;
    }
    
    /**
     * In mode 1 any non-null string counts, empty included, so an explicit empty input is still
     * applied; in other modes the string must also be non-empty.
     */
    boolean hasValue(String value) {
        if(getMode() == 1) {
            return (value != null);
        } else{
            return (value != null && !value.equals(""));
        }
    }
    
    /**
     * Compares versions as numbers, so 6.0 against a required 7.0 fails. A missing version parses
     * to -1 and an unparsable one to 0, so both fail any positive requirement.
     */
    protected void requireQbxmlVersion(String useVersion, double required) throws ProcessingException {
        if(parseAmount(useVersion) < required)
            throw ErrorFactory.create(393220,ErrorCategory.SQL, "The lowest QBXML version required by the operation is {0}.", required);
    } 

    /**
     * Null or empty gives an empty string, so callers can pass optional inputs straight through;
     * any other value is parsed by DateTimeValue and rewritten as yyyy-MM-dd.
     */
    protected static String toQbDate(String value) throws ProcessingException {
        if(StringUtils.isEmpty(value)) {
            return "";
        } else {
            return DateTimeValue.parse(value,false,true).format("yyyy-MM-dd");
        }
    }
    
    /**
     * Like toQbDate, but keeps the time and a zone designator through the pattern
     * yyyy-MM-dd'T'HH:mm:sszzz.
     */
    protected String toQbDateTime(String value) throws ProcessingException {
        if(StringUtils.isEmpty(value)) {
            return "";
        } else {
            return DateTimeValue.parse(value,false,true).format("yyyy-MM-dd'T'HH:mm:sszzz");
        }
    }
    
    // For filtering on ModifyDateRangeFilter and some other time fields
    protected String formatDateTimeParam(QbRequest requestParams, String dateParam) throws ProcessingException {
        // requestParams is not consulted; the value goes straight to toQbDateTime.
        return toQbDateTime(dateParam);
    }
    
    /*
    #==========================================================================
    # TruncateDecimals
    # Arguments:
    #    strLine -- the string to truncate
    #    intPlaces -- the maximum number of decimal places to use
    # Return Value:
    #    The truncated string.
    # Purpose: Given a string, this function determines if it contains a 
    #          decimal point ('.'). If it does, it determines if there are more
    #          than intPlaces decimal places. If there are, the string is 
    #          truncated to intPlaces decimal places. If there is no decimal
    #          point in the string, it is padded with the decimal point and two
    #          '0' characters (e.g. 12345 -> 12345.00).
    #==========================================================================
    */
    protected static String truncateDecimals(String strLine, int intPlaces) throws ProcessingException {
        // With two places, 12.3456 gives 12.34, cut rather than rounded; 12.3 comes back
        // unchanged; 12345 gets .00 appended whatever intPlaces is. Null or empty input is
        // returned as given.
        if(!StringUtils.isEmpty(strLine)) {
            int down = strLine.indexOf('.');
            if(down > -1 && strLine.length() > (down + intPlaces + 1))
                strLine = strLine.substring(0, down + intPlaces + 1);
            else if(down == -1)
                strLine += ".00";
        }
        return strLine;
    }
    
    /*
    #==========================================================================
    # FormatNumber
    # Arguments:
    #    dblNumber -- the number to format
    #    intPlaces -- the maximum number of decimal places
    # Return Value:
    #    The string representation of the number.
    # Purpose: Just a handy function to make sure the number given is 
    #          processed into a string completely (for example, "10000000" 
    #          would otherwise be written in exponent notation).
    #==========================================================================
    */    
    protected static String formatNumber(double dblNumber, int intPlaces) throws ProcessingException {
        String temp = "";
        // The 0 pattern with US symbols forces plain digits and a dot separator, so 10000000.0
        // gives 10000000 and 7.5 gives 7.5; digits past intPlaces are rounded by DecimalFormat's
        // default half-even mode.
        DecimalFormat df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.US));
        df.setMaximumFractionDigits(intPlaces);
        return df.format(dblNumber);    
    }
    
    /*
    #==========================================================================
    # writeRequestToFile
    # Arguments:
    #    requestParams, xmlRequest
    # Return Value:
    #    (none)
    # Purpose: If the "writetofile" input was specified, writes the given XML
    #          to that file. If not, it does nothing.
    #==========================================================================
    */
    protected void writeRequestToFile(QbRequest requestParams, String xmlRequest) throws ProcessingException {
        // After the write, writetofile is overwritten with a confirmation message, so later reads
        // of that input see the message instead of the path; it stays non-empty, which is what
        // completeQueryIfNoFile and closeSession test.
        String file = requestParams.getValue("writetofile");
        if(!StringUtils.isEmpty(file)) {
            FileWriter.write(requestParams, xmlRequest, file, 
                    2, true);
            ((CoreConnection)requestParams.getAttribute("connection")).getLogger().log(3,LogEvent.requestSaved,xmlRequest);
            requestParams.setValue("writetofile","The request XML aggregate is saved to "+file);
        }
    }
    
    protected void logSearchRequest(QbRequest requestParams, OperationSearch query) throws ProcessingException {
        // Labels the entry with the entityname input plus Query, so Invoice gives InvoiceQuery,
        // and logs the query's SearchAggregate config value as the XML.
        logRequestXml(requestParams, requestParams.getValue("entityname") + "Query", query.config("SearchAggregate"));
    }
    
    /**
     * Logs at two levels, each tagged with the connectionId input or an empty id: the type
     * followed by Rq at level 2, and the full XML at level 3. A connection without a logger logs
     * nothing, and an empty type or XML skips its own line.
     */
    protected void logRequestXml(QbRequest requestParams, String type, String aggXml) throws ProcessingException {
        ProgressLogger logger = ((CoreConnection)requestParams.getAttribute("connection")).getLogger();
        if(logger != null) {
            String connId = StringUtils.defaultIfEmpty(requestParams.getValue("connectionId"), "");
            if(!StringUtils.isEmpty(type))
                logger.log(2, LogEvent.request.forConnection(connId),
                    " {0}Rq",type);
            if(!StringUtils.isEmpty(aggXml))
                logger.log(3,  LogEvent.request.forConnection(connId), aggXml);
        }
    }
    
    /**
     * Mirror of logRequestXml for responses, with an Rs suffix; callers pass null XML to log only
     * the type line.
     */
    protected void logResponseXml(QbRequest requestParams, String type, String aggXml) throws ProcessingException {
        ProgressLogger logger = ((CoreConnection)requestParams.getAttribute("connection")).getLogger();
        if(logger != null) {
            String connId = StringUtils.defaultIfEmpty(requestParams.getValue("connectionId"), "");
            if(!StringUtils.isEmpty(type))
                logger.log(2, LogEvent.response.forConnection(connId),
                    "{0}Rs",type);
            if(!StringUtils.isEmpty(aggXml))
                logger.log(3,  LogEvent.response.forConnection(connId), aggXml);
        }
    }
    
    /**
     * Writes msg at level 3 as an info event; closeSession uses it to record closed queries and
     * connections.
     */
    protected void logInfo(QbRequest requestParams, String msg) throws ProcessingException {
        ProgressLogger logger = ((CoreConnection)requestParams.getAttribute("connection")).getLogger();
        if(logger != null) {
            String connId = StringUtils.defaultIfEmpty(requestParams.getValue("connectionId"), "");
            logger.log(3, LogEvent.info.forConnection(connId), msg);
        }
    }
    
    /**
     * Opens the connection only when the request is not being written to a file and the query is
     * in process mode 0.
     */
    protected void completeQueryIfNoFile(QbRequest rp, OperationSearch qbxmlQueryBuilder) throws ProcessingException {
        if (StringUtils.isEmpty(rp.getValue("writetofile")) && qbxmlQueryBuilder.getProcessMode() == 0) {
            qbxmlQueryBuilder.openConnection();
        }
    }
    
    /**
     * Fills connection settings from request inputs: four fixed config entries first, then
     * optional delayafteropen and recordtofile (the latter quoted), the qbxmlversion, the conn
     * string when non-empty, the process mode and an SSL setting. Process mode becomes 1 when
     * provideroperation equals one particular value ignoring case or an __httptestfile input is
     * present, and 0 otherwise.
     */
    public static void applyConnectionSettings(QbRequest requestParams, QbxmlRequestBean connectionSettings) throws ProcessingException {
        connectionSettings.addConfig("EnforceMaxLength=False");
        connectionSettings.addConfig("IgnoreQBOEWarnings=True");
        connectionSettings.addConfig("AuthFlags=15");
        connectionSettings.addConfig("UserAgent=Acme Provider Engine - www.acme.example - Accepts: gzip");        
        
        // DelayAfterOpen
        if(!StringUtils.isEmpty(requestParams.getValue("delayafteropen"))) {
            connectionSettings.addConfig("DelayAfterOpen=" + requestParams.getValue("delayafteropen"));
        }
        
        // RecordToFile
        String recordToFile = requestParams.getValue("recordtofile");
        if(!StringUtils.isEmpty(recordToFile)) {
            connectionSettings.addConfig("RecordToFile=\"" + recordToFile + "\"");            
        }
            
        // QBXML version
        connectionSettings.setQbxmlVersion(requestParams.getValue("qbxmlversion"));
        
        // Conn
        String connString = requestParams.getValue("conn");
        if(!StringUtils.isEmpty(connString)) {
            connectionSettings.setConnectionString(connString);
        }
        
        boolean useLastSession = false;
        
        if(StringUtils.equalsIgnoreCase(requestParams.getValue("provideroperation"),"reckonaccountshostedadoops")) {
            useLastSession = true;
        } else {            
            if(!StringUtils.isEmpty(requestParams.getValue("__httptestfile")))
                useLastSession = true;
        }
        connectionSettings.setProcessMode((useLastSession ? 1 : 0));
        
        // SSLServerCert
        try {
            String sslServerCert = requestParams.getValue("SSLServerCert");
            // SSLAcceptServerCert is set to the same value as SSLServerCert
            if(!StringUtils.isEmpty(sslServerCert))
                connectionSettings.addConfig("SSLAcceptServerCert=" + sslServerCert);            
        } catch(Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }
    
    /**
     * Closes with an empty id, so no openConnections entry is removed unless one is stored under
     * the empty string.
     */
    protected void closeQuery(QbRequest requestParams, OperationSearch query) throws ProcessingException {
        closeSession(requestParams, query, "");
    }

    /** Writes the rows of one result of a search (its XML); answers false when the result gives no row. */
    protected interface SearchRowWriter {
        /**
         * next is the row number to resume from, or empty on the last row; true counts the row,
         * while false with results remaining makes pagedTxnSearch store rows@next and send the
         * request.
         */
        boolean write(String xml, String next) throws Exception;
    }

    /**
     * A transaction search paged like EstimateSearchHandler and CreditMemoSearch: filters referencenumber, the party
     * named by partyInput, dates and modified dates; each result goes to the writer, with the next row number when
     * more pages follow.
     */
    protected void pagedTxnSearch(QbRequest request, int queryType, String partyInput, String entity, SearchRowWriter writer) throws ProcessingException {
        // rows@next carries the row to resume from and connectionguid names the search in
        // openConnections; together they tell a first call from a continuation.
        String rowsValue = request.getValue("rows@next");
        String searchId = request.getValue("connectionguid");
        OperationSearch query = new OperationSearch(request);
        query.config("WarningCodes=500");
        try {
            int maxResults = 0;
            int pageSize = 0;
            String maxResultString = request.getValue("maxresults");
            if (!StringUtils.isEmpty(request.getValue("pagesize")))
                pageSize = (int) BooleanParser.parseNumber(request.getValue("pagesize"));
            // Paging is off below version 5.0, and a missing version parses to -1, so it is off
            // then too.
            if (parseAmount(request.getValue("qbxmlversion")) < 5.0)
                pageSize = 0; // paging needs qbXML 5.0 or later
            // maxresults is read only when paging; without paging, maxResults stays 0, which puts
            // no row limit on the loop below, while the raw string still reaches applyTxnFilters
            // as MaxReturned.
            if (pageSize > 0 && !StringUtils.isEmpty(maxResultString))
                maxResults = (int) BooleanParser.parseNumber(maxResultString);
            // The page size is set only when it would split the result: pagesize 50 with
            // maxresults 20 sets none, while maxresults 0 or 200 sets it.
            if (pageSize > 0 && (maxResults <= 0 || maxResults > pageSize))
                query.setPageSize(pageSize);
            // A call is new unless rows@next and a registered connectionguid are both present.
            // rows@next without a live search raises the closed connection error; a live
            // connectionguid without rows@next raises the missing starting point error.
            boolean newQuery = StringUtils.isEmpty(rowsValue) || StringUtils.isEmpty(searchId) || !openConnections.containsKey(searchId);
            if (newQuery && !StringUtils.isEmpty(rowsValue))
                throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");
            if (newQuery && !StringUtils.isEmpty(searchId) && openConnections.containsKey(searchId))
                throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
            int row = 0;
            if (newQuery) {
                // Registered before the first request, so closeSession can find and remove it on
                // success or failure.
                openConnections.put(searchId, query);
                completeQueryIfNoFile(request, query);
                query.setQueryType(queryType);
                // starttxndate and endtxndate fall back to startdate and enddate; date fills both
                // only when neither ends up with a value.
                String startTxnDate = toQbDate(StringUtils.defaultIfEmpty(request.getValue("starttxndate"), request.getValue("startdate")));
                String endTxnDate = toQbDate(StringUtils.defaultIfEmpty(request.getValue("endtxndate"), request.getValue("enddate")));
                if (!StringUtils.isEmpty(request.getValue("date")) && StringUtils.isEmpty(startTxnDate) && StringUtils.isEmpty(endTxnDate))
                    startTxnDate = endTxnDate = toQbDate(request.getValue("date"));
                if (!StringUtils.isEmpty(request.getValue("includeretelements")))
                    query.config("IncludeRetElements=" + request.getValue("includeretelements"));
                // partyInput names the request input that supplies the entity filter; the account,
                // item and class filters are left empty.
                applyTxnFilters(request, query, request.getValue("referencenumber"), request.getValue(partyInput), "", "", "",
                        startTxnDate, endTxnDate, formatDateTimeParam(request, request.getValue("startmodifieddate")),
                        formatDateTimeParam(request, request.getValue("endmodifieddate")), maxResultString);
                logSearchRequest(request, query);
                processQueryFinish(request, query);
                logResponseXml(request, entity + "Query", null);
            }
            else {
                // A continuation reuses the stored query; with paging off or nothing remaining, it
                // closes the search and returns without writing rows.
                query = (OperationSearch) openConnections.get(searchId);
                if (pageSize <= 0 || query.getRemainingCount() <= 0) {
                    closeSession(request, query, searchId);
                    return;
                }
                // Rows resume at the stored counter, so numbering continues across pages; the next
                // page is fetched before the loop.
                row = Integer.parseInt(rowsValue);
                processQueryRequest(query, request);
            }
            // The loop stops at the end of the page's results, or when row reaches a positive
            // maxResults.
            for (int i = 0; i < query.getResultCount() && (maxResults <= 0 || row < maxResults); i++) {
                // Called with null before each row, as populateDataExtDef does before filling its
                // one row.
                request.removeValue(null);
                // next is empty when this row is the last allowed (row + 1 equals maxResults) or
                // nothing remains; otherwise it is row + 1, so row 2 with results remaining gives
                // 3.
                String next = maxResults == row + 1 || query.getRemainingCount() == 0 ? "" : "" + (row + 1);
                if (writer.write(query.getResult(i), next))
                    row++;
                else if (query.getRemainingCount() > 0) {
                    // The row counter is not advanced for such a result; the stored value is the
                    // current count.
                    request.setValue("rows@next", "" + row);
                    request.send();
                }
            }
            // The search stays registered between pages and is closed only when the row limit is
            // reached exactly or no results remain.
            if ((maxResults != 0 && maxResults == row) || query.getRemainingCount() == 0)
                closeSession(request, query, searchId);
        }
        catch (Exception e) {
            // Any failure closes the search, which removes it from openConnections, before the
            // exception is wrapped and rethrown.
            closeSession(request, query, searchId);
            throw ExceptionWrapper.wrap(e);
        }
    }

    /** A list search by the name filters and modified dates (the customer and employee searches): the query, run. */
    protected OperationSearch runNameSearch(QbRequest request, int queryType, String entity) throws ProcessingException {
        OperationSearch results = new OperationSearch(request);
        results.addConfig("WarningCodes=500");
        results.setQueryType(queryType);
        if (!StringUtils.isEmpty(request.getValue("includeretelements")))
            results.addConfig("IncludeRetElements=" + request.getValue("includeretelements"));
        // The name filters read name, namematchtype, activestatus and isactive from the request;
        // modified dates go through formatDateTimeParam, and maxresults is passed as text.
        applyNameFilters(request, results, formatDateTimeParam(request, request.getValue("startmodifieddate")),
            formatDateTimeParam(request, request.getValue("endmodifieddate")), request.getValue("maxresults"));
        logSearchRequest(request, results);
        // Runs in one step through processQueryFinish, with no paging and no openConnections
        // entry; the caller reads the results from the returned query.
        processQueryFinish(request, results);
        logResponseXml(request, entity + "Query", null);
        return results;
    }

    /**
     * Does nothing when writetofile is set. Otherwise a query with results remaining is stopped by
     * sending StopIterator=True, qID is removed from openConnections, and the connection is closed
     * only once no search is left open and the query is in process mode 0. Any exception raised
     * while closing is discarded, so it cannot replace the caller's own error.
     */
    protected void closeSession(QbRequest requestParams, OperationSearch query, String qID) throws ProcessingException {
        boolean duringSchema = !StringUtils.isEmpty(requestParams.getValue("writetofile"));
        try {
            if(!duringSchema) {
                if (query.getRemainingCount() > 0) {
                    logInfo(requestParams, "Closed query " + qID);
                    query.config("StopIterator=True");
                    processQueryRequest(query, requestParams);
                }
                
                logInfo(requestParams, "Closed connection " + qID);                
                if (openConnections.containsKey(qID)) {                    
                    openConnections.remove(qID);
                }
                
                if (openConnections.size() == 0 && query.getProcessMode() == 0) {
                    query.closeConnection();
                }
            }
        } catch (Exception e) { }
    }
    
    /**
     * Appends the comma-separated parts of source to vec in order, keeping its existing entries; a
     * null or empty source adds nothing.
     */
    protected static void splitIntoList(String source, Vector<String> vec) throws ProcessingException {
        if (!StringUtils.isEmpty(source)) {
            String[] parts = StringUtils.split(source, ',');
            for (String p : parts) {
                vec.add(p);
            }
        }
    }
    
    /**
     * Accepts a hyphen or an underscore, so en-US becomes en_US and matches Locale.US through its
     * toString, ignoring case. Null or empty gives Locale.US; a value matching no available locale
     * raises the GetCultureException error instead of falling back.
     */
    public static Locale parseLocale(String cultureString) throws ProcessingException {
        Locale loc = Locale.US;
        if (!StringUtils.isEmpty(cultureString)) {
            cultureString = cultureString.replace("-", "_");
            Locale[] all = Locale.getAvailableLocales();
            for (Locale l : all) {
                if (cultureString.equalsIgnoreCase(l.toString())) {
                    return l;
                }
            }
            throw MessageCatalog.createException("GetCultureException", "The culture setting [{0}] is not supported.", new Object[] { cultureString });
        }
        return loc;
    }
    
    /**
     * Joins every <tag>...</tag> block in document order and drops the text between them: tag A on
     * x<A>1</A>y<A>2</A> gives <A>1</A><A>2</A>. The end offset adds tag.length() + 3, the length
     * of the closing tag, and each pass continues on the text after the block.
     */
    protected String extractTagBlocks(String xml, String tag) {
        StringBuilder res = new StringBuilder();
        while (StringUtils.contains(xml, "<"+tag+">", true)) {
            int start = xml.indexOf("<"+tag+">");
            int end = xml.indexOf("</"+tag+">")+tag.length()+3;
            res.append(xml.substring(start, end));
            if (end < xml.length()) {
                xml = xml.substring(end);
            } else {
                xml = "";
            }
        }
        return (res.length() > 0) ? res.toString() : "";
    }    
    
    // Quick wrapper.
    public static void applyLookupSettings(QbxmlRequestBean cs, QbRequest requestParams) throws ProcessingException {
        // Passes a null key, so the connection's own lookup key is used.
        applyLookupSettingsFor(cs, null, requestParams);
    }
              
    /*
    #==========================================================================
    # ApplyLookupSettings injects the stored response into the connection for
    # the specified key.
    # Arguments:
    #    cs - the connectionsettings object to inject into
    #    requestParams - the request parameters
    #    property - (optional) the key of the stored response; defaults to the
    #               connection's own lookup key.
    # Return Value:
    #    None.
    #==========================================================================
    */

    public static void applyLookupSettingsFor(QbxmlRequestBean cs, String property, QbRequest requestParams) throws ProcessingException {
        HttpTestFileParser mp = new HttpTestFileParser(requestParams);
        // In partial mode the connection's current response is written out under the key;
        // otherwise, when the parser reads from a file, the stored response for the key replaces
        // the connection's response. If neither holds, nothing changes.
        if(mp.isPartial()) {
            mp.writeLineInfo(StringUtils.defaultIfEmpty(property,cs.getLookupKey()), cs.getResponse());
        } else {
            // If a httptest file was not given, check for the lookup input
            if(mp.isFromFile()) {
                mp.process(StringUtils.defaultIfEmpty(property,cs.getLookupKey()));
                cs.setResponse(mp.getResponseText());
            }
        }
    }
    
    /**
     * Prepares the next step of an open query and runs it with no request XML; pagedTxnSearch uses
     * it to fetch later pages and closeSession uses it to stop a query.
     */
    protected void processQueryRequest(OperationSearch query, QbRequest requestParams) throws ProcessingException {
        query.prepareQuery();
        RequestExecutor.execute(query, requestParams, null);
    }

    /**
     * Uses prepareFinish in place of prepareQuery and starts a search, as in the first request of
     * pagedTxnSearch and runNameSearch.
     */
    protected void processQueryFinish(QbRequest requestParams, OperationSearch query) throws ProcessingException {
        query.prepareFinish();
        RequestExecutor.execute(query,requestParams,null);
    }
    
    /**
     * Sets the grouping value and runs the customer request at once; the secondary variant differs
     * only in the setter.
     */
    protected void applyCustomerPrimaryValue(QbRequest requestParams, CustomerRequest customer, String groupingValue) throws ProcessingException {
        customer.setPrimaryValue(groupingValue);
        RequestExecutor.execute(customer,requestParams,null);                
    }
    
    protected void applyCustomerSecondaryValue(QbRequest requestParams, CustomerRequest customer, String groupingValue) throws ProcessingException {
        customer.setSecondaryValue(groupingValue);
        RequestExecutor.execute(customer,requestParams,null);                
    }
    
    /**
     * Same pattern for an account record: set the primary grouping value, then execute.
     */
    protected void applyAccountPrimaryValue(QbRequest requestParams, AccountRecord account, String groupingValue) throws ProcessingException {
        account.setPrimaryValue(groupingValue);
        RequestExecutor.execute(account,requestParams,null);                
    }
    
    protected void applyAccountSecondaryValue(QbRequest requestParams, AccountRecord account, String groupingValue) throws ProcessingException {
        account.setSecondaryValue(groupingValue);
        RequestExecutor.execute(account,requestParams,null);                
    }
    
    /**
     * Same pattern for a transaction request; the grouping value must be set before execute, which
     * sends it.
     */
    protected void applyTxnPrimaryValue(QbRequest requestParams, TxnRequest request, String groupingValue) throws ProcessingException {
        request.setPrimaryValue(groupingValue);
        RequestExecutor.execute(request,requestParams,null);
    }
    
    protected void applyTxnSecondaryValue(QbRequest requestParams, TxnRequest request, String groupingValue) throws ProcessingException {
        request.setSecondaryValue(groupingValue);
        RequestExecutor.execute(request,requestParams,null);
    }
    
    // Executes the address query, unless the provider operation is
    // reckonaccountshostedadoops.
    protected void ensureDefaultsAndProcess(QbRequest requestParams, AddressQuery addrQuery) throws ProcessingException {
        if(StringUtils.equalsIgnoreCase(requestParams.getValue("provideroperation"),"reckonaccountshostedadoops")) {
            return;
        } else {
            // In process mode 0 the connection is opened before execution; other modes execute
            // without opening it.
            if(addrQuery.getProcessMode() == 0)
                addrQuery.openConnection();
            RequestExecutor.execute(addrQuery,requestParams,null);
        }
    }
    
    // Applies the cached lookup response stored for the given key to the
    // connection settings.
    public void applyLookupResult(QbxmlRequestBean cs, QbRequest requestParams, String property) throws ProcessingException {
        // An empty property does nothing. Otherwise the instance lookupResponse is replaced with
        // the lookupresponse settings entry, and a response stored under property switches the
        // settings to process mode 1 with that response injected.
        if(!StringUtils.isEmpty(property)) {
            lookupResponse = (Hashtable)ConfigParser.getEntry(ConfigParser.getSettings(requestParams), "lookupresponse");
            if (lookupResponse.containsKey(property)) { 
                cs.setProcessMode(1);
                cs.setResponse((String) lookupResponse.get(property));
            }
        }        
    }
    
    /**
     * Returns the unescaped text between the first open tag and the next close tag after it, or an
     * empty string when either tag is missing.
     */
    protected String extractTagValue(String data, String xmlTag) {
        String openTag = "<" + xmlTag + ">";
        String closeTag = "</" + xmlTag + ">";
        int startIndex = data.indexOf(openTag);
        if(startIndex == -1)
            return "";
        int endIndex = data.indexOf(closeTag,startIndex);
        if(endIndex == -1)
            return "";
        return StringUtils.unescapeXml(data.substring(startIndex + openTag.length(),endIndex));
    }
    
    /**
     * Collects every occurrence, unescaped and joined by commas, so <A>1</A><A>2</A> gives 1,2.
     * Scanning resumes after each close tag and stops at the first open tag that has no close tag.
     */
    protected String extractTagValues(String data, String xmlTag) {
        String openTag = "<" + xmlTag + ">";
        String closeTag = "</" + xmlTag + ">";
        StringBuffer results = new StringBuffer();
        int startFrom = 0;
        while(true) {
            int startIndex = data.indexOf(openTag,startFrom);
            if(startIndex == -1)
                break;
            int endIndex = data.indexOf(closeTag,startIndex);
            if(endIndex == -1)
                break;
            String value = StringUtils.unescapeXml(data.substring(startIndex + openTag.length(),endIndex));
            if(results.length() > 0)
                results.append(",");
            results.append(value);
            startFrom = (endIndex + closeTag.length());
        }
        return results.toString();
    }
    
    /**
     * Produces one output row for a definition: calls removeValue(null), fills the definition
     * fields from data, then sends. AssignToObject may repeat, so all its values are joined by
     * commas; every other field takes its first occurrence.
     */
    protected void populateDataExtDef(QbRequest requestParams, String data) throws ProcessingException {
        requestParams.removeValue(null);
        requestParams.setValue("DataExtID",extractTagValue(data,"DataExtID"));
        requestParams.setValue("OwnerID",extractTagValue(data,"OwnerID"));
        requestParams.setValue("DataExtName",extractTagValue(data,"DataExtName"));
        requestParams.setValue("DataExtType",extractTagValue(data,"DataExtType"));
        requestParams.setValue("AssignToObject",extractTagValues(data,"AssignToObject"));
        requestParams.setValue("DataExtListRequire",extractTagValue(data,"DataExtListRequire"));
        requestParams.setValue("DataExtTxnRequire",extractTagValue(data,"DataExtTxnRequire"));
        requestParams.setValue("DataExtFormatString",extractTagValue(data,"DataExtFormatString"));
        requestParams.send();
    }
    
    /**
     * Scans each DataExtDefRet block in order and returns valueTag from the first block whose
     * DataExtID or ListID element equals the given id exactly; an empty string means no block
     * matched or that tag was absent.
     */
    protected String findDataExtDefValue(String data, String dataExtIdOrListId, String valueTag) {
        String openTag = "<DataExtDefRet>";
        String closeTag = "</DataExtDefRet>";
        int startFrom = 0;
        while(true) {
            int startIndex = data.indexOf(openTag,startFrom);
            if(startIndex == -1)
                break;
            int endIndex = data.indexOf(closeTag,startIndex);
            if(endIndex == -1)
                break;
            String dataExtDefRet = data.substring(startIndex,endIndex+closeTag.length());
            if(dataExtDefRet.indexOf("<DataExtID>" + dataExtIdOrListId + "</DataExtID>") != -1 ||
                    dataExtDefRet.indexOf("<ListID>" + dataExtIdOrListId + "</ListID>") != -1) {
                return extractTagValue(dataExtDefRet,valueTag);
            }
            startFrom = endIndex + closeTag.length();
        }
        return "";
    }
    
}

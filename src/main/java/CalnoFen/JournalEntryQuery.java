/*
 * Maps request columns onto a JournalEntryData object and writes the entry's fields back as
 * response rows. fillRequest copies the header values. fillLines builds or edits the debit and
 * credit lines according to getMode, where 0 adds a new entry and 1 updates an existing one.
 * fillCustomFields writes custom field values through writeWithKey. On output, buildResponse leads
 * to buildResponseRows, which sends either one row per line or one row holding the header and all
 * lines. Line type 0 is treated as debit and 1 as credit throughout, and the request object is
 * shared state: inputs are read from it and outputs are written into it before send.
 */
package CalnoFen;

import java.util.Vector;

/**
 * Helpers called without qualification here, such as getMode, toQbDate, truncateDecimals,
 * hasValue, logResponseXml and storeCustomFieldOutputs, are inherited, since the class declares
 * none of them.
 */
public class JournalEntryQuery extends BaseQueryProcessor
{
    public JournalEntryQuery()
    {
        super();
    }

    /**
     * Names ending in # are the per-line columns, which writeLines fills one entry per line with
     * addEntry. The other names are single values set with setValue. The custom field outputs
     * documented by customFieldOutputDoc are appended at the end.
     */
    public static String outputSpec = "<output name=id                         desc='The journal entry ID.'/>"
            + "<output name=referencenumber          desc='The reference number of the journal entry.'/>"
            + "<output name=date                     desc='The transaction date.'/>"
            + "<output name=adjustment               desc='Indicates whether this Journal Entry is an adjustment or not.'/>"
            + "<output name=debitlinecount           desc='Number of debit lines.'/>"
            + "<output name=creditlinecount          desc='Number of credit lines.'/>"
            + "<output name=lineid#                  desc='Line Id of a credit line or debit line.'/>"
            + "<output name=linetype#                desc='Type of line. Credit or Debit.'/>"
            + "<output name=lineaccount#             desc='Account name of a credit line or debit line.'/>"
            + "<output name=lineaccountid#           desc='Account id of a credit line or debit line.'/>"
            + "<output name=lineamount#              desc='Amount of a credit line or debit line.'/>"
            + "<output name=lineentityname#          desc='Entity name of a credit line or debit line.'/>"
            + "<output name=lineentityid#            desc='Entity id of a credit line or debit line.'/>"
            + "<output name=linememo#                desc='Memo for a credit line or debit line.'/>"
            + "<output name=lineclass#               desc='Class name of a credit line or debit line.'/>"
            + "<output name=lineclassid#             desc='Class id of a credit line or debit line.'/>"
            + "<output name=linetaxitem#             desc='A sales-tax item is used to calculate a single sales tax that is collected at a specified rate and paid to a single agency.'/>"
            + "<output name=linetaxitemid#           desc='A sales-tax item is used to calculate a single sales tax that is collected at a specified rate and paid to a single agency.'/>"
            + "<output name=linestatus#              desc='Billing status of a credit line or debit line.'/>"
            + "<output name=firstcreditaccount       desc='The first credit account in the JournalEntry lines.'/>"
            + "<output name=firstcreditamount        desc='The first credit amount in the JournalEntry lines.'/>"
            + "<output name=firstcreditmemo          desc='The first credit memo in the JournalEntry lines.'/>"
            + "<output name=firstcreditentityname    desc='The first credit entity name in the JournalEntry lines.'/>"
            + "<output name=firstcreditentityid      desc='The first credit entity Id in the JournalEntry lines.'/>"
            + "<output name=firstdebitaccount        desc='The first debit account in the JournalEntry lines.'/>"
            + "<output name=firstdebitamount         desc='The first debit account in the JournalEntry lines.'/>"
            + "<output name=firstdebitmemo           desc='The first debit memo in the JournalEntry lines.'/>"
            + "<output name=firstdebitentityname     desc='The first debit entity name in the JournalEntry lines.'/>"
            + "<output name=firstdebitentityid       desc='The first debit entity id in the JournalEntry lines.'/>"
            + "<output name=timecreated              desc='The time the JournalEntry was created.'/>"
            + "<output name=timemodified             desc='The time the JournalEntry was modified.'/>"
            + "<output name=currencyname             desc='The name of the type of currency being used.'/>"
            + "<output name=currencyid               desc='The unique id of the type of currency being used.'/>"
            + "<output name=exchangerate             desc='Indicates the exchange rate for the transaction.' />"
            + "<output name=ishomecurrencyadjustment desc='Whether this Journal Entry is a home currency adjustment.' />"
            + "<output name=txnnumber                desc='The transaction number.'/>"
            + "<output name=editsequence             desc='An identifier for this copy of the object, used for versioning.'/>"
            + customFieldOutputDoc;

    /**
     * Only columns present in the request are copied, so an absent column leaves that field of
     * data as it was. Any exception raised while copying, including one from toQbDate on a bad
     * date, is rethrown as whatever ExceptionWrapper.wrap returns.
     */
    protected void fillRequest(QbRequest request, JournalEntryData data) throws ProcessingException
    {
        try
        {
            if(request.getValue("referencenumber") != null)
            {
                data.setRefNumber(request.getValue("referencenumber"));
            }

            if(request.getValue("date") != null)
            {
                data.setTxnDate(toQbDate(request.getValue("date")));
            }

            // The adjustment text is mapped to a code: NotSet gives 0, IsAdjustment gives 1 and
            // IsNotAdjustment gives 2. Any other text, including a different letter case, leaves
            // the adjustment untouched. writeHeaderFields reverses the same mapping on output.
            if(request.getValue("adjustment") != null)
            {
        		if(request.getValue("adjustment").equals("NotSet"))
        		{
        			data.setAdjustment(0);
        		}
        		else if(request.getValue("adjustment").equals("IsAdjustment"))
        		{
        			data.setAdjustment(1);
        		}
        		else if(request.getValue("adjustment").equals("IsNotAdjustment"))
        		{
        			data.setAdjustment(2);
        		}
            }
            
            // Settings are passed to config as Key=value strings. A supplied
            // ishomecurrencyadjustment takes precedence, and currencyid, currencyname and
            // exchangerate are then not applied at all. For example, ishomecurrencyadjustment=true
            // with exchangerate=1.2 sends only IsHomeCurrencyAdjustment=true.
            if(request.getValue("ishomecurrencyadjustment") != null)
            {
                data.config("IsHomeCurrencyAdjustment" + "=" + request.getValue("ishomecurrencyadjustment"));
            }
            else{
            	if(request.getValue("currencyid") != null)
            		data.config("CurrencyId" + "=" + request.getValue("currencyid"));
            	if(request.getValue("currencyname") != null)
            		data.config("CurrencyName" + "=" + request.getValue("currencyname"));
            	if(request.getValue("exchangerate") != null)
            		data.config("ExchangeRate" + "=" + request.getValue("exchangerate"));
            }
        }
        catch (Exception e)
        {
            throw ExceptionWrapper.wrap(e);
        }

    }

    /**
     * Copies the line items of the request into the journal entry.
     * 
     * @param request
     * @param data
     * @throws ProcessingException
     */
    protected void fillLines(QbRequest request, JournalEntryData data) throws ProcessingException
    {
        // Both modes share these locals. lineIndexes collects the request row numbers to apply and
        // lineCount holds how many were stored, so the apply loop below runs only over rows
        // accepted by the mode-specific branch.
        String[] lineIds = null;
        String lineId = "";
        String memo = "";
        String amount = "";
        String lineTypeText = "";
        String accountName = "";
        String entityName = "";
        String entityId = "";
        String className = "";
        String classId = "";
        String taxItem = "";
        String taxItemId = "";
        String status = "";
        String behavior = "";
        int lineCount = 0;
        int i = 0;
        int[] lineIndexes = null;
        int lineTypeCode = -1;
        int index = 0;
        // Line count before any change, used at the end to tell whether an update removed every
        // line of an entry that had some.
        int lineNumber = data.getLineCount();

        // True when none of the first* columns is given.
        boolean firstLines = StringUtils.isEmpty(request.getValue("firstcreditaccount"))
                                && StringUtils.isEmpty(request.getValue("firstcreditamount"))
                                && StringUtils.isEmpty(request.getValue("firstcreditmemo"))
                                && StringUtils.isEmpty(request.getValue("firstcreditentityname"))
                                && StringUtils.isEmpty(request.getValue("firstcreditentityid"))
                                && StringUtils.isEmpty(request.getValue("firstdebitentityid"))
                                && StringUtils.isEmpty(request.getValue("firstdebitaccount"))
                                && StringUtils.isEmpty(request.getValue("firstdebitamount"))
                                && StringUtils.isEmpty(request.getValue("firstdebitmemo"))
                                && StringUtils.isEmpty(request.getValue("firstdebitentityname"));

        // linebehavior rows and first* columns exclude each other in every mode. Giving both fails
        // here, before anything in data is touched.
        if (request.getCount("linebehavior") > 0 && !firstLines) 
        {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "Unable to process the request. Please specify either the LineAggregate or the FirstCredit and FirstDebit inputs, but not both.");
        }

        // Mode 1 edits an existing entry and mode 0 builds a new one. Any other mode value skips
        // both branches, leaving lineCount at 0 so no lines are applied.
        if (getMode() == 1)
        {
            // update mode
            int lCount = request.getCount("linebehavior");
            
            if(lCount == 0)
            {
                // Without linebehavior entries only the first debit and first credit lines
                // are updated from the first* columns.
                int dIndex = -1, cIndex = -1;
                // Scans until both the first debit (type 0) and the first credit (type 1) lines
                // are found, and -1 means no line of that type exists. For lines typed debit,
                // credit, debit, the scan stops after cnt 1 with dIndex 0 and cIndex 1.
                for(int cnt = 0; cnt < data.getLineCount() && (dIndex <= -1 || cIndex <= -1); cnt++)
                {
                    if(data.getLineType(cnt) == 0 && dIndex == -1)
                    {
                        dIndex = cnt;
                    }
                    else if(data.getLineType(cnt) == 1 && cIndex == -1)
                    {
                        cIndex = cnt;
                    }
                }
                    
                // Each first* column is applied only when non-empty and when a line of that type
                // was found, so an empty value never clears a field. When a type is missing, its
                // first* values are dropped without error. Amounts go through truncateDecimals
                // with 2 places.
                if(!StringUtils.isEmpty(request.getValue("firstcreditaccount")) && cIndex > -1)
                {
                    data.setLineAccount(cIndex, request.getValue("firstcreditaccount"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstcreditamount")) && cIndex > -1)
                {
                    data.setLineAmount(cIndex, truncateDecimals(request.getValue("firstcreditamount"),2));
                }
                if(!StringUtils.isEmpty(request.getValue("firstcreditmemo")) && cIndex > -1)
                {
                    data.setLineMemo(cIndex, request.getValue("firstcreditmemo"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstcreditentityid")) && cIndex > -1)
                {
                    data.setLineEntityId(cIndex, request.getValue("firstcreditentityid"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstcreditentityname")) && cIndex > -1)
                {
                    data.setLineEntityName(cIndex, request.getValue("firstcreditentityname"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstdebitaccount")) && dIndex > -1)
                {
                    data.setLineAccount(dIndex, request.getValue("firstdebitaccount"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstdebitamount")) && dIndex > -1)
                {
                    data.setLineAmount(dIndex, truncateDecimals(request.getValue("firstdebitamount"), 2));
                }
                if(!StringUtils.isEmpty(request.getValue("firstdebitmemo")) && dIndex > -1)
                {
                    data.setLineMemo(dIndex, request.getValue("firstdebitmemo"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstdebitentityid")) && dIndex > -1)
                {
                    data.setLineEntityId(dIndex, request.getValue("firstdebitentityid"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstdebitentityname")) && dIndex > -1)
                {
                    data.setLineEntityName(dIndex, request.getValue("firstdebitentityname"));
                }
            }
            else 
            {   
                // Each request row may add, update or delete several lines.
                // In case of "ADD" line, linetype must be specified.
                // In case of Update/Delete line, lineid must be specified.

                // Collect the request indexes of the lines to process; the lineid of an
                // update or delete must exist in data.

                lineIndexes = new int[lCount];
                // Snapshot of the existing line ids, taken before any line is added or removed, so
                // every lineid is checked against the entry as loaded.
                lineIds = new String[data.getLineCount()];
                for(i = 0; i < data.getLineCount(); i++)
                {
                    lineIds[i] = data.getLineId(i);
                }

                // This pass only validates: it throws on the first bad row and records the
                // accepted row numbers, so no line changes unless every row passes. linebehavior
                // is compared to ADD ignoring case. Every other value, including UPDATE and
                // DELETE, needs the lineid of an existing line.
                for(i = 0; i < lCount; i++)
                {
                    if(!request.getText("linebehavior", i).toUpperCase().equals("ADD")) // if not "ADD"
                    {
                        lineId = request.getText("lineid", i);
                        if(StringUtils.isEmpty(lineId))
                        {
                            throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for update or delete line items.", "lineid");
                        }

                        // Search existing lineids for a match.
                        for(int j = 0; j < lineIds.length; j++)
                        {
                            if(lineIds[j].equals(lineId))
                            {
                                // Stores the request row number, not the data position; the apply
                                // loop looks the line up again by its id.
                                lineIndexes[lineCount++] = i;
                                // Clearing lineId marks the match. A non-empty value after the
                                // loop means no existing line had that id.
                                lineId = "";
                                break; // terminate inner loop
                            }
                        }
                        if(!lineId.equals(""))
                        {
                            throw ErrorFactory.create(393218, ErrorCategory.SQL, "The line item of lineid {0} can not be found.", lineId);
                        }
                    }
                    else
                    {
                        // add operation, check for linetype
                        if(StringUtils.isEmpty(request.getText("linetype", i)))
                        {
                            throw ErrorFactory.create(393218, ErrorCategory.SQL, "The linetype must be specified to add line items.");
                        }
                        // A new line needs a linetype but no lineid, because the apply loop gives
                        // it the id -1.
                        lineIndexes[lineCount++] = i;
                    }
                }
            }
        }
        else if (getMode() == 0)
        {
            // add mode: lines come either from the line columns or from the first* columns.

            int lCount = request.getCount("linetype");
            // With no linetype rows but some first* value, two lines are appended. Positions 0 and
            // 1 are then set directly as credit (type 1) and debit (type 0), which targets the
            // added lines when data starts empty. lineCount stays 0, so the apply loop below does
            // nothing in this case.
            if(lCount == 0 && !firstLines)
            {
                // Build a credit line and a debit line from the first* columns.
                data.addLine();
                data.addLine();
                data.setLineType(0, 1);
                data.setLineType(1, 0);
                if(!StringUtils.isEmpty(request.getValue("firstcreditaccount")))
                {
                    data.setLineAccount(0, request.getValue("firstcreditaccount"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstcreditmemo")))
                {
                    data.setLineMemo(0, request.getValue("firstcreditmemo"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstcreditentityid")))
                {
                    data.setLineEntityId(0, request.getValue("firstcreditentityid"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstcreditentityname")))
                {
                    data.setLineEntityName(0, request.getValue("firstcreditentityname"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstcreditamount")))
                {
                    data.setLineAmount(0, truncateDecimals(request.getValue("firstcreditamount"),2));
                }
                if(!StringUtils.isEmpty(request.getValue("firstdebitaccount")))
                {
                    data.setLineAccount(1, request.getValue("firstdebitaccount"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstdebitmemo")))
                {
                    data.setLineMemo(1, request.getValue("firstdebitmemo"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstdebitentityid")))
                {
                    data.setLineEntityId(1, request.getValue("firstdebitentityid"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstdebitentityname")))
                {
                    data.setLineEntityName(1, request.getValue("firstdebitentityname"));
                }
                if(!StringUtils.isEmpty(request.getValue("firstdebitamount")))
                {
                    data.setLineAmount(1, truncateDecimals(request.getValue("firstdebitamount"),2));
                }
            }
            else
            {
                // Line columns and first* columns may not be combined.
                if(!firstLines)
                {
                    throw ErrorFactory.create(393220, ErrorCategory.SQL, "Unable to support the insert. Please specify either the ItemAggregate column or the First* columns, but not both.");
                }

                // No linetype rows and no first* values leaves nothing to insert.
                if (lCount == 0)
                {
                    // Insert action doesn't contain any line info, display error msg.
                    throw ErrorFactory.create(393218, ErrorCategory.SQL, "The line items must be specified.");
                }

                // Add operation, each added line requires a linetype and an account name or id.
                lineIndexes = new int[lCount];
                // Every row must carry a linetype and at least one of lineaccount or
                // lineaccountid, and the first failing row aborts the insert. clearLines runs only
                // after all rows pass and before the apply loop adds one line per row, so the
                // loop's index i matches each newly added line.
                for (i = 0; i < lCount; i++)
                {
                    if (StringUtils.isEmpty(request.getText("linetype", i)))
                    {
                        throw ErrorFactory.create(393218, ErrorCategory.SQL, "The linetype must be specified to add line items.");
                    }
                    lineIndexes[lineCount++] = i;
                    if(StringUtils.isEmpty(request.getText("lineaccount", i)) && StringUtils.isEmpty(request.getText("lineaccountid", i)))
                    {
                       throw ErrorFactory.create(393218, ErrorCategory.SQL, "Either the lineaccount or the lineaccountid must be provided.");
                    }
                }

                // clear the existing lines before adding the requested ones.
                data.clearLines();
            }
        }

        // Apply the collected request lines to the journal entry.
        for (i = 0; i < lineCount; i++)
        {
            // index defaults to the loop position, which is the right data position in add mode
            // after clearLines; update mode recomputes it below.
            index = i;
            // Line type text is matched ignoring case: debit gives 0, credit gives 1, and any
            // other non-empty text also gives 0. An empty linetype gives 0 in add mode. In update
            // mode it gives -1, so the stored type is kept.
            lineTypeCode = 0;
            accountName = request.getText("lineaccount", lineIndexes[i]);
            if (!StringUtils.isEmpty(request.getText("linetype", lineIndexes[i])))
            {
                lineTypeText = request.getText("linetype", lineIndexes[i]);
                if(lineTypeText.toLowerCase().equals("debit"))
                {
                    lineTypeCode = 0;
                }
                else if(lineTypeText.toLowerCase().equals("credit"))
                {
                    lineTypeCode = 1;
                }
                else
                {
                    lineTypeCode = 0;
                }
            }
            else if (getMode() == 1)
            {
                lineTypeCode = -1;
            }
            // lineTypeText is reused to hold lineaccountid, so from here on it carries the account
            // id, not the line type.
            lineTypeText = request.getText("lineaccountid", lineIndexes[i]);
            amount = request.getText("lineamount", lineIndexes[i]);
            memo = request.getText("linememo", lineIndexes[i]);
            className = request.getText("lineclass", lineIndexes[i]);
            classId = request.getText("lineclassid", lineIndexes[i]);
            entityName = request.getText("lineentityname", lineIndexes[i]);
            entityId = request.getText("lineentityid", lineIndexes[i]);
            taxItem = request.getText("linetaxitem", lineIndexes[i]);
            taxItemId = request.getText("linetaxitemid", lineIndexes[i]);
            // lineid is read again per row; for update and delete rows it was already checked
            // against the snapshot.
            lineId = request.getText("lineid", lineIndexes[i]);
            status = request.getText("linestatus", lineIndexes[i]);
            behavior = request.getText("linebehavior", lineIndexes[i]);

            // In update mode, either add a new line item or locate the existing one
            if (getMode() == 1)
            {
                // ADD appends a new line at the end and records -1 as its id. For an entry with 3
                // lines, index becomes 3 before addLine runs.
                if (behavior.toUpperCase().equals("ADD"))
                {
                    // Add Line Item
                    lineId = "-1"; // new lines get the id -1
                    index = data.getLineCount(); // add lines to the end of array
                    data.addLine();
                }
                else if (!StringUtils.isEmpty(lineId))
                {
                    // The search runs over the current lines, not the snapshot, because earlier
                    // rows of this loop may already have added or removed lines.
                    for (int j = 0; j < data.getLineCount(); j++)
                    {
                        if (lineId.equals(data.getLineId(j)))
                        {
                            // get the right index in data
                            index = j;
                            break;
                        }
                    }
                }
                // delete item from array
                if(behavior.toUpperCase().equals("DELETE"))
                {
                    // delete
                    data.removeLine(index);
                    // A deleted line gets no field updates, so any other column values on a DELETE
                    // row are ignored.
                    continue;
                }
                else
                {
                    // Non-delete rows rewrite the id: the existing id for an update and -1 for an
                    // added line.
                    data.setLineId(index, lineId);
                }
            } 
            else if (getMode() == 0)
            {
                // Add mode appends one line per validated row; after clearLines, that line sits at
                // position i.
                data.addLine();
            }

            // Set the data
            if(!StringUtils.isEmpty(accountName))
                data.setLineAccount(index, accountName);
            // Only non-empty values are written, so blanks leave fields unchanged. Memo and the
            // entity, class and tax fields use hasValue for that test instead of
            // StringUtils.isEmpty.
            if (!StringUtils.isEmpty(lineTypeText))
                data.setLineAccountId(index, lineTypeText);
            if (hasValue(memo))
                data.setLineMemo(index, memo);
            if(!StringUtils.isEmpty(amount))
                data.setLineAmount(index, truncateDecimals(amount, 2));
            // The status text is converted with BillableStatusUtils.parseBillableStatus, the
            // counterpart of the formatBillableStatus call used on output.
            if(!StringUtils.isEmpty(status))
                data.setLineBillableStatus(index, BillableStatusUtils.parseBillableStatus(status));
            if (hasValue(entityName))
                data.setLineEntityName(index, entityName);
            if (hasValue(entityId))
                data.setLineEntityId(index, entityId);
            if (hasValue(className))
                data.setLineClass(index, className);
            if (hasValue(classId))
                data.setLineClassId(index, classId);
            if (hasValue(taxItem))
                data.setLineTaxItem(index, taxItem);
            if (hasValue(taxItemId))
                data.setLineTaxItemId(index, taxItemId);
            // -1 arises only for update rows without a linetype, keeping the stored line type.
            if (lineTypeCode != -1)
                data.setLineType(index, lineTypeCode);
        } // for lines

        // Rejects an update that removed every line from an entry that had at least one. An entry
        // loaded with no lines may still end with none.
        if (getMode() == 1 &&
            data.getLineCount() == 0 && 
            lineNumber != 0)
        {
            // A transaction must keep at least one line item
            throw ErrorFactory.create(393220, ErrorCategory.SQL, 
                "You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
        }
    }
    
    /**
     * Each customfield_name row with a non-empty name sets a value, and a null value is sent as
     * empty. Writes go through writeWithKey, using the transaction id read before any write. The
     * first write runs before the values are set, whenever custom field rows exist. The second
     * runs afterwards, only if at least one named field was set. IncludeRetElements is configured
     * before either write.
     */
    protected void fillCustomFields(QbRequest request, JournalEntryData data) throws ProcessingException
    {
        int count = request.getCount("customfield_name");
        boolean updateData = false;
        String id = null;

        data.config("IncludeRetElements=TxnID,EditSequence,DataExtRet");

        id = data.getTxnId();

        if(count > 0)
            writeWithKey(request, data, id);

        for(int i = 0; i < count; i++)
        {
            String name = request.getText("customfield_name",i);
            if(!StringUtils.isEmpty(name))
            {
                String value = request.getText("customfield_value",i);

                if(value == null)
                    value = "";

                data.setCustomField(name, value);
                updateData = true;
            }
        }

        if(updateData)
        {
            writeWithKey(request, data, id);
        }
    }

    /**
     * Passes an empty filter, which writeHeaderFields treats as including every field.
     */
    protected void buildResponse(QbRequest request, JournalEntryData data) throws ProcessingException
    {
        Vector<String> emptyVector = new Vector<String>();
        buildResponseWithFilter(request, data, emptyVector);
    }

    protected void buildResponseWithFilter(QbRequest request, JournalEntryData data, Vector<String> linesToInclude) throws ProcessingException
    {
        String prefix = "";
        buildResponseRows(request, data, prefix, linesToInclude);
    }

    /**
     * The raw result is logged first. When outputitem is lineitem, writeLines sends one row per
     * line, each repeating the header fields, so an entry with no lines sends no row. Otherwise a
     * single row holds the header and all lines and is sent here. Any exception is rethrown as
     * whatever ExceptionWrapper.wrap returns.
     */
    protected void buildResponseRows(QbRequest request, JournalEntryData data, String prefix, Vector<String> linesToInclude) throws ProcessingException
    {
        try
        {
            logResponseXml(request, null, data.getResultData());
            String outputItem = request.getValue("outputitem");
            if(!StringUtils.isEmpty(outputItem) && outputItem.equals("lineitem"))
                writeLines(request, data, true, prefix, linesToInclude);
            else
            {
                writeHeaderFields(request, data, linesToInclude);
                writeLines(request, data, false, prefix, linesToInclude);
                // rows@next is set to the prefix before each send; buildResponseWithFilter passes
                // an empty prefix.
                request.setValue("rows@next", prefix);
                request.send();
            }
        }
        catch (Exception e)
        {
            throw ExceptionWrapper.wrap(e);
        }
    }

    // Writes the header fields, limited to the requested elements when any are given
    private void writeHeaderFields(QbRequest request, JournalEntryData data, Vector<String> linesToInclude) throws ProcessingException
    {
        // An empty filter includes every field. Otherwise a field is written only when its element
        // name, such as TxnID or RefNumber, is in linesToInclude. Currency id and name are both
        // controlled by the CurrencyRef entry.
        int numberLinesSpecified = linesToInclude.size();
        int credit = 0;
        int debit = 0;

        if((numberLinesSpecified == 0) || (linesToInclude.contains("TxnID")))
        {
            request.setValue("id", data.getTxnId());
        }

        if((numberLinesSpecified == 0) || (linesToInclude.contains("RefNumber")))
        {
            request.setValue("referencenumber",  data.getRefNumber());
        }

        if((numberLinesSpecified == 0) || (linesToInclude.contains("CurrencyRef")))
        {
            request.setValue("currencyid", data.config("CurrencyId"));
            request.setValue("currencyname", data.config("CurrencyName"));
        }

        if((numberLinesSpecified == 0) || (linesToInclude.contains("ExchangeRate")))
        {
            request.setValue("exchangerate", data.config("ExchangeRate"));
        }

        if ((numberLinesSpecified == 0) || (linesToInclude.contains("IsHomeCurrencyAdjustment")))
        {
            request.setValue("ishomecurrencyadjustment", data.config("IsHomeCurrencyAdjustment"));
        }

        if((numberLinesSpecified == 0) || (linesToInclude.contains("TxnNumber")))
        {
            request.setValue("txnnumber", data.config("TransactionNumber"));
        }

        if((numberLinesSpecified == 0) || (linesToInclude.contains("EditSequence")))
        {
            request.setValue("editsequence", data.config("EditSequence"));
        }
        // adjustment is written whatever the filter, reversing the code mapping of fillRequest; a
        // code outside 0 to 2 writes nothing.
        if(data.getAdjustment() == 0)
        {
            request.setValue("adjustment", "NotSet");
        }
        else if(data.getAdjustment() == 1)
        {
            request.setValue("adjustment", "IsAdjustment");
        }
        else if(data.getAdjustment() == 2)
        {
            request.setValue("adjustment", "IsNotAdjustment");
        }

        // Either journal line element enables both counts. Type 0 counts as debit and every other
        // type as credit, so lines typed 0, 1, 1 give debitlinecount 1 and creditlinecount 2.
        if((numberLinesSpecified == 0) || (linesToInclude.contains("JournalCreditLine")) || (linesToInclude.contains("JournalDebitLine")))
        {
            for(int i = 0; i < data.getLineCount(); i++)
            {
                if(data.getLineType(i) == 0)
                {
                    debit++;
                }
                else
                {
                    credit++;
                }
            }
            request.setValue("creditlinecount", "" + credit);
            request.setValue("debitlinecount", "" + debit);
        }

        // The date and the two timestamps are skipped when empty; the fields above are set even
        // when blank.
        if(((numberLinesSpecified == 0) || (linesToInclude.contains("TxnDate"))) && (!StringUtils.isEmpty(data.getTxnDate())))
        {
            request.setValue("date", data.getTxnDate());
        }

        if(((numberLinesSpecified == 0) || (linesToInclude.contains("TimeCreated"))) && (!StringUtils.isEmpty(data.config("TimeCreated"))))
        {
            request.setValue("timecreated", data.config("TimeCreated"));
        }

        if(((numberLinesSpecified == 0) || (linesToInclude.contains("TimeModified"))) && (!StringUtils.isEmpty(data.config("TimeModified"))))
        {
            request.setValue("timemodified", data.config("TimeModified"));
        }

        // Custom field outputs are stored on every call, whatever the filter.
        storeCustomFieldOutputs(request, data.getResultData());
    }

    /**
     * Walks the lines in order. The first* outputs come from the first debit and the first credit
     * line, and each line column gets one entry per line. With reset false, record counts up from
     * 0, so line i lands at entry i of a single row. With reset true, record stays 0, and after
     * each line the row is completed with the header fields and sent.
     */
    private void writeLines(QbRequest request, JournalEntryData data, boolean reset, String prefix, Vector<String> linesToInclude) throws ProcessingException
    {
        boolean firstDebitSet = true;
        boolean firstCreditSet = true;
        int record = -1;

        for(int i = 0; i < data.getLineCount(); i++)
        {
            if(reset) // if output item is lineitem
                record = 0;
            else
                record++;

            // Each flag becomes false after its first match, so later lines of the same type only
            // feed the per-line entries. The first amount is set only when non-empty.
            if((data.getLineType(i) == 0) && (firstDebitSet))
            {
                request.setValue("firstdebitaccount", data.getLineAccount(i));

                if(!StringUtils.isEmpty(data.getLineAmount(i)))
                    request.setValue("firstdebitamount", data.getLineAmount(i));
                request.setValue("firstdebitmemo", data.getLineMemo(i));
                request.setValue("firstdebitentityname", data.getLineEntityName(i));
                request.setValue("firstdebitentityid", data.getLineEntityId(i));
                firstDebitSet = false;
            }
            else if((data.getLineType(i) == 1) && (firstCreditSet))
            {
                request.setValue("firstcreditaccount", data.getLineAccount(i));
                if(!StringUtils.isEmpty(data.getLineAmount(i)))
                    request.setValue("firstcreditamount", data.getLineAmount(i));
                request.setValue("firstcreditmemo", data.getLineMemo(i));
                request.setValue("firstcreditentityname", data.getLineEntityName(i));
                request.setValue("firstcreditentityid", data.getLineEntityId(i));
                firstCreditSet = false;
            }
            // The line type is written as text through lineTypeName and the billable status
            // through formatBillableStatus, the reverse of the parsing done in fillLines.
            request.addEntry("linetype", lineTypeName(data.getLineType(i)), record);
            request.addEntry("lineid", data.getLineId(i), record);
            request.addEntry("lineentityname", data.getLineEntityName(i), record);
            request.addEntry("lineentityid", data.getLineEntityId(i), record);
            request.addEntry("linememo", data.getLineMemo(i), record);
            // lineamount gets an entry only when the amount is non-empty, unlike the other line
            // columns.
            if(!StringUtils.isEmpty(data.getLineAmount(i)))
                request.addEntry("lineamount", data.getLineAmount(i), record);
            request.addEntry("lineaccount", data.getLineAccount(i), record);
            request.addEntry("lineaccountid", data.getLineAccountId(i), record);
            request.addEntry("lineclass", data.getLineClass(i), record);
            request.addEntry("lineclassid", data.getLineClassId(i), record);
            request.addEntry("linetaxitem", data.getLineTaxItem(i), record);
            request.addEntry("linetaxitemid", data.getLineTaxItemId(i), record);
            request.addEntry("linestatus", BillableStatusUtils.formatBillableStatus(data.getLineBillableStatus(i)), record);

            if(reset)
            {
                writeHeaderFields(request, data, linesToInclude);
                request.setValue("rows@next", prefix);
                request.send();
            }
        } // lines for loop

    }

    /**
     * Any code other than 0, including -1, is named Credit.
     */
    protected String lineTypeName(int type)
    {
        if(type == 0)
        {
            return "Debit";
        }
        else
        {
            return "Credit";
        }

    }
    
    /**
     * Each write helper first runs one of data's execute methods and then hands data and request
     * to RequestExecutor.execute with a null third argument. The four helpers differ only in which
     * execute method of data runs first.
     */
    protected void writeDefault(QbRequest request, JournalEntryData data) throws ProcessingException
    {
        data.executeDefault();
        RequestExecutor.execute(data, request, null);
    }

    /**
     * fillCustomFields calls this with the transaction id taken from data as the key.
     */
    protected void writeWithKey(QbRequest request, JournalEntryData data, String id) throws ProcessingException
    {
        data.executeWithKey(id);
        RequestExecutor.execute(data, request, null);
    }

    protected void writeWithInit(QbRequest request, JournalEntryData data) throws ProcessingException
    {
        data.executeInit();
        RequestExecutor.execute(data, request, null);
    }

    protected void writeWithLast(QbRequest request, JournalEntryData data) throws ProcessingException
    {
        data.executeLast();
        RequestExecutor.execute(data, request, null);
    }
}

/*
 * Answers a credit card credit transaction search page by page. A request is a new search unless
 * rows@next and a connection guid are set and openConnections holds a search for that guid. A new
 * search stores the OperationSearch under the guid, then builds the date, payee, account,
 * paid-status and size filters, runs the query and writes matching rows. A continuation reloads
 * the stored search and resumes the row count from rows@next. The session is closed when
 * maxresults is reached or no results remain, and on any error before the wrapped exception is
 * rethrown.
 */
package CalnoFen;

import java.util.Vector;

public class QbSearchCreditCardCreditOperation extends QbTxnOutputAdapter implements DataSourceOperation
{
    @Override
    public String getName() {
         // The operation reports an empty name.
         return "";
        }

	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		
		int cnt = 0;

		// Get the paging information
		String Rows = request.getValue("rows@next");
                String connGuid = request.getValue("connectionguid");

                // With "lineitem" or "expenseitem", only transactions that have at least one such
                // line are written. The default "transaction" writes every result.
                String sub = StringUtils.defaultIfEmpty(request.getValue("outputitem"), "transaction");

		Exception e1 = null;	
		
		OperationSearch oList = new OperationSearch(request);
		
		oList.config("WarningCodes=500");

		String ret = request.getValue("includeretelements");
		
		Vector fldsToProc = new Vector();
		// The split include-return-elements list is passed to every written row.
		splitIntoList(ret, fldsToProc);
	
		try
		{
			String ver = request.getValue("qbxmlversion");
			String max = request.getValue("maxresults");
			String pageSz = request.getValue("pagesize");
			
			int maxResultsVal = 0;
			int maxPageSz = 0;

			// If we have a pagesize then do some checking and calculations
			if (!StringUtils.isEmpty(pageSz))
			{
				try {
					// A bad pagesize is rethrown as a data source error. A bad maxresults is not
					// wrapped here and reaches the outer catch instead.
					maxPageSz = (int)BooleanParser.parseNumber(pageSz);
				}
				catch (ProcessingException e)
				{
					throw ExceptionWrapper.wrap(e, new ErrorInfo(ErrorCategory.DATA_SOURCE, 
							0, ExceptionWrapper.getMessage(e)));
				}											
			}
			
			// If we are talking to a qbxml version below 5.0 then ignore pagesize
			// altogether.
			if (parseAmount(ver) < (float)5.0) 
			{
				// For example, qbxmlversion "4.1" drops any pagesize, which also turns off paging
				// and continuations below.
				maxPageSz = 0;
			}
			
			if (maxPageSz > 0)
			{
				// If a maxresults has been specified, read it
				if (!StringUtils.isEmpty(max))
				{
					maxResultsVal = (int)BooleanParser.parseNumber(max);
				}

				// If maxresults is not usable then use the pagesize
				if (maxResultsVal <= 0 || maxResultsVal > maxPageSz)
				{
					oList.setMaxReturned(maxPageSz);
				}
			}				
			
			// Determine if this is a new request or a page of data from an old request
			Boolean newRequest = true;
			// rows@next with no stored search is an error, and so is a stored search for this guid
			// with no rows@next. Every other case starts a new search.
			if ((!StringUtils.isEmpty(Rows)) && (!StringUtils.isEmpty(connGuid)) && openConnections.containsKey(connGuid))
			{
				newRequest = false;
			}
			else
			{
				// If we are asking for a new page of data and we didn't find a stored
				// request then lets throw an error.
				if (!(StringUtils.isEmpty(Rows)))
				{
					throw ErrorFactory.create(262146, ErrorCategory.HTTP,
						"Unable to retrieve next page of results from a closed connection.");
				}
				else
				{
					if ((!StringUtils.isEmpty(connGuid)) && openConnections.containsKey(connGuid))
					{
						throw ErrorFactory.create(262146, ErrorCategory.HTTP,
								"Attempted to retrieve next page of results without a starting point.");
					}
				}
			}
			
			if (newRequest)
			{
				// Cache the request and the connection guid for later
				openConnections.put(connGuid, oList);

				completeQueryIfNoFile(request, oList);

				oList.setQueryType(10);

				String sDate = toQbDate(request.getValue("startdate"));
				String eDate = toQbDate(request.getValue("enddate"));					
				String refnum = request.getValue("referencenumber");
				String payeeName = request.getValue("payeename");
				String payeeGuid = request.getValue("payeeid");					
				String accountName = request.getValue("accountname");
				String accountGuid = request.getValue("accountid");

				if (!StringUtils.isEmpty(request.getValue("starttxndate")))
				{
					sDate = toQbDate(request.getValue("starttxndate"));
				}

				if (!StringUtils.isEmpty(request.getValue("endtxndate")))
				{
					eDate = toQbDate(request.getValue("endtxndate"));
				}

				// The single date is used only when none of the start or end date fields gave a
				// value.
				if (!StringUtils.isEmpty(request.getValue("date")) && StringUtils.isEmpty(sDate) && 
					StringUtils.isEmpty(eDate))		
				{
					sDate = toQbDate(request.getValue("date"));
					eDate = toQbDate(request.getValue("date"));
				}

				String startModified = formatDateTimeParam(request, request.getValue("startmodifieddate"));
				String endModified = formatDateTimeParam(request, request.getValue("endmodifieddate"));

				// Process the Include Return Elements parameter
				if (!StringUtils.isEmpty(ret))
				{
					oList.config("IncludeRetElements=" + ret);
				}
				
				// Add filters to the query
				applyTxnFilters(request, oList, refnum, payeeName, payeeGuid, accountName, 
						accountGuid, sDate, eDate, startModified, endModified, max);
				
				oList.setIterateResults(false);									

				String PaidStatusTemp = request.getValue("paidstatus");
					
				// Set the Paid Status flag
				PaidStatusTemp = PaidStatusTemp.toLowerCase();

				// Mapping: "all" gives 1, "paid" gives 2, "unpaid" gives 3, and any other value
				// gives 0.
				oList.setPaidStatus(0);
				
				if (PaidStatusTemp.equals("all"))
				{
					oList.setPaidStatus(1);
				}							
				else
				{
					if (PaidStatusTemp.equals("paid"))
					{
						oList.setPaidStatus(2);
					}
					else
					{
						if (PaidStatusTemp.equals("unpaid"))
						{
							oList.setPaidStatus(3);
						}
						else
						{
							oList.setPaidStatus(0);
						}
					}			
				}

				// ispaid overrides paidstatus: true, t or 1 gives 2; false, f or 0 gives 3; any
				// other value leaves the earlier choice.
				if (!StringUtils.isEmpty(request.getValue("ispaid")))
				{
					String ispaid = request.getValue("ispaid");

					if ((ispaid.equals("true")) || (ispaid.equals("t")) || (ispaid.equals("1")))
					{
						oList.setPaidStatus(2);
					}
					else
					{
						if ((ispaid.equals("false")) || (ispaid.equals("f")) || (ispaid.equals("0")))
						{
							oList.setPaidStatus(3);
						}
					}
				}
				
				// This applies the page cap again after applyTxnFilters, which also receives the
				// raw maxresults.
				if (maxPageSz > 0)
				{
					if (maxResultsVal <= 0 || maxResultsVal > maxPageSz)
					{
						oList.setMaxReturned(maxPageSz);
					}
				}
				
				logSearchRequest(request, oList);
				
				processQueryFinish(request, oList);

				logResponseXml(request, "CreditCardCreditQuery", null);


				// The loop ends at the page's result count, or once cnt reaches a positive
				// maxresults.
				for (int i = 0; (i < oList.getResultCount()) && (maxResultsVal <= 0 || cnt < maxResultsVal); i++)
				{
					CreditCardCreditTxn rList = new CreditCardCreditTxn();
					rList.setConfig("EnforceMaxLength=False");
					rList.load(oList.getResult(i));							
					request.removeValue(null);

					if (sub.equals("transaction") || 
						(sub.equals("lineitem") && rList.getItemLineCount() > 0) || 
						(sub.equals("expenseitem") && rList.getExpenseLineCount() > 0))
					{
						
						cnt ++;
						
						// The row that reaches maxresults, or the last one when nothing remains,
						// gets an empty row id. Other rows get the running count 1, 2, 3 and so
						// on.
						if ((maxResultsVal == cnt) || (oList.getRemaining() == 0))
						{													
							writeOutputByMode(request, rList, "", fldsToProc);
						}
						else
						{
							writeOutputByMode(request, rList, "" + cnt, fldsToProc);
						}
					}
					else
					{
						// A row skipped by outputitem while more results remain stores the current
						// count in rows@next and sends the request.
						if (oList.getRemaining() > 0)
						{	
							request.setValue("rows@next", "" + cnt);
							request.send();
						}
					}
				}

				// When neither limit is hit, the stored search stays open for the next page
				// request.
				if ((maxResultsVal == cnt && maxResultsVal != 0) || oList.getRemaining() == 0)
				{
					closeSession(request, oList, connGuid);
				}					
			}
			else
			{
				oList = (OperationSearch)openConnections.get(connGuid);

				if ((maxPageSz > 0) && (oList.getRemaining() > 0))
				{
					if ((maxResultsVal <= 0) || (cnt < maxResultsVal))
					{

						// The count resumes from the client's rows@next: "50" makes the next
						// written row 51. A non-numeric value throws, and the outer catch closes
						// the session.
						cnt = Integer.parseInt(request.getValue("rows@next"));							
						
						// Fetches the next page into the stored search before its results are
						// read.
						processQueryRequest(oList, request);

						for (int i = 0; (i < oList.getResultCount()) && (maxResultsVal <= 0 || cnt < maxResultsVal); i++)
						{
							CreditCardCreditTxn rList = new CreditCardCreditTxn();
							rList.setConfig("EnforceMaxLength=False");								
							rList.load(oList.getResult(i));							
							request.removeValue(null);

							if (sub.equals("transaction") || 
								(sub.equals("lineitem") && rList.getItemLineCount() > 0) || 
								(sub.equals("expenseitem") && rList.getExpenseLineCount() > 0))
							{
								
								cnt ++;
								
								if ((maxResultsVal == cnt) || (oList.getRemaining() == 0))
								{													
									writeOutputByMode(request, rList, "", fldsToProc);
								}
								else
								{
									writeOutputByMode(request, rList, "" + cnt, fldsToProc);
								}
							}
							else
							{
								if (oList.getRemaining() > 0)
								{	
									request.setValue("rows@next", "" + cnt);
									request.send();
								}
							}
						}

						if ((maxResultsVal == cnt && maxResultsVal != 0) || oList.getRemaining() == 0)
						{
							closeSession(request, oList, connGuid);
						}									
					}
					else
					{
						closeSession(request, oList, connGuid);
					}
				}
				else
				{
					closeSession(request, oList, connGuid);
				}
			}
		}
		catch (Exception e)
		{
			// The exception is only recorded here. The finally block closes the session and
			// rethrows it wrapped, so the session is closed on this path only when an error
			// occurred.
			e1 = e;				
		}
		finally
		{
			if (e1 != null)
			{
				closeSession(request, oList, connGuid);
				throw ExceptionWrapper.wrap(e1);
			}
		}
}


}

/*
 * Updates an existing purchase order from the request's values. It checks for an id, loads the
 * current order through runGet, and drops lines whose value contains '%'. It then resolves the
 * vendor by name, or by id when no name is given, and applies the vendor address, ship-to, header
 * and line items. Finally it runs the modification and applies custom fields and the response.
 * Each remote step is logged before and after, and every exception is wrapped.
 */
package CalnoFen;

public class PurchaseOrderUpdateRequest extends PurchaseOrderMapper implements DataSourceOperation
{
    @Override
    public void process(QbRequest q) throws ProcessingException
    {
        ReportLoader ins = new ReportLoader(q);
        try
        {
           applyUpdate(q, ins);
         }
        catch (Exception e) {
           throw ExceptionWrapper.wrap((Throwable) e);
        }
    }

    @Override
    protected int getMode()
    {
        return 1;
    }

    @Override
    public String getName() {
        return "";
    }

    private void applyUpdate(QbRequest q, ReportLoader ins) throws ProcessingException
    {
        TxnRequest txnr = new TxnRequest(q);
        String incRetEle = q.getValue("includeretelements");

        if(StringUtils.isEmpty(incRetEle) == false) {
            // The IncludeRetElements option is added only when "includeretelements" is non-empty.
            ins.addRequestOption("IncludeRetElements=" + q.getValue("includeretelements"));
        }

        String txnid = q.getValue("id");

        // A missing id fails with 393218 before any remote call is made.
        if (StringUtils.isEmpty(txnid)) {
            throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "PurchaseOrder");
        }

        logRequestXml(q, "PurchaseOrderQuery", null);
        try
        {
            runGet(q, ins, txnid);
        }
        catch (Exception e) {
            throw ExceptionWrapper.wrap((Throwable) e);
        }
        finally {
            // The request XML is logged even when the fetch fails; the response XML is logged only
            // on success.
            logRequestXml(q, null, ins.getRequestXml());
        }
        logResponseXml(q, "PurchaseOrderQuery", ins.getResponseXml());


        // drop lines whose value contains a '%'
        for (int i = 0; i < ins.getLineCount(); i++)
        {
           // After removeLine, i-- checks the same index again. Example: lines "a%", "b%", "c"
           // each leave index 0 until only "c" remains.
           if (ins.getLineValue(i).contains("%"))
           {
              ins.removeLine(i);
              i--;
           }
        }

        String v_vendorid = q.getValue("vendorid");
        String v_vendorname = q.getValue("vendorname");

        if (StringUtils.isEmpty(v_vendorname) == false || StringUtils.isEmpty(v_vendorid) == false)
        {

            logRequestXml(q, "VendorQuery", null);
            try
            {
                // When both are given, the vendor name wins over the id.
                if (StringUtils.isEmpty(v_vendorname) == false)
                {
                    applyTxnSecondaryValue(q, txnr, v_vendorname);
                    ins.setVendorName(v_vendorname);
                }
                else
                {
                    applyTxnPrimaryValue(q, txnr, v_vendorid);
                    ins.setVendorId(v_vendorid);
                }
            }
            catch (Exception e) {
                throw ExceptionWrapper.wrap((Throwable) e);
            }
            finally {
                logRequestXml(q, null, txnr.getRequestXml());
            }
            logResponseXml(q, "VendorQuery", txnr.getResponseXml());
        }


        ins.setVendorAddress(buildAddress(q, "vendor", ""));

        applyShipTo(q, ins, "update");

        applyHeader(q, ins);

        applyLineItems(q, ins);

        logRequestXml(q, "PurchaseOrderMod", null);


        try
        {
            // Only when there is more than one line and "ismanuallyclosed" is empty is each line's
            // manually-closed value set to 0.
            if (ins.getLineCount() > 1)
            {


                for (int i = 0; i < ins.getLineCount(); i++)
                {
                    String ismanuallyclosed =q.getValue("ismanuallyclosed");
                    if (StringUtils.isEmpty(ismanuallyclosed) == true)
                    {
                        ins.setLineManuallyClosed(i, 0);
                    }
                }
            }
            runUpdate(q, ins);
        }
        catch (Exception e) {
            throw ExceptionWrapper.wrap((Throwable) e);
        }
        finally {
            logRequestXml(q, null, ins.getRequestXml());
        }
        logResponseXml(q, "PurchaseOrderMod", null);

        // Custom fields are applied only after runUpdate has succeeded.
        applyCustomFields(q, ins);

        writeResponse(q, ins);
    }
}

/*
 * Moves customer data between flat named request values and a CustomerRequest. The fill methods
 * copy inputs onto it through typed setters and "Key=value" config strings, and the read methods
 * copy its response back out as output values. Child lists (contacts, notes, ship-to addresses,
 * contact info) sit in its config store as a count key plus indexed aggregate keys holding XML
 * fragments, and both directions share that store. In mode 1 the contact, note and ship-to fill
 * methods merge input rows into the aggregates already on the request object. Reading either emits
 * one row with children as multi-value columns, or sends one row per child.
 */
package CalnoFen;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class CustomerMapper extends  BaseQueryProcessor
{
    /**
     * Column descriptions for the customer output, one element per column with a name and a desc
     * attribute. The tail appends the credit card, job, billing address, shipping address and
     * custom field descriptions, which come from inherited members. The two address helpers are
     * called with "billing" and "shipping" as column prefixes.
     */
    public static  String outputSchema = 
                "<output name=accountnumber                 desc='The account number of the customer.'/>" +
                "<output name=id                          desc='The unique identifier for this customer.'/>" +
                "<output name=name                        desc='The name of the customer.'/>" +
                "<output name=fullname                    desc='The full name of the customer, including parents in the form Parent:Customer.'/>" +
                "<output name=firstname                   desc='The first name of the customer.'/>" +
                "<output name=middleinitial               desc='The middle initial of the customer.'/>" +
                "<output name=salutation                  desc='A salutation, such as Mr., Mrs., etc.'/>" +
                "<output name=lastname                    desc='The last name of the customer.'/>" +
                "<output name=company                     desc='The name of the company for the customer.'/>" +
                "<output name=contact                     desc='The name of the main contact person for the customer.'/>" +
                "<output name=alternatecontact            desc='The name of an alternate contact person for the customer.'/>" +
                "<output name=printas                     desc='The name print on check. This field only works for QuickBooks Online.'/>" +
                "<output name=phone                       desc='The main telephone number for the customer.'/>" +
                "<output name=fax                         desc='The Fax number for the customer.'/>" +
                "<output name=alternatephone              desc='The alternate telephone number for the customer.'/>" +
                "<output name=email                       desc='The email address for communicating with the customer.'/>" +
                "<output name=cc                          desc='A cc email associated with the customer.'/>" +
                "<output name=classid                     desc='A reference to the class of a customer.'/>" +
                "<output name=classref                    desc='A reference to the class of a customer.'/>" +
                "<output name=notes                       desc='Notes on this customer.'/>" +
                "<output name=notesaggregate              desc='AdditionalNotesAggregate for this customer.'/>" +
                "<output name=additionalcontactinfo       desc='AdditionalContactInfo for this customer.'/>" +
                "<output name=preferreddeliverymethod     desc='The preferred delivery method of the customer.'/>" +
                "<output name=sublevel                    desc='The number of ancestors this Customer has.'/>" +
                "<output name=editsequence                desc='An identifier for this copy of the object, used for versioning.'/>" +
                "<output name=balance                     desc='The balance owned by this customer including sub-customers.'/>" +
                "<output name=customerbalance             desc='The balance of the Customer, not including sub-customers.'/>" +
                "<output name=parentname                  desc='This is a reference to a parent Customer.'/>" +
                "<output name=parentid                    desc='This is a reference to a parent Customer.'/>" + 
                "<output name=preferredpaymentmethodname  desc='This is a reference to the preferred payment method for the Customer.'/>" +
                "<output name=preferredpaymentmethodid    desc='This is a reference to the preferred payment method for the Customer.'/>" +
                "<output name=resalenumber                desc='The resale number of the Customer, if he/she has one.'/>" +
                "<output name=salesrep                    desc='A reference to a sales rep for the Customer.'/>" +
                "<output name=salesrepid                  desc='A reference to a sales rep for the Customer.'/>" +
                "<output name=isactive                    desc='Whether or not entity is active.'/>" +
                "<output name=currencyname                desc='The name of the type of currency being used.'/>" +
                "<output name=currencyid                  desc='The unique id of the type of currency being used.'/>" +
                "<output name=terms                       desc='A reference to terms of payment for this Customer. A typical example might be \"2% 10 Net 60\", i.e.'/>" +
                "<output name=termsid                     desc='A reference to terms of payment for this Customer.'/>" +
                "<output name=taxcode                     desc='This is a reference to a sales tax code predefined within QuickBooks.'/>" +
                "<output name=taxcodeid                   desc='This is a reference to a sales tax code predefined within QuickBooks.'/>" +
                "<output name=taxitem                     desc='A sales tax item refers to a single sales tax that is collected at a specified rate and paid to a single agency.'/>" +
                "<output name=taxitemid                   desc='A sales tax item refers to a single sales tax that is collected at a specified rate and paid to a single agency.'/>" +
                "<output name=salestaxcountry             desc='Identifies the country collecting applicable sales taxes. Only available in international editons of QuickBooks.'/>" +
                "<output name=pricelevel                  desc='Reference to a price level for the customer.'/>" +
                "<output name=pricelevelid                desc='Reference to a price level for the customer.'/>" +
                "<output name=creditlimit                 desc='The credit limit for this customer.'/>" +
                "<output name=type                        desc='CustomerType refers to a predefined customer type within QuickBooks.'/>" +
                "<output name=typeid                      desc='CustomerType refers to a predefined customer type within QuickBooks.'/>" +
                "<output name=timecreated                 desc='The time the customer was created.'/>" +
                "<output name=timemodified                desc='The time the customer was modified.'/>" + 
                creditCardOutputDoc + jobOutputDoc + 
                outputAddressXmlWithPrefix("billing", "Customer", "billing ") + 
                outputAddressXmlWithPrefix("shipping", "Customer", "shipping ") + customFieldOutputDoc;

    /**
     * Copies every customer column the caller supplied onto req, ahead of an add or modify. Each
     * column is applied only when its value is present. Some go through typed setters, and the
     * rest are passed as "Key=value" strings to req.config. Nested pieces are filled inline in
     * this order: additional contact info, active flag, credit card, job fields, notes, delivery
     * method and payment method.
     */
    protected void fillCustomerAdd(QbRequest request, CustomerRequest req ) throws ProcessingException
    {
        try {
            // The guard is a null check, not an emptiness check, so an empty string still reaches
            // the setter and is sent as an empty value. Only isactive and the two credit card
            // expiry fields use isEmpty and skip blanks.
            if (request.getValue("accountnumber") != null)
            {
                req.setAccountNumber(request.getValue("accountnumber"));
            }
            if (request.getValue("name") != null)
            {
                req.setName(request.getValue("name"));
            }

            if (request.getValue("company") != null)
            {
                req.setCompanyName(request.getValue("company"));
            }
            if (request.getValue("contact") != null)
            {
                req.setContact(request.getValue("contact"));
            }
            if (request.getValue("firstname") != null)
            {
                // Columns without a typed setter are set by name through config. The value is
                // appended as is, so "Ann" becomes "FirstName=Ann".
                req.config("FirstName=" + request.getValue("firstname"));
            }
            if (request.getValue("lastname") != null)
            {
                req.config("LastName=" +  request.getValue("lastname"));
            }
            if (request.getValue("salutation") != null)
            {
                req.config("Salutation=" + request.getValue("salutation"));
            }
            if (request.getValue("middleinitial") != null)
            {
                req.config("MiddleInitial=" + request.getValue("middleinitial"));
            }
            if (request.getValue("alternatecontact") != null)
            {
                req.setAltContact(request.getValue("alternatecontact"));
            }
            if(request.getValue("printas") != null)
            {
                req.config("PrintAs=" + request.getValue("printas"));
            }
            if (request.getValue("phone") != null)
            {
                req.setPhone(request.getValue("phone"));
            }
            if (request.getValue("alternatephone") != null)
            {
                req.setAltPhone(request.getValue("alternatephone"));
            }
            if (request.getValue("fax") != null)
            {
                req.setFax(request.getValue("fax"));
            }
            if (request.getValue("email") != null)
            {
                req.setEmail(request.getValue("email"));
            }
            if(request.getValue("cc") != null)
            {
                req.config("Cc=" + request.getValue("cc"));
            }
            if(request.getValue("classid") != null)
            {
                req.config("ClassId=" + request.getValue("classid"));
            }
            if(request.getValue("classname") != null)
            {
                req.config("ClassName=" + request.getValue("classname"));
            }
            if (request.getValue("creditlimit") != null)
            {
            	// The credit limit is passed through truncateDecimals with a precision of 2 before
            	// it is set.
            	req.setCreditLimit(truncateDecimals(request.getValue("creditlimit"), 2));
            }
            if (request.getValue("type") != null)
            {
                req.setCustomerTypeName(request.getValue("type"));
            }
            if (request.getValue("typeid") != null)
            {
                req.setCustomerTypeId(request.getValue("typeid"));
            }
            if (request.getValue("resalenumber") != null)
            {
                req.setResaleNumber(request.getValue("resalenumber"));
            }
            if (request.getValue("salesrep") != null)
            {
                req.setSalesRepName(request.getValue("salesrep"));
            }
            if (request.getValue("salesrepid") != null)
            {
                req.setSalesRepId(request.getValue("salesrepid"));
            }
            if(request.getValue("parentname") != null)
            {
                req.setParentName(request.getValue("parentname"));
            }
            if(request.getValue("parentid") != null)
            {
                req.setParentId(request.getValue("parentid"));
            }

            if(request.getValue("taxcode") != null)
            {
                req.setSalesTaxCodeName(request.getValue("taxcode"));
            }
            if(request.getValue("taxcodeid") != null)
            {
                req.setSalesTaxCodeId(request.getValue("taxcodeid"));
            }
            if(request.getValue("taxitem") != null)
            {
                req.setItemSalesTaxName(request.getValue("taxitem"));
            }
            if(request.getValue("taxitemid") != null)
            {
                req.setItemSalesTaxId(request.getValue("taxitemid"));
            }
            if(request.getValue("salestaxcountry") != null)
            {
                req.config("SalesTaxCountry=" + request.getValue("salestaxcountry"));
            }
            if(request.getValue("pricelevel") != null)
            {
                req.config("PriceLevelName=" + request.getValue("pricelevel"));
            }
            if (request.getValue("pricelevelid") != null)
            {
                req.config("PriceLevelId=" + request.getValue("pricelevelid"));
            }
            if (request.getValue("terms") != null)
            {
                req.setTermsName(request.getValue("terms"));
            }
            if (request.getValue("termsid") != null)
            {
                req.setTermsId(request.getValue("termsid"));
            }
            if (request.getValue("currencyname") != null)
            {
                req.config("CurrencyName=" + request.getValue("currencyname"));
            }
            if (request.getValue("currencyid") != null)
            {
                req.config("CurrencyId=" + request.getValue("currencyid"));
            }

        // Additional contact info is filled here, inside the same try block. Its limit of 8
        // entries therefore raises an error that goes through the same wrapping as the rest of
        // this method.
        fillAdditionalContacts(request, req);

        // An empty isactive is skipped rather than parsed. This leaves the active flag untouched
        // on the request.
        if (!StringUtils.isEmpty(request.getValue("isactive"))) {
            req.setIsActive(BooleanParser.parseBoolean(request.getValue("isactive")));
        }

        // Fill in credit card fields.
        if (request.getValue("creditcardaddress") != null)
        {
            req.setCreditCardAddress(request.getValue("creditcardaddress"));
        }
        // Expiry month and year are parsed to int with BooleanParser.parseInt, and only when
        // non-empty, because the setters take numbers.
        if (! StringUtils.isEmpty(request.getValue("creditcardexpmonth"))) {
            req.setCreditCardExpMonth(BooleanParser.parseInt(request.getValue("creditcardexpmonth")));
        }
        if (! StringUtils.isEmpty((request.getValue("creditcardexpyear")))) {
            req.setCreditCardExpYear(BooleanParser.parseInt(request.getValue("creditcardexpyear")));
        }
        if (request.getValue("creditcardnameoncard") != null)
        {
            req.setCreditCardNameOnCard(request.getValue("creditcardnameoncard"));
        }
        if (request.getValue("creditcardnumber") != null)
        {
            req.setCreditCardNumber(request.getValue("creditcardnumber"));
        }
        if (request.getValue("creditcardpostalcode") != null)
        {
            req.setCreditCardPostalCode(request.getValue("creditcardpostalcode"));
        }

        // Fill in job info
        if(request.getValue("jobstatus") != null)
        {
            req.config("JobStatus=" + request.getValue("jobstatus"));
        }
        if(request.getValue("jobstartdate") != null)
        {
            // Each of the three job dates is run through toQbDate before it is written into the
            // config string. The job status, description and type values are passed unchanged.
            req.config("JobStartDate=" + toQbDate(request.getValue("jobstartdate")));
        }
        if(request.getValue("jobprojectedenddate") != null)
        {
            req.config("JobProjectedEndDate=" + toQbDate(request.getValue("jobprojectedenddate")));
        }
        if(request.getValue("jobenddate") != null)
        {
            req.config("JobEndDate=" + toQbDate(request.getValue("jobenddate")));
        }
        if(request.getValue("jobdescription") != null)
        {
            req.config("JobDescription=" + request.getValue("jobdescription"));
        }
        if(request.getValue("jobtype") != null)
        {
            req.config("JobTypeName=" + request.getValue("jobtype"));
        }
        if(request.getValue("jobtypeid") != null)
        {
            req.config("JobTypeId=" + request.getValue("jobtypeid"));
        }
            
            
            // Fill in AdditionnalNotes object - Notes field replaced in QBXML12.0 & higher with 
            // NoteAggregate
            if(request.getValue("notes") != null)
            {
                // The QBXML version string is parsed with 8.0 as the fallback. A version of "13.0"
                // yields 13.0, which is at least 12.0, so a supplied notes value raises an error.
                // An unreadable version yields 8.0 and the notes are set.
                if (StringUtils.toDouble(req.getQBXMLVersion(), 8.0, Locale.US) < 12.0)
                {
                    req.setNotes(request.getValue("notes"));
                }
                else
                {
                    throw ErrorFactory.create(0x60004, ErrorCategory.SQL, 
                            "This Notes field may not be updated in QBXMLVersion 12.0 or higher. "+
                            "Please use the NotesAggregate field instead.");
                }
            }
            
            // Fill in PreferredDeliveryMethod
            if (request.getValue("preferreddeliverymethod") != null)
            {
                // The match is case-insensitive because the value is lowercased first: "FAX"
                // becomes "fax" and maps to PreferredDeliveryMethod=Fax.
                String prefDlvryMethod = request.getValue("preferreddeliverymethod").toLowerCase();

                // The include flag is set for any supplied value. A value other than fax, email or
                // none therefore sets the flag without choosing a method.
                req.config("IncludePreferredDeliveryMethod=True");
                if (prefDlvryMethod.equals("fax"))
                    req.config("PreferredDeliveryMethod=Fax");
                else if (prefDlvryMethod.equals("email"))
                    req.config("PreferredDeliveryMethod=Email");
                else if (prefDlvryMethod.equals("none"))
                    req.config("PreferredDeliveryMethod=None");
            }

            // Fill in preferred payment method if any
            if (request.getValue("preferredpaymentmethodname") != null)
            {
                req.config("PreferredPaymentMethodName=" +
                        request.getValue("preferredpaymentmethodname"));
            }
            if (request.getValue("preferredpaymentmethodid") != null)
            {
                req.config("PreferredPaymentMethodId=" + 
                        request.getValue("preferredpaymentmethodid"));
            }
        } catch (Exception e) {
            // Any failure in the try block goes through ExceptionWrapper.wrap before it leaves,
            // including the errors raised deliberately with ErrorFactory.
            throw ExceptionWrapper.wrap((Throwable) e);
        }
    }

    /**
     * Writes the contact aggregates onto req. In mode 0 every input row becomes a new contact. In
     * mode 1 the contacts already on req are rewritten as modification entries and the input rows
     * are applied to them by behavior: UPDATE, ADD or DELETE.
     */
    protected void fillContacts(QbRequest request, CustomerRequest req ) throws ProcessingException
    {
        int count, i;
        int rsCount, index;
        int adds;

        try {
            // Set in both modes, before either branch runs.
            req.config("SendContactsRet=true");
            if (getMode() == 0)
            {
                // Insert new Contacts/Subcontacts into the customer in POST mode
                count = request.getCount("contactfirstname");
                // In mode 0 the count is taken from the contactfirstname column and stored before
                // any row is built.
                req.config("ContactsRetCount=" + count);

                for (i=0; i < count; i++)
                {
                    // Disallow the ID since this will be a new record
                    if (StringUtils.isEmpty(request.getText("contactid", i))) 
                    {
                        // Row i becomes aggregate slot i wrapped in <Contacts>. The XML comes from
                        // buildContactXml, and a row that carries a contactid raises an error
                        // instead.
                        String contactXml = buildContactXml(request, i);
                        req.config("ContactsRetAggregate["+i+"]=<Contacts>"+contactXml+"</Contacts>");
                    } 
                    else 
                    {
                        throw ErrorFactory.create(0x60004, ErrorCategory.SQL,
                        "Cannot specify the ContactId when inserting a new Contact");
                    }
                }
            }
            else if (getMode() == 1)
            {
                // The number of existing contacts is read from req, defaulting to 0 when absent.
                rsCount = StringUtils.toInt(req.config("ContactsRetCount"),0);
                count = request.getCount("contactbehavior");
                Hashtable<String,Integer> childhash = new Hashtable<String,Integer>();
                Vector<String> list_ids = new Vector<String>();
                ContactEntry entry;

                // Every existing contact is re-serialized inside <ContactsMod>, so contacts the
                // input does not touch are sent back as they are. From here on each slot holds
                // <ContactsMod> text, which is why ContactEntry.parseXml also accepts a
                // </ContactsMod> end tag.
                for (i=0; i<rsCount; i++)
                {
                    entry = new ContactEntry();
                    entry.parseXml(req.config("ContactsRetAggregate["+i+"]"));
                    req.config("ContactsRetAggregate["+i+"]=<ContactsMod>"+entry.toXml()+"</ContactsMod>");
                    // childhash maps each existing ListID to its slot index, and list_ids keeps
                    // the same IDs in slot order. These two structures are used for the
                    // absent-line deletion below.
                    childhash.put(entry.listId, i);
                    list_ids.add(entry.listId);
                }

                String lineDeleter = request.getValue("deleteabsentlines");
  
                // The setting is matched case-insensitively as a substring. When it contains
                // customercontacts, every existing contact whose ID is not listed in the contactid
                // column is dropped. For example, with existing IDs A, B and C and input ID B, the
                // slots of A and C are emptied.
                if (!StringUtils.isEmpty(lineDeleter) && lineDeleter.toLowerCase().contains("customercontacts")) {
                    int contactIdCount = request.getCount("contactid");
                    String contactId;
                    for (i = 0; i < contactIdCount; i++) {
                        contactId = request.getText("contactid", i);
                        if (!StringUtils.isEmpty(contactId) && list_ids.contains(contactId))
                            list_ids.remove(contactId);
                    }

                    for (String k : list_ids) {
                        // The dropped contact's slot is set to an empty string and its ID is taken
                        // out of childhash. A later UPDATE on that ID is then ignored, and a later
                        // DELETE on it reports the contact as not found.
                        index = childhash.get(k);
                        req.config("ContactsRetAggregate["+index+"]=");
                        childhash.remove(k);
                    }
                }

                // Behaviors are compared case-sensitively against UPDATE, ADD and DELETE, and any
                // other value is skipped. adds counts the ADD rows seen so far, so that new
                // contacts are placed after the existing slots.
                for (adds=0, i=0; i<count; i++)
                {
                    String beh = request.getText("contactbehavior", i);
                    // An UPDATE whose ID is empty or not among the remaining contacts is silently
                    // ignored. A matching one re-parses the stored slot and overlays the row's
                    // non-null columns before the slot is rewritten.
                    if (beh.equals("UPDATE"))
                    {
                        String id = request.getText("contactid", i);
                        if (!StringUtils.isEmpty(id) && childhash.containsKey(id))
                        {
                            index = childhash.get(id);
                            entry = new ContactEntry();
                            entry.parseXml(req.config("ContactsRetAggregate["+index+"]"));
                            entry.loadFromRequest(request, i);
                            req.config("ContactsRetAggregate["+index+"]=<ContactsMod>"+entry.toXml()+"</ContactsMod>");
                        }
                    }
                    else if (beh.equals("ADD"))
                    {
                        // The new contact goes to slot rsCount+adds-1 and the count becomes
                        // rsCount+adds. With 3 existing contacts, the first ADD uses slot 3 with
                        // count 4 and the second uses slot 4 with count 5.
                        adds += 1;
                        entry = new ContactEntry();
                        entry.loadFromRequest(request, i);

                        if(StringUtils.isEmpty(entry.listId))
                        {
                            req.config("ContactsRetCount=" + (adds+rsCount));
                            // Insert new Contacts/Subcontacts into the customer in ADD mode
                            req.config("ContactsRetAggregate["+(adds+rsCount-1) +"]=<ContactsMod>" + entry.toXml() + "</ContactsMod>");
                        } 
                        else 
                        {
                            // An ADD row must not carry a contactid. adds has already been
                            // incremented, but the error ends the method.
                            throw ErrorFactory.create(0x60004, ErrorCategory.SQL,
                            "Cannot specify the ContactId when inserting a new Contact");
                        }
                    }
                    else if (beh.equals("DELETE"))
                    {
                        // DELETE needs the ID of a contact still held in childhash.
                        String targetid = request.getText("contactid", i);
                        if(!StringUtils.isEmpty(targetid) && childhash.containsKey(targetid))
                        {
                            index = childhash.get(targetid);
                            entry = new ContactEntry();
                            entry.parseXml(req.config("ContactsRetAggregate["+index+"]"));
                            // A deleted contact is kept in the list with its ListID and
                            // EditSequence. Its first name becomes empty and every other column is
                            // dropped, and it is then sent as a modification.
                            entry.resetName();
                            req.config("ContactsRetAggregate["+index+"]=<ContactsMod>"+entry.toXml()+"</ContactsMod>");
                        } 
                        else
                        {
                            // The ID is passed as the message argument. IDs removed by the
                            // absent-line step also end up here.
                            throw ErrorFactory.create(0x60002, ErrorCategory.SQL,
                            "The Contact with ID {0} could not be found.", targetid);
                        }
                    }
                }
            }

        } catch (Exception e) {
            throw ExceptionWrapper.wrap((Throwable) e);
        }
    }

    /**
     * Writes additional note aggregates onto req. Mode 0 turns each note row into a new <Note>.
     * Mode 1 appends after the notes already counted on req, or rewrites one of them when the
     * row's noteid is in range and its behavior is UPDATE.
     */
    protected void fillAdditionalNotes(QbRequest request, CustomerRequest req ) throws ProcessingException
    {
        int count, existingCount, i, adds;
        
        try
        {
            count = request.getCount("note");
            // The number of existing notes defaults to 0 when req carries none.
            existingCount = StringUtils.toInt(req.config("AdditionalNotesCount"), 0);
            adds = 0;
            String beh; int index; 
            String nId;

            for (i=0; i < count; i++)
            {
                if (getMode() == 0) 
                {
                    // The count is raised to i+1 on every pass, so after the loop it equals the
                    // number of note rows. Note text is XML-escaped.
                    req.config("AdditionalNotesCount=" + (i+1));
                    req.config("AdditionalNotesAggregate["+i+"]=" +
                        "<Note>"+ StringUtils.escapeXml(request.getText("note", i))+"</Note>");
                } 
                else if (getMode() == 1) 
                {
                    beh = request.getText("notebehavior", i);
                    nId = request.getText("noteid", i);
                    // A missing or out-of-range note id turns the note into a new one
                    if (StringUtils.toInt(nId,-1) < 0 || StringUtils.toInt(nId,-1) > existingCount - 1)
                    {
                        // With 2 existing notes, a noteid of "5", "-3" or a non-number becomes an
                        // ADD. A noteid of "1" keeps its given behavior.
                        beh = "ADD";
                    }

                    if (beh.equals("ADD"))
                    {
                        adds += 1;
                        // New notes are placed after the existing ones, and the index doubles as
                        // their NoteID. With 2 existing notes, the first ADD writes slot 2 with
                        // NoteID 2 and count 3.
                        index = existingCount + adds - 1;
                        req.config("AdditionalNotesCount=" + (index+1));
                        req.config("AdditionalNotesAggregate["+index+"]=" +
                            "<NoteID>" + index + "</NoteID>" +
                            "<Note>"+ StringUtils.escapeXml(request.getText("note", i))+"</Note>");
                    }
                    else if (beh.equals("UPDATE"))
                    {
                        // UPDATE rewrites the slot named by the noteid text with new escaped text.
                        // Behaviors other than ADD and UPDATE, such as DELETE, change nothing.
                        req.config("AdditionalNotesAggregate["+nId+"]=" +
                            "<NoteID>" + nId + "</NoteID>" +
                            "<Note>"+ StringUtils.escapeXml(request.getText("note", i))+"</Note>");
                    }
                }
            }
        }
         catch (Exception e) {
            throw ExceptionWrapper.wrap((Throwable) e);
        }
    }


    /**
     * Writes ship-to address aggregates onto req. Mode 0 builds one address per shiptoname row.
     * Mode 1 loads the existing addresses into AddressBuilder objects, applies the shiptobehavior
     * rows by matching on Name, optionally empties addresses that were not named, and then writes
     * the whole list back with a fresh count.
     */
    protected void fillShipToAddresses(QbRequest request, CustomerRequest req ) throws ProcessingException
    {
        int count = 0, i;
        String xml, beh;
        String lineDeleterKeys = "";
        AddressBuilder builder1;

        try {
            if (getMode() == 0)
            {
                // Insert new address into the customer
                count = request.getCount("shiptoname");
                req.config("ShipToAddressCount=" + count);
                

                for(i=0; i<count; i++)
                {
                    // Each row's XML comes from buildShipToXml, and slot i matches input row i.
                    xml = buildShipToXml(request, i);
                    req.config("ShipToAddressAggregate["+i+"]="+xml);
                }
            }
            // Otherwise update, add or delete the existing ship-to addresses
            else if (getMode() == 1)
            {

                // The existing addresses are parsed in slot order, so vector position j starts out
                // equal to slot j.
                int existing_count = StringUtils.toInt(req.config("ShipToAddressCount"));
                String shipToName;
                Vector shiptovec = new Vector();

                // Put all existing ShipToAddresses into a vector
                for(i=0; i<existing_count; i++)
                {
                    builder1 = new AddressBuilder();
                    builder1.parse(req.config("ShipToAddressAggregate["+i+"]"));
                    shiptovec.add(builder1);
                }

                count = request.getCount("shiptobehavior");

                // Without ship-to commands, the shipping* fields update the first existing address
                if(count == 0 && existing_count > 0)
                {
                    // builder1 is the vector's own element, so these edits are also carried by the
                    // copy-back at the end. Only non-empty shipping values replace the address's
                    // parts.
                    builder1= (AddressBuilder) shiptovec.get(0);
                    if(!StringUtils.isEmpty(request.getValue("shippingline1")))
                        builder1.setAddr1(request.getValue("shippingline1"));
                    if(!StringUtils.isEmpty(request.getValue("shippingline2")))
                        builder1.setAddr2(request.getValue("shippingline2"));
                    if(!StringUtils.isEmpty(request.getValue("shippingline3")))
                        builder1.setAddr3(request.getValue("shippingline3"));
                    if(!StringUtils.isEmpty(request.getValue("shippingline4")))
                        builder1.setAddr4(request.getValue("shippingline4"));
                    if(!StringUtils.isEmpty(request.getValue("shippingline5")))
                        builder1.setAddr5(request.getValue("shippingline5"));
                    if(!StringUtils.isEmpty(request.getValue("shippingcity")))
                        builder1.setCity(request.getValue("shippingcity"));
                    if(!StringUtils.isEmpty(request.getValue("shippingstate")))
                        builder1.setState(request.getValue("shippingstate"));
                    if(!StringUtils.isEmpty(request.getValue("shippingpostalcode")))
                        builder1.setPostalCode(request.getValue("shippingpostalcode"));
                    if(!StringUtils.isEmpty(request.getValue("shippingcountry")))
                        builder1.setCountry(request.getValue("shippingcountry"));
                    if(!StringUtils.isEmpty(request.getValue("shippingnote")))
                        builder1.setNote(request.getValue("shippingnote"));
        
                    // Slot 0 is written at once. The final loop then rewrites it from the same
                    // object.
                    req.config("ShipToAddressAggregate[0]="+builder1.toXml());
                }

                // existing address were in vector, now scan for ops
                for(i=0; i<count; i++)
                {
                    beh = request.getText("shiptobehavior", i);
                    // DELETE removes only the first address whose Name equals the row's
                    // shiptoname, using an exact, case-sensitive match. A name that matches
                    // nothing is ignored.
                    if (beh.equals("DELETE"))
                    {
                        shipToName = request.getText("shiptoname",i);
                        for(int j=0; j<shiptovec.size(); j++)
                        {
                            builder1 = (AddressBuilder)shiptovec.elementAt(j);
                            if(shipToName.equals(extractTagValue2(builder1.toXml(),"Name")))
                            {
                                shiptovec.removeElementAt(j);
                                break;
                            }
                        }
                    }
                    else if (beh.equals("UPDATE"))
                    {
                        shipToName = request.getText("shiptoname",i);
                        boolean handled = false;
                        for(int j=0; j<shiptovec.size(); j++)
                        {
                            builder1 = (AddressBuilder)shiptovec.elementAt(j);
                            // The Name is read back from the builder's XML with extractTagValue2,
                            // so the comparison is against the unescaped name.
                            if(shipToName.equals(extractTagValue2(builder1.toXml(),"Name")))
                            {
                                if (!StringUtils.isEmpty(request.getText("shiptoaddr1", i)))
                                    builder1.setAddr1(request.getText("shiptoaddr1", i));
                                if (!StringUtils.isEmpty(request.getText("shiptoaddr2", i)))
                                    builder1.setAddr2(request.getText("shiptoaddr2", i));
                                if (!StringUtils.isEmpty(request.getText("shiptoaddr3", i)))
                                    builder1.setAddr3(request.getText("shiptoaddr3", i));
                                if (!StringUtils.isEmpty(request.getText("shiptoaddr4", i)))
                                    builder1.setAddr4(request.getText("shiptoaddr4", i));
                                if (!StringUtils.isEmpty(request.getText("shiptoaddr5", i)))
                                    builder1.setAddr5(request.getText("shiptoaddr5", i));
                                if (!StringUtils.isEmpty(request.getText("shiptocity", i)))
                                    builder1.setCity(request.getText("shiptocity", i));
                                if (!StringUtils.isEmpty(request.getText("shiptostate", i)))
                                    builder1.setState(request.getText("shiptostate", i));
                                if (!StringUtils.isEmpty(request.getText("shiptocountry", i)))
                                    builder1.setCountry(request.getText("shiptocountry", i));
                                if (!StringUtils.isEmpty(request.getText("shiptopostalcode", i)))
                                    builder1.setPostalCode(request.getText("shiptopostalcode", i));
                                if (!StringUtils.isEmpty(request.getText("shiptonote", i)))
                                    builder1.setNote(request.getText("shiptonote", i));
                                // The default flag is passed to the builder as the raw text from
                                // the row.
                                if (!StringUtils.isEmpty(request.getText("shiptodefaultshipto", i)))
                                    builder1.config("DefaultShipTo=" + request.getText("shiptodefaultshipto", i));
                                handled = true;
                                // Updated and added names are recorded as a comma-terminated list.
                                // "Home" then "Office" gives "Home,Office,", which the absent-line
                                // step reads below.
                                lineDeleterKeys += shipToName + ",";
                                break;
                            }
                        }
                        // An UPDATE naming an unknown address appends a new one built from the
                        // row. Its name is not recorded in lineDeleterKeys.
                        if (!handled)
                        {
                            // No existing address with that name: add it instead
                            builder1 = new AddressBuilder();
                            builder1.parse(buildShipToXml(request,i));
                            shiptovec.add(builder1);
                        }
                    }
                    else if (beh.equals("ADD"))
                    {
                        builder1 = new AddressBuilder();
                        builder1.parse(buildShipToXml(request,i));
                        // ADD always appends, even when an address with that name already exists.
                        lineDeleterKeys += request.getText("shiptoname",i)+",";
                        shiptovec.add(builder1);
                    }
                }

                // Runs only when deleteabsentlines mentions customershippingaddresses in any
                // letter case. Each address in the vector whose name was not recorded by an UPDATE
                // or ADD has its matching slot on req emptied.
                if (getMode() == 1 && !StringUtils.isEmpty(request.getValue("deleteabsentlines")) &&
                        request.getValue("deleteabsentlines").toLowerCase().contains("customershippingaddresses")) {
                    int p;

                    String x;
                    for (i=0; i<shiptovec.size(); i++) {
                        builder1 = (AddressBuilder)shiptovec.elementAt(i);
                        x = builder1.config("Name");

                        // Commas on both sides prevent partial matches. With keys ",Home,Office,"
                        // a name "Home2" is searched as ",Home2," and is not found, while "Home"
                        // is found.
                        if (("," + lineDeleterKeys).indexOf("," + x + ",") == -1) {
                            for (p = 0; p < Integer.parseInt(req.config("ShipToAddressCount")); p++) {
                                if (x.equals(extractTagValue2(req.config("ShipToAddressAggregate["+p+"]"), "Name"))) {
                                    req.config("ShipToAddressAggregate["+p+"]=");
                                    break;
                                }
                            }
                        }
                    }
                }

                // copy final vector contents back to request
                req.config("ShipToAddressCount="+shiptovec.size());
                // The vector is the final state. Its size becomes the count and each element is
                // re-serialized into slots 0 upward.
                for(i=0; i<shiptovec.size(); i++)
                {
                    builder1 = (AddressBuilder)shiptovec.elementAt(i);
                    req.config("ShipToAddressAggregate["+i+"]="+builder1.toXml());
                }
            }

        } catch (Exception e) {
            throw ExceptionWrapper.wrap((Throwable) e);
        }
    }

    /**
     * Builds the inner XML of one ship-to address from row i. Each non-empty column is escaped
     * into its element in a fixed order, and empty columns are left out. A row with no values
     * gives an empty string.
     */
    protected String buildShipToXml(QbRequest request, int i) throws ProcessingException
    {
        String output = "";

        if (!StringUtils.isEmpty(request.getText("shiptoname", i)))
            output += "<Name>" + StringUtils.escapeXml(request.getText("shiptoname", i)) + "</Name>";
        if (!StringUtils.isEmpty(request.getText("shiptoaddr1", i)))
            output += "<Addr1>" + StringUtils.escapeXml(request.getText("shiptoaddr1", i)) + "</Addr1>";
        if (!StringUtils.isEmpty(request.getText("shiptoaddr2", i)))
            output += "<Addr2>" + StringUtils.escapeXml(request.getText("shiptoaddr2", i)) + "</Addr2>";
        if (!StringUtils.isEmpty(request.getText("shiptoaddr3", i)))
            output += "<Addr3>" + StringUtils.escapeXml(request.getText("shiptoaddr3", i)) + "</Addr3>";
        if (!StringUtils.isEmpty(request.getText("shiptoaddr4", i)))
            output += "<Addr4>" + StringUtils.escapeXml(request.getText("shiptoaddr4", i)) + "</Addr4>";
        if (!StringUtils.isEmpty(request.getText("shiptoaddr5", i)))
            output += "<Addr5>" + StringUtils.escapeXml(request.getText("shiptoaddr5", i)) + "</Addr5>";
        if (!StringUtils.isEmpty(request.getText("shiptocity", i)))
            output += "<City>" + StringUtils.escapeXml(request.getText("shiptocity", i)) + "</City>";
        if (!StringUtils.isEmpty(request.getText("shiptostate", i)))
            output += "<State>" + StringUtils.escapeXml(request.getText("shiptostate", i)) + "</State>";
        if (!StringUtils.isEmpty(request.getText("shiptopostalcode", i)))
            output += "<PostalCode>" + StringUtils.escapeXml(request.getText("shiptopostalcode", i)) + "</PostalCode>";
        if (!StringUtils.isEmpty(request.getText("shiptocountry", i)))
            output += "<Country>" + StringUtils.escapeXml(request.getText("shiptocountry", i)) + "</Country>";
        if (!StringUtils.isEmpty(request.getText("shiptonote", i)))
            output += "<Note>" + StringUtils.escapeXml(request.getText("shiptonote", i)) + "</Note>";
        if (!StringUtils.isEmpty(request.getText("shiptodefaultshipto", i)))
        {
            // The default flag is normalized to the literal true or false. Any value that
            // StringUtils.toBoolean does not read as true, with false as its fallback, is written
            // as false.
            if (StringUtils.toBoolean(request.getText("shiptodefaultshipto", i), false))
                output += "<DefaultShipTo>true</DefaultShipTo>";
            else
                output += "<DefaultShipTo>false</DefaultShipTo>";
        }

        return output;
    }

    /**
     * Builds the inner XML of one contact from row i, with each non-empty column encoded into its
     * element in a fixed order.
     */
    protected String buildContactXml(QbRequest request, int i) throws ProcessingException
    {
        String output = "";

        if (!StringUtils.isEmpty(request.getText("contactid", i)))
            output += "<ListID>" + StringUtils.encodeXml(request.getText("contactid", i), false, true) + "</ListID>";
        if (!StringUtils.isEmpty(request.getText("contacteditsequence", i)))
            output += "<EditSequence>" + StringUtils.encodeXml(request.getText("contacteditsequence", i), false, true) + "</EditSequence>";
        if (!StringUtils.isEmpty(request.getText("contactsalutation", i)))
            output += "<Salutation>" + StringUtils.encodeXml(request.getText("contactsalutation", i), false, true) + "</Salutation>";
        if (!StringUtils.isEmpty(request.getText("contactfirstname", i)))
            output += "<FirstName>" + StringUtils.encodeXml(request.getText("contactfirstname", i), false, true) + "</FirstName>";
        if (!StringUtils.isEmpty(request.getText("contactmiddlename", i)))
            output += "<MiddleName>" + StringUtils.encodeXml(request.getText("contactmiddlename", i), false, true) + "</MiddleName>";
        if (!StringUtils.isEmpty(request.getText("contactlastname", i)))
            output += "<LastName>" + StringUtils.encodeXml(request.getText("contactlastname", i), false, true) + "</LastName>";
        if (!StringUtils.isEmpty(request.getText("contactjobtitle", i)))
            output += "<JobTitle>" + StringUtils.encodeXml(request.getText("contactjobtitle", i), false, true) + "</JobTitle>";
        // contactmethods is appended without encoding, so the input must already be well-formed
        // XML.
        if (!StringUtils.isEmpty(request.getText("contactmethods", i)))
            output += request.getText("contactmethods", i);

        return output;
    }

    /**
     * Copies named custom field values onto req and asks for the ListID, EditSequence and
     * DataExtRet elements in the result. The customer id is taken before any change.
     * applyCustomerPrimaryValue runs before the loop when any custom field rows exist, and again
     * after it when at least one row had a name.
     */
    protected void fillCustomFields(QbRequest request, CustomerRequest req ) throws ProcessingException
    {
        int count = request.getCount("customfield_name"), i;
        boolean replaceFields = false;
        // This is set on every call, including when no custom field rows are given.
        req.config("IncludeRetElements=ListID,EditSequence,DataExtRet");
        String custId = req.getId();

        if (count > 0)
        {
            applyCustomerPrimaryValue(request, req, custId);
        }
    
        for(i=0; i<count; i++)
        {
            String name = request.getText("customfield_name", i);
            if(!StringUtils.isEmpty(name))
            {
                // A row with an empty name is skipped, whatever its value.
                String value = request.getText("customfield_value", i);
                if (value == null)
                {
                    value = ""; // treat a null value as an empty value
                }
                req.setCustomField(name, value);
                replaceFields = true;
            }
        }

        if (replaceFields)
        {
            applyCustomerPrimaryValue(request, req, custId);
        }

    }


    /**
     * Writes up to 8 name/value pairs of additional contact info onto req as indexed config keys.
     */
    protected void fillAdditionalContacts(QbRequest request, CustomerRequest req ) throws ProcessingException
    {
        int count = request.getCount("contactinfo_name"), i;

       
        // Too much contact info specified
        if (count > 8)
        {
            // The limit is checked before anything is written, so 9 rows leave req unchanged.
            throw ErrorFactory.create(0x60004, ErrorCategory.SQL, 
                    "Too much additional contact information specified. QuickBooks limits this " +
            "information to no more than 8 entries.");
        }
        if (count > 0)
        {
            // The count is the number of rows, including rows with empty names. For names "a", ""
            // and "b" the count is 3, but only slots 0 and 2 are written.
            req.config("AdditionalContactRefCount=" + count);
        }

        for(i=0; i < count; i++)
        {
            String name = request.getText("contactinfo_name", i);
            String value = request.getText("contactinfo_value", i);
            if(!StringUtils.isEmpty(name))
            {
                if (value == null) {
                    value = "";
                }
                req.config("AdditionalContactRefContactName["+i+"]=" + name);
                req.config("AdditionalContactRefContactValue["+i+"]=" + value);
            }
        }
    }

    /**
     * Reads the response into output with no paging token and an empty field selection. An empty
     * selection means every column is output.
     */
    protected void fillCustomerQueryParams(QbRequest request, CustomerRequest req ) throws ProcessingException
    {
        readResponse(request, req, "", new Vector<String>());
    }

    /**
     * Sends query results back to the caller. selected_fields holds qbXML element names, and an
     * empty vector selects all of them. rows_next is copied into rows@next before every send.
     */
    protected void readResponse (QbRequest request, CustomerRequest req, String rows_next, Vector<String> selected_fields) throws ProcessingException
    {
        try {
            logResponseXml(request, null, req.getResponse());

            String outputitem = request.getValue("outputitem");
            // outputitem is compared case-sensitively. shipto, note or contact gives one sent row
            // per child, each repeating the customer fields. Any other value gives a single row.
            if (!StringUtils.isEmpty(outputitem) && outputitem.equals("shipto"))
            {
                readShipToAddresses(request, req, true, rows_next, selected_fields);
            }
            else if (!StringUtils.isEmpty(outputitem) && outputitem.equals("note"))
            {
                readAdditionalNotes(request, req, true, rows_next, selected_fields);
            }
            else if (!StringUtils.isEmpty(outputitem) && outputitem.equals("contact")) {
                readContacts(request, req, true, rows_next, selected_fields);
            }
            else
            {
                // In the single-row path the child lists are added as multi-entry columns on the
                // same row. They are included when nothing is selected or when their element is
                // selected. Contact info is always read, and the row is sent once at the end.
                readCustomerFields(request, req, selected_fields);
                if (selected_fields.size() == 0 || selected_fields.contains("ShipAddress")) {
                    readShipToAddresses(request, req, false, rows_next, selected_fields);
                }
                if (selected_fields.size() == 0 || selected_fields.contains("AdditionalNotesRet")) {
                    readAdditionalNotes(request, req, false, rows_next, selected_fields);
                }
                if (selected_fields.size() == 0 || selected_fields.contains("Contact")) {
                    readContacts(request, req, false, rows_next, selected_fields);
                }
                readAdditionalContactInfo(request, req, rows_next, selected_fields);
                request.setValue("rows@next", rows_next);
                request.send();
            }
        } catch (Exception e) {
            throw ExceptionWrapper.wrap((Throwable) e);
        }
    }

    /**
     * Outputs the ship-to addresses stored on req. With outfield true each address is sent as its
     * own row. Otherwise the addresses become entries 0, 1, 2 and so on of the shipto columns
     * within the current row.
     */
    private void readShipToAddresses(QbRequest request, CustomerRequest req, boolean outfield, String rows_next, Vector<String> selected_fields) throws ProcessingException {
        int i;
        int count;
        String shipAddress;
        int sf_size = selected_fields.size();
        int row = -1;


        count = StringUtils.toInt(req.config("ShipToAddressCount"));
        for(i=0; i<count; i++)
        {
            // row restarts at 0 for each sent row, or counts up from -1 for entries. With three
            // addresses and outfield false, the rows are 0, 1 and 2.
            if (outfield) {
                row = 0;
            } else {
                row ++;
            }
            // The column entries are gated on the ShipAddress selection. In per-child mode a row
            // is still sent for each address even when that element is not selected.
            if (sf_size == 0 || selected_fields.contains("ShipAddress")) {
                shipAddress = req.config("ShipToAddressAggregate["+i+"]");
                request.addEntry("shiptoname", extractTagValue2(shipAddress, "Name"), row);
                request.addEntry("shiptoaddr1", extractTagValue2(shipAddress, "Addr1"), row);
                request.addEntry("shiptoaddr2", extractTagValue2(shipAddress, "Addr2"), row);
                request.addEntry("shiptoaddr3", extractTagValue2(shipAddress, "Addr3"), row);
                request.addEntry("shiptoaddr4", extractTagValue2(shipAddress, "Addr4"), row);
                request.addEntry("shiptoaddr5", extractTagValue2(shipAddress, "Addr5"), row);
                request.addEntry("shiptocity", extractTagValue2(shipAddress, "City"), row);
                request.addEntry("shiptostate", extractTagValue2(shipAddress, "State"), row);
                request.addEntry("shiptopostalcode", extractTagValue2(shipAddress, "PostalCode"), row);
                request.addEntry("shiptocountry", extractTagValue2(shipAddress, "Country"), row);
                request.addEntry("shiptonote", extractTagValue2(shipAddress, "Note"), row);
                request.addEntry("shiptodefaultshipto", extractTagValue2(shipAddress, "DefaultShipTo"), row);
            }
            // In per-child mode the customer fields are written again and the row is sent once per
            // address.
            if (outfield) {
                readCustomerFields(request, req, selected_fields);
                request.setValue("rows@next", rows_next);
                request.send();
                }
        }
    }

    /**
     * Outputs the contacts stored on req, with the same per-child or multi-entry row handling as
     * the ship-to reader.
     */
    private void readContacts(QbRequest request, CustomerRequest req, boolean outfield, String rows_next, Vector<String> selected_fields) throws ProcessingException {
        int i;
        int count;
        String contactRecord;
        int sf_size = selected_fields.size();
        int row = -1;


        count = StringUtils.toInt(req.config("ContactsRetCount"));
        for(i=0; i<count; i++)
        {
            if (outfield) {
                row = 0;
            } else {
                row ++;
            }
            // The columns are gated on ContactsRet, while readResponse decides whether to call
            // this method based on Contact.
            if (sf_size == 0 || selected_fields.contains("ContactsRet")) {
                contactRecord = req.config("ContactsRetAggregate["+i+"]");
                request.addEntry("contactid", extractTagValue2(contactRecord, "ListID"), row);
                request.addEntry("contacteditsequence", extractTagValue2(contactRecord, "EditSequence"), row);
                request.addEntry("contactsalutation", extractTagValue2(contactRecord, "Salutation"), row);
                request.addEntry("contactfirstname", extractTagValue2(contactRecord, "FirstName"), row);
                request.addEntry("contactmiddlename", extractTagValue2(contactRecord, "MiddleName"), row);
                request.addEntry("contactlastname", extractTagValue2(contactRecord, "LastName"), row);
                request.addEntry("contactjobtitle", extractTagValue2(contactRecord, "JobTitle"), row);
                // The contact methods are returned as raw XML, running from the first
                // <AdditionalContactRef> up to </ContactsRet>. They are taken only when the tag
                // appears after the start of the record.
                if (contactRecord.indexOf("<AdditionalContactRef>") > 0) {
                    request.addEntry("contactmethods", contactRecord.substring(contactRecord.indexOf("<AdditionalContactRef>"),contactRecord.indexOf("</ContactsRet>")), row);
                }
            }
            if (outfield) {
                readCustomerFields(request, req, selected_fields);
                request.setValue("rows@next", rows_next);
                request.send();
            }
        }
    }

    /**
     * Outputs the additional notes stored on req, one entry or one sent row per note. In the
     * single-row path the notes are also joined into one text that replaces the notes column from
     * QBXML 12.0 on.
     */
    private void readAdditionalNotes(QbRequest request, CustomerRequest req, boolean outfield,
                                     String rows_next, Vector<String> selected_fields) throws ProcessingException {
        int i;
        int count;
        String note;
        boolean flatRows = true;
        int row = -1;

        // Flattening is on unless simplifyaggregates is given and does not read as true.
        String flatRowsText = request.getValue("simplifyaggregates");
        if (!StringUtils.isEmpty(flatRowsText)) {
            flatRows =StringUtils.toBoolean(request.getValue("simplifyaggregates"), false);
        }
        double qbxmlVersion;
        // Get the actual qbxml version, 8.0 when it cannot be read
        qbxmlVersion = StringUtils.toDouble(req.getQBXMLVersion(), 8.0, Locale.US);
        StringBuilder flatNotes = new StringBuilder();


        count = StringUtils.toInt(req.config("AdditionalNotesCount"));
        for(i=0; i<count; i++)
        {
            if (outfield) {
                row = 0;
            } else {
                row ++;
            }
            note = req.config("AdditionalNotesAggregate["+i+"]");
            String date = extractTagValue2(note, "Date");
            String noteStr = extractTagValue2(note, "Note");


            // Each note is flattened as "date: text" and separated by a blank line. Two notes give
            // "D1: a\r\n\r\nD2: b".
            if (flatRows && !outfield) {
                if (flatNotes.length() > 0) {
                    flatNotes.append("\r\n\r\n");
                }
                flatNotes.append(date + ": " + noteStr);
            }

            // The separate noteid, date and note entries are added in both modes, whether or not
            // flattening is on.
            request.addEntry("noteid", extractTagValue2(note, "NoteID"), row);
            request.addEntry("date", date, row);
            request.addEntry("note", noteStr, row);


            if (outfield) {
                readCustomerFields(request, req, selected_fields);
                request.setValue("rows@next", rows_next);
                request.send();
            }
        }
        // From QBXML 12.0 on, the flattened notes are output as the notes field
        if (flatRows && !outfield && qbxmlVersion >= 12.0) {
            request.setValue("notes", flatNotes.toString());
        }
    }

    /**
     * Outputs the additional contact info stored on req as one value under the
     * AdditionalContactInfo key. It is either "name: value" lines or a sequence of <ContactInfo>
     * elements.
     */
    private void readAdditionalContactInfo(QbRequest request, CustomerRequest req,
                                     String rows_next, Vector<String> selected_fields ) throws ProcessingException {
        boolean flatRows;
        int i;
        int count;
        String name, value;

         // Unlike the notes reader, flattening is off unless simplifyaggregates reads as true.
         flatRows = false;
        String flatRowsText = request.getValue("simplifyaggregates");
        if (!StringUtils.isEmpty(flatRowsText)) {
            flatRows = StringUtils.toBoolean(request.getValue("simplifyaggregates"), false);
        }

        StringBuilder flatContactInfo = new StringBuilder();
        count = StringUtils.toInt(req.config("AdditionalContactRefCount"));
        for(i=0; i<count; i++)
        {
            name = req.config("AdditionalContactRefContactName["+i+"]");
            value = req.config("AdditionalContactRefContactValue["+i+"]");

            // Flat form joins entries with a line break. Phone/123 and Fax/456 give "Phone:
            // 123\r\nFax: 456".
            if (flatRows) {
                if (flatContactInfo.length() > 0) {
                    flatContactInfo.append("\r\n");
                }
                flatContactInfo.append(name + ": " + value);
            } else {
                // In XML form the value is escaped, and an empty value becomes empty, while the
                // name is inserted as stored.
                flatContactInfo.append(String.format("<ContactInfo><Name>%s</Name><Value>%s</Value></ContactInfo>", name, StringUtils.isEmpty(value)?"":StringUtils.escapeXml(value)));
            }

        }
        // The value is set even when there are no entries, giving an empty string.
        request.setValue("AdditionalContactInfo", flatContactInfo.toString());
    }


    /*
    * Returns the unescaped text between the first <tag> and </tag> in str, or an empty string.
    * */
    public static String extractTagValue2(String str, String tag)
    {
        String output = "";
        // If the opening tag is missing, indexOf gives -1 and startIndex becomes the tag length
        // minus 1. When neither tag is present, endIndex is -1, the check below fails and the
        // result is empty.
        int startIndex = str.indexOf("<" + tag + ">") + ("<" + tag + ">").length();
        int endIndex = str.indexOf("</" + tag + ">");
        if (endIndex > startIndex)
        {
            // For "<Name>x&amp;y</Name>" and tag Name, the text between the tags is "x&amp;y",
            // which unescapes to "x&y".
            output = str.substring(startIndex,endIndex);
        }
        return StringUtils.unescapeXml(output);
    }

    /**
     * Writes the customer's own columns to the output. It checks each qbXML element name against
     * selected_fields, and an empty selection outputs everything. Job columns are written only
     * when includejobs is true, and custom fields are read from the raw response.
     */
    protected void readCustomerFields(QbRequest request, CustomerRequest req, Vector<String> selected_fields) throws ProcessingException {
        int sf_size = selected_fields.size();

        if (sf_size == 0 || selected_fields.contains("AccountNumber"))
            request.setValue("accountnumber",req.getAccountNumber());
        if (sf_size == 0 || selected_fields.contains("ListID"))
            request.setValue("id",req.getId());
        if (sf_size == 0 || selected_fields.contains("Name"))
            request.setValue("name",req.getName());
        if (sf_size == 0 || selected_fields.contains("FullName"))
            request.setValue("fullname",req.config("FullName"));
        if (sf_size == 0 || selected_fields.contains("FirstName"))
            request.setValue("firstname",req.config("FirstName"));
        if (sf_size == 0 || selected_fields.contains("MiddleName"))
            request.setValue("middleinitial",req.config("MiddleInitial"));
        if (sf_size == 0 || selected_fields.contains("LastName"))
            request.setValue("lastname",req.config("LastName"));
        if (sf_size == 0 || selected_fields.contains("Salutation"))
            request.setValue("salutation",req.config("Salutation"));
        if (sf_size == 0 || selected_fields.contains("CompanyName"))
            request.setValue("company",req.getCompanyName());
        if (sf_size == 0 || selected_fields.contains("Contact"))
            request.setValue("contact",req.getContact());
        if (sf_size == 0 || selected_fields.contains("AltContact"))
            request.setValue("alternatecontact",req.getAltContact());
        if (sf_size == 0 || selected_fields.contains("Phone"))
            request.setValue("phone",req.getPhone());
        if (sf_size == 0 || selected_fields.contains("Fax"))
            request.setValue("fax",req.getFax());
        if (sf_size == 0 || selected_fields.contains("AltPhone"))
            request.setValue("alternatephone",req.getAltPhone());
        if (sf_size == 0 || selected_fields.contains("Email"))
            request.setValue("email",req.getEmail());
        if (sf_size == 0 || selected_fields.contains("Cc"))
            request.setValue("cc",req.config("Cc"));
        // The ClassRef selection controls both the class id and the class name.
        if (sf_size == 0 || selected_fields.contains("ClassRef"))
            request.setValue("classid",req.config("ClassId"));
        if (sf_size == 0 || selected_fields.contains("ClassRef"))
            request.setValue("classname",req.config("ClassName"));
        if (sf_size == 0 || selected_fields.contains("Notes"))
            request.setValue("notes",req.getNotes());
        if (sf_size == 0 || selected_fields.contains("PreferredDeliveryMethod"))
            request.setValue("preferreddeliverymethod",req.config("PreferredDeliveryMethod"));
        // && binds tighter than ||. With no selection the balance is always written, even when
        // empty; with a selection it is written only when TotalBalance is selected and the value
        // is non-empty.
        if (sf_size == 0 || selected_fields.contains("TotalBalance") && !StringUtils.isEmpty(req.getBalance()))
        {
            request.setValue("balance",""+req.getBalance());
        }
        if (sf_size == 0 || selected_fields.contains("Balance") && !StringUtils.isEmpty(req.config("NonInclusiveBalance")))
        {
            request.setValue("customerbalance",""+req.config("NonInclusiveBalance"));
        }
        if (sf_size == 0 || selected_fields.contains("PreferredPaymentMethodRef"))
            request.setValue("preferredpaymentmethodname",req.config("PreferredPaymentMethodName"));
        if (sf_size == 0 || selected_fields.contains("PreferredPaymentMethodRef"))
            request.setValue("preferredpaymentmethodid",req.config("PreferredPaymentMethodId"));


        // Fill the address fields
        if (sf_size == 0 || selected_fields.contains("BillAddress"))
            readAddressFields(request, "billing", req.getBillingAddress());
        if (sf_size == 0 || selected_fields.contains("ShipAddress"))
            readAddressFields(request, "shipping", req.getShippingAddress());

        if (sf_size == 0 || selected_fields.contains("Sublevel"))
            request.setValue("sublevel", req.config("Sublevel"));
        if (sf_size == 0 || selected_fields.contains("EditSequence"))
            request.setValue("editsequence", req.config("EditSequence"));
        if (sf_size == 0 || selected_fields.contains("TimeCreated"))
        {
            if (!StringUtils.isEmpty(req.config("TimeCreated")))
            {
                request.setValue("timecreated", req.config("TimeCreated"));
            }
        }
        if (sf_size == 0 || selected_fields.contains("TimeModified"))
        {
            if (!StringUtils.isEmpty(req.config("TimeModified")))
            {
                request.setValue("timemodified", req.config("TimeModified"));
            }
        }
        // The same grouping applies here: the credit limit is written whenever nothing is
        // selected, but only when selected and non-empty otherwise.
        if (sf_size == 0 || selected_fields.contains("CreditLimit") && !StringUtils.isEmpty(req.getCreditLimit()))
        {
            request.setValue("creditlimit",req.getCreditLimit());
        }
        if (sf_size == 0 || selected_fields.contains("CustomerTypeRef"))
        {
            request.setValue("type",req.getCustomerTypeName());
            request.setValue("typeid",req.getCustomerTypeId());
        }
        if (sf_size == 0 || selected_fields.contains("ResaleNumber"))
        {
            request.setValue("resalenumber",req.getResaleNumber());
        }
        if (sf_size == 0 || selected_fields.contains("SalesRepRef"))
        {
            request.setValue("salesrep",req.getSalesRepName());
            request.setValue("salesrepid",req.getSalesRepId());
        }
        if (sf_size == 0 || selected_fields.contains("ParentRef"))
        {
            request.setValue("parentname",req.getParentName());
            request.setValue("parentid",req.getParentId());
        }
        if (sf_size == 0 || selected_fields.contains("SalesTaxCodeRef"))
        {
            request.setValue("taxcode",req.getSalesTaxCodeName());
            request.setValue("taxcodeid",req.getSalesTaxCodeId());
        }
        if (sf_size == 0 || selected_fields.contains("ItemSalesTaxRef"))
        {
            request.setValue("taxitem",req.getItemSalesTaxName());
            request.setValue("taxitemid",req.getItemSalesTaxId());
        }
        if (sf_size == 0 || selected_fields.contains("SalesTaxCountry"))
            request.setValue("salestaxcountry",req.config("SalesTaxCountry"));
        if (sf_size == 0 || selected_fields.contains("PriceLevelRef"))
        {
            request.setValue("pricelevel",req.config("PriceLevelName"));
            request.setValue("pricelevelid",req.config("PriceLevelId"));
        }
        if (sf_size == 0 || selected_fields.contains("TermsRef"))
        {
            request.setValue("terms",req.getTermsName());
            request.setValue("termsid",req.getTermsId());
        }
        if (sf_size == 0 || selected_fields.contains("CurrencyRef"))
        {
            request.setValue("currencyname",req.config("CurrencyName"));
            request.setValue("currencyid",req.config("CurrencyId"));
        }
        if (sf_size == 0 || selected_fields.contains("IsActive")) {
            // The active flag is converted to text with StringUtils.valueOf.
            request.setValue("isactive", StringUtils.valueOf(req.getIsActive()));
        }
        if (sf_size == 0 || selected_fields.contains("CreditCardInfo"))
        {
            request.setValue("creditcardaddress",req.getCreditCardAddress());
            // Expiry month and year are numeric on req and are turned into strings by
            // concatenation.
            request.setValue("creditcardexpmonth","" + req.getCreditCardExpMonth());
            request.setValue("creditcardexpyear","" + req.getCreditCardExpYear());
            request.setValue("creditcardnameoncard",req.getCreditCardNameOnCard());
            request.setValue("creditcardnumber",req.getCreditCardNumber());
            request.setValue("creditcardpostalcode",req.getCreditCardPostalCode());
        }

        // Fill the job info fields if includejobs is set to true
        String includejobs = request.getValue("includejobs");
        // Job columns are skipped entirely when includejobs is empty or does not parse as true.
        if(!StringUtils.isEmpty(includejobs))
        {
            if(BooleanParser.parseBoolean(includejobs))
            {
                if (sf_size == 0 || selected_fields.contains("JobStatus"))
                {
                        request.setValue("jobstatus",req.config("JobStatus"));
                }
                if (sf_size == 0 || selected_fields.contains("JobStartDate"))
                {
                    if (!StringUtils.isEmpty(req.config("JobStartDate")))
                    {
                        request.setValue("jobstartdate", req.config("JobStartDate"));
                    }
                }
                if(sf_size == 0 || selected_fields.contains("JobProjectedEndDate"))
                {
                    if (!StringUtils.isEmpty(req.config("JobProjectedEndDate")))
                    {
                        request.setValue("jobprojectedenddate", req.config("JobProjectedEndDate"));
                    }
                }
                if(sf_size == 0 || selected_fields.contains("JobEndDate"))
                {
                    if (!StringUtils.isEmpty(req.config("JobEndDate")))
                    {
                        request.setValue("jobenddate", req.config("JobEndDate"));
                    }
                }
                // Either JobDescription or JobDesc selects the job description.
                if(sf_size == 0 || selected_fields.contains("JobDescription") || selected_fields.contains("JobDesc"))
                {
                    request.setValue("jobdescription",req.config("JobDescription"));
                }
                if(sf_size == 0 || selected_fields.contains("JobTypeRef"))
                {
                    request.setValue("jobtype",req.config("JobTypeName"));
                    request.setValue("jobtypeid",req.config("JobTypeId"));
                }
            }
        }

        // fill custom fields
        if (sf_size == 0 || selected_fields.contains("DataExtRet"))
        {
            // Custom field outputs are read from the raw response rather than from individual
            // config keys.
            storeCustomFieldOutputs(request, req.getResponse());
        }
    }


    /**
     * Marks req as a modification and then runs it through RequestExecutor with the caller's
     * request.
     */
    protected void fillCustomerModify(QbRequest request, CustomerRequest req ) throws ProcessingException
    {
        req.modify();
        RequestExecutor.execute( req, request, null);
    }

    /**
     * Marks req as a delete and then runs it through RequestExecutor.
     */
    protected void fillCustomerDelete(QbRequest request, CustomerRequest req ) throws ProcessingException
    {
        req.delete();
        RequestExecutor.execute( req, request, null);
    }

    /**
     * Marks req as a query and then runs it through RequestExecutor.
     */
    protected void fillCustomerQuery(QbRequest request, CustomerRequest req ) throws ProcessingException
    {
        req.query();
        RequestExecutor.execute( req, request, null);
    }

    /** Adds the customer (CustomerAdd), or only builds the request in batch mode (request mode 1). */
    protected void executeRequest(QbRequest request, CustomerRequest req ) throws ProcessingException
    {
        // The add action is set first, so the executor runs the request as an add.
        req.add();
        RequestExecutor.execute( req, request, null);
    }
        

    /**
     * Holds one contact's columns while it is merged. It is filled from stored aggregate XML,
     * overlaid from an input row, and serialized back as the inner XML of a contact element.
     */
    class ContactEntry
    {
        /**
         * A null field is left out of toXml, while an empty string is written as an empty element.
         */
        public String listId = null;
        public String editSequence = null;
        public String salutation = null;
        public String firstName = null;
        public String middleName = null;
        public String lastName = null;
        public String jobTitle = null;
        public String contactMethods = null;

        /**
         * Sets only the fields whose opening tag appears in txt. Fields without a tag keep their
         * previous values, and empty or null text changes nothing.
         */
        public void parseXml(String txt)
        {
            if (!StringUtils.isEmpty(txt))
            {
                if(txt.indexOf("<ListID>")>-1)
                    listId = extractTagValue2(txt,"ListID");
                if(txt.indexOf("<EditSequence>")>-1)
                    editSequence = extractTagValue2(txt,"EditSequence");
                if(txt.indexOf("<Salutation>")>-1)
                    salutation = extractTagValue2(txt,"Salutation");
                if(txt.indexOf("<FirstName>")>-1)
                    firstName = extractTagValue2(txt,"FirstName");
                if(txt.indexOf("<MiddleName>")>-1)
                    middleName = extractTagValue2(txt,"MiddleName");
                if(txt.indexOf("<LastName>")>-1)
                    lastName = extractTagValue2(txt,"LastName");
                if(txt.indexOf("<JobTitle>")>-1)
                    jobTitle = extractTagValue2(txt,"JobTitle");
                if(txt.indexOf("<AdditionalContactRef>")>-1)
                {
                    // Stored responses end with </ContactsRet>. Slots already rewritten by
                    // fillContacts end with </ContactsMod>, so the contact methods run up to
                    // whichever closing tag is present.
                    if(txt.indexOf("<ContactsRet>")>-1)
                        contactMethods = txt.substring(txt.indexOf("<AdditionalContactRef>"),txt.indexOf("</ContactsRet>"));
                    else
                        contactMethods = txt.substring(txt.indexOf("<AdditionalContactRef>"),txt.indexOf("</ContactsMod>"));
                }
            }
        }

        /**
         * Overlays row index of the request onto the entry. Only non-null inputs replace fields,
         * so an UPDATE keeps every column the row leaves out.
         */
        public void loadFromRequest(QbRequest request, int index) throws ProcessingException
        {
            if (request.getText("contactid", index) != null)
                listId = request.getText("contactid", index);
            if (request.getText("contacteditsequence", index) != null)
                editSequence = request.getText("contacteditsequence", index);
            if (request.getText("contactsalutation", index) != null)
                salutation = request.getText("contactsalutation", index);
            if (request.getText("contactfirstname", index) != null)
                firstName = request.getText("contactfirstname", index);
            if (request.getText("contactmiddlename", index) != null)
                middleName = request.getText("contactmiddlename", index);
            if (request.getText("contactlastname", index) != null)
                lastName = request.getText("contactlastname", index);
            if (request.getText("contactjobtitle", index) != null)
                jobTitle = request.getText("contactjobtitle", index);
            if (request.getText("contactmethods", index) != null)
                contactMethods = request.getText("contactmethods", index);
        }

        /**
         * Serializes the non-null fields in a fixed order: ListID, EditSequence, Salutation,
         * FirstName, MiddleName, LastName, JobTitle, then the contact methods.
         */
        public String toXml() throws ProcessingException
        {
            String output = "";
            if(listId!=null)
                output += "<ListID>"+StringUtils.encodeXml(listId, false, true)+"</ListID>";
            if(editSequence!=null)
                output += "<EditSequence>"+StringUtils.encodeXml(editSequence, false, true)+"</EditSequence>";
            if(salutation!=null)
                output += "<Salutation>"+StringUtils.encodeXml(salutation, false, true)+"</Salutation>";
            if(firstName!=null)
                output += "<FirstName>"+StringUtils.encodeXml(firstName, false, true)+"</FirstName>";
            if(middleName!=null)
                output += "<MiddleName>"+StringUtils.encodeXml(middleName, false, true)+"</MiddleName>";
            if(lastName!=null)
                output += "<LastName>"+StringUtils.encodeXml(lastName, false, true)+"</LastName>";
            if(jobTitle!=null)
                output += "<JobTitle>"+StringUtils.encodeXml(jobTitle, false, true)+"</JobTitle>";
            // The contact methods are appended as raw XML without encoding.
            if(contactMethods!=null)
                output += contactMethods;
            return output;
        }

        /**
         * Used for DELETE. It leaves listId and editSequence in place, turns firstName into an
         * empty element, and removes every other field from the output.
         */
        public void resetName()
        {
            firstName = "";
            salutation=null;
            middleName=null;
            lastName=null;
            jobTitle=null;
            contactMethods=null;
        }
    }
}

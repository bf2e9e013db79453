/*
 * Maps vendor parameters to and from an XmlRequestWriter. buildAddRequest resets the writer but
 * keeps its Id, EditSequence and prefill accounts, then copies each supplied input onto it.
 * addCustomFields sets the custom field name and value pairs, with saveDataExtensions running a
 * read by ListID through RequestExecutor before and after. readFields copies response values back
 * into the QbRequest, either all of them or only those whose element names are listed, and then
 * sends it. The filter, sort and include hooks each write their part and execute the request at
 * once.
 */
package CalnoFen;

import java.util.Vector;

public class VendorRequestAdapter extends BaseQueryProcessor
{
	/**
	 * Input descriptors as one concatenated string of input tags. The two address blocks come from
	 * inputAddressXml for the default prefix and the "Shipping" prefix, the same prefixes
	 * buildAddRequest passes to buildAddress.
	 */
	public static String inputSpec =
			"<input name=accountnumber             desc='The account number for this vendor.'/>" +
	        "<input name=company                 desc='The name of the company.'/>" +
	        "<input name=contact                 desc='The name of the contact.'/>" +
	        "<input name=creditlimit             desc='The credit limit for this vendor. If it is equal to 0, there is no credit limit.'/>" +
	        "<input name=alternatecontact        desc='The name of the alternate contact.'/>" +
	        "<input name=phone                   desc='The telephone number of the vendor.'/>" +
	        "<input name=fax                     desc='The Fax number of the vendor.'/>" +
	        "<input name=isactive                desc='This boolean property indicates whether this vendor is currently enabled for use by QuickBooks.'/>" +
	        "<input name=alternatephone          desc='The alternate telephone number of the vendor.'/>" +
	        "<input name=firstname               desc='A first name.'/>" +
	        "<input name=middleinitial           desc='A middle initial.'/>" +
	        "<input name=lastname                desc='A last name.'/>" +
	        "<input name=salutation              desc='A saulutation such as Mr, Mrs.'/>" +
	        "<input name=email                   desc='The Email address of the vendor.'/>" +
	        "<input name=Cc                      desc='An additional email adress for a vendor.'/>" +
	        "<input name=notes                   desc='Notes on this vendor.'/>" +
	        BaseQueryProcessor.inputAddressXml("", "Vendor") +
	        BaseQueryProcessor.inputAddressXml("Shipping", "Vendor") +
	        "<input name=eligiblefor1099         desc='Boolean indicating whether this vendor is eligible for 1099.'/>" +
	        "<input name=currencyname            desc='Name of the currency code used for this vendor. Requires QBXML Version 8.0 or higher.'/>" +
	        "<input name=currencyid              desc='Id of the currency code used for this vendor. Requires QBXML Version 8.0 or higher.'/>" +
	        "<input name=type                    desc='Type refers to a type of Vendor predefined within QuickBooks.'/>" +
	        "<input name=typeid                  desc='Type refers to a type of Vendor predefined within QuickBooks.'/>" +
			"<input name=terms                   desc='A reference to terms of payment for this Customer or Vendor.'/>" +
	        "<input name=taxidentity             desc='The Federal Employer Identification Number (EIN); a string that identifies a 1099 recipient to the IRS. This property must be specified for Add operations if EligibleFor1099 is set to true.'/>" +
	        "<input name=salestaxcountry           desc='Identifies the country collecting applicable sales taxes. Only available in international editons of QuickBooks.'/>" +
	        "<input name=nameoncheck             desc='The name to be printed on checks.'/>"
	;

	/**
	 * Output descriptors are built the same way and end with customFieldOutputDoc, which covers
	 * the custom field outputs that readFields stores through storeCustomFieldOutputs.
	 */
	public static String outputSpec =
			"<output name=accountnumber            desc='The account number for this vendor.'/>" +
	        "<output name=id                       desc='The vendor ID.'/>" +
	        "<output name=name                     desc='The name of the vendor.'/>" +
	        "<output name=company                  desc='The company name of the vendor.'/>" +
	        "<output name=contact                  desc='The name of the contact.'/>" +
	        "<output name=creditlimit              desc='The credit limit for this vendor. If it is equal to 0, there is no credit limit.'/>" +
	        "<output name=alternatecontact               desc='The name of the alternate contact.'/>" +
	        "<output name=phone                    desc='The telephone number of the vendor.'/>" +
	        "<output name=fax                      desc='The Fax number of the vendor.'/>" +
	        "<output name=isactive                 desc='This property indicates whether this vendor is currently enabled for use by QuickBooks.'/>" +
	        "<output name=alternatephone                 desc='The alternate telephone number of the vendor.'/>" +
	        "<output name=firstname                desc='A first name.'/>" +
	        "<output name=middleinitial            desc='A middle initial.'/>" +
	        "<output name=lastname                 desc='A last name.'/>" +
	        "<output name=salutation               desc='A saulutation such as Mr, Mrs.'/>" +
	        "<output name=email                    desc='The Email address of the vendor.'/>" +
	        "<output name=Cc                       desc='An additional email adress for a vendor.'/>" +
	        "<output name=notes                    desc='Notes on this vendor.'/>" +
	        BaseQueryProcessor.outputAddressXml("", "Vendor") +
	        BaseQueryProcessor.outputAddressXml("Shipping", "Vendor") +
	        "<output name=balance                  desc='Open balance for this vendor.'/>" +
	        "<output name=eligiblefor1099          desc='Whether this vendor is eligible for 1099.'/>" +
	        "<output name=currencyname             desc='Name of the currency code used for this vendor. Requires QBXML Version 8.0 or higher.'/>" +
	        "<output name=currencyid               desc='Id of the currency code used for this vendor. Requires QBXML Version 8.0 or higher.'/>" +
	        "<output name=vendortype               desc='VendorType refers to a type of Vendor predefined within QuickBooks.'/>" +
	        "<output name=terms                    desc='A reference to terms of payment for this Customer or Vendor.'/>" +
	        "<output name=taxidentity              desc='The Federal Employer Identification Number (EIN); a string that identifies a 1099 recipient to the IRS. This property must be specified for Add operations if EligibleFor1099 is set to true.'/>" +
	        "<output name=salestaxcountry             desc='Identifies the country collecting applicable sales taxes. Only available in international editons of QuickBooks.'/>" +
	        "<output name=nameoncheck              desc='The name to be printed on checks.'/>" +
                "<output name=timecreated              desc='The time the vendor was created.'/>" +
                "<output name=timemodified             desc='The time the vendor was modified.'/>" +
                "<output name=editsequence             desc='An identifier for this copy of the object, used for versioning.'/>"
			+ VendorRequestAdapter.customFieldOutputDoc;

	/**
	 * Builds the add payload from params. Each plain input is applied whenever it is non-null, so
	 * an empty string still overwrites. isactive, eligiblefor1099, currencyname and currencyid are
	 * skipped when empty, and the two booleans go through BooleanParser. Any exception is rethrown
	 * wrapped in a WrappedException.
	 */
	protected void buildAddRequest(QbRequest params, XmlRequestWriter xmlrequest) throws ProcessingException
	{
		try
		{
			// Keep the identity and prefill accounts across the reset
			String id = xmlrequest.config("Id");
			String sequence = xmlrequest.config("EditSequence");
			String prefillAccount = xmlrequest.config("PrefillAccount");
			// reset clears the writer, so the three values above must be read before this call. Id
			// and EditSequence are written back verbatim, while the old prefill text is merged
			// with any new inputs in addPrefillAccount.
			xmlrequest.reset();
			xmlrequest.config("Id=" + id);
			xmlrequest.config("EditSequence=" + sequence);
			addPrefillAccount(params, xmlrequest, prefillAccount);
			if (params.getValue("name") != null)
				xmlrequest.setName(params.getValue("name"));
			if (params.getValue("accountnumber") != null)
				xmlrequest.setAccountNumber(params.getValue("accountnumber"));
			if (params.getValue("company") != null)
				xmlrequest.setCompany(params.getValue("company"));
			if (params.getValue("contact") != null)
				xmlrequest.setContact(params.getValue("contact"));
			if (params.getValue("creditlimit") != null)
				xmlrequest.setCreditLimit(truncateDecimals(params.getValue("creditlimit"), 2));
			if (params.getValue("alternatecontact") != null)
				xmlrequest.setAltContact(params.getValue("alternatecontact"));
			if (params.getValue("phone") != null)
				xmlrequest.setPhone(params.getValue("phone"));
			if (params.getValue("alternatephone") != null)
				xmlrequest.setAltPhone(params.getValue("alternatephone"));
			// The name parts, Cc, sales tax country and currency have no typed setter here, so
			// they are written as Name=value config strings.
			if (params.getValue("firstname") != null)
				xmlrequest.config("FirstName=" + params.getValue("firstname"));
			if (params.getValue("middleinitial") != null)
				xmlrequest.config("MiddleInitial=" + params.getValue("middleinitial"));
			if (params.getValue("lastname") != null)
				xmlrequest.config("LastName=" + params.getValue("lastname"));
			if (params.getValue("salutation") != null)
				xmlrequest.config("Salutation=" + params.getValue("salutation"));
			if (params.getValue("fax") != null)
				xmlrequest.setFax(params.getValue("fax"));
			// This check uses isEmpty rather than a null test, so an empty isactive leaves the
			// flag unset instead of being parsed.
			if (!StringUtils.isEmpty(params.getValue("isactive")))
				xmlrequest.setActive(BooleanParser.parseBoolean(params.getValue("isactive")));
			if (params.getValue("email") != null)
				xmlrequest.setEmail(params.getValue("email"));
			if (params.getValue("Cc") != null)
				xmlrequest.config("Cc=" + params.getValue("Cc"));
			if (params.getValue("notes") != null)
				xmlrequest.setNotes(params.getValue("notes"));
			if (!StringUtils.isEmpty(params.getValue("eligiblefor1099")))
				xmlrequest.setEligibleFor1099(BooleanParser.parseBoolean(params.getValue("eligiblefor1099")));
			// type and typeid, and terms and termsid, each set the name and the id form of the
			// same reference. When both are given, both setters are called.
			if (params.getValue("type") != null)
				xmlrequest.setVendorType(params.getValue("type"));
			if (params.getValue("typeid") != null)
				xmlrequest.setVendorTypeId(params.getValue("typeid"));
			if (params.getValue("taxidentity") != null)
				xmlrequest.setTaxIdentity(params.getValue("taxidentity"));
			if (params.getValue("salestaxcountry") != null)
				xmlrequest.config("SalesTaxCountry=" + params.getValue("salestaxcountry"));
			if (params.getValue("terms") != null)
				xmlrequest.setTerms(params.getValue("terms"));
			if (params.getValue("termsid") != null)
				xmlrequest.setTermsId(params.getValue("termsid"));
			if (params.getValue("nameoncheck") != null)
				xmlrequest.setNameOnCheck(params.getValue("nameoncheck"));
			if (!StringUtils.isEmpty(params.getValue("currencyname")))
				xmlrequest.config("CurrencyName=" + params.getValue("currencyname"));
			if (!StringUtils.isEmpty(params.getValue("currencyid")))
				xmlrequest.config("CurrencyId=" + params.getValue("currencyid"));
			// Each address is rebuilt from the prefixed inputs on top of the writer's current
			// address. The main address uses its getter and setter, and the shipping address uses
			// the ShipAddress config string.
			xmlrequest.setVendorAddress(buildAddress(params, "", xmlrequest.getVendorAddress()));
			xmlrequest.config("ShipAddress="+buildAddress(params, "Shipping", xmlrequest.config("ShipAddress")));
		}
		catch (Exception e)
		{
			throw new WrappedException(e);
		}
	}

	// Up to three prefill accounts: id first, then name, then the previous value
	private void addPrefillAccount(QbRequest params, XmlRequestWriter request, String value)
	{
		try
		{
			// For each slot i from 1 to 3, the previous value for that slot is taken from parts[i]
			// of this split.
			String parts[] = StringUtils.split(value, "<PrefillAccountRef>");
			String accounts = "";
			// For example, with prefillAccountId1=A, no slot-2 inputs and a non-empty parts[2],
			// accounts becomes the ListID ref for A followed by parts[2] rewrapped in one
			// PrefillAccountRef. A slot with no input and no previous part adds nothing, so later
			// slots move down.
			for (int i = 1; i <= 3; i++)
			{
				if (!StringUtils.isEmpty(params.getValue("prefillAccountId" + i)))
				{
					accounts += "<PrefillAccountRef><ListID>" + params.getValue("prefillAccountId" + i) + "</ListID></PrefillAccountRef>";
				}
				else if (!StringUtils.isEmpty(params.getValue("prefillAccountName" + i)))
				{
					accounts += "<PrefillAccountRef><FullName>" + params.getValue("prefillAccountName" + i) + "</FullName></PrefillAccountRef>";
				}
				else if (parts.length > i && !StringUtils.isEmpty(parts[i]))
				{
					// The closing tag is stripped before rewrapping, so the rebuilt entry carries
					// a single closing tag.
					parts[i] = StringUtils.replace(parts[i], "</PrefillAccountRef>", "");
					accounts += "<PrefillAccountRef>" + parts[i] + "</PrefillAccountRef>";
				}
			}
			// When no slot is filled, PrefillAccount is not written at all. A QbException also
			// ends the method before this write.
			if (!StringUtils.isEmpty(accounts))
				request.config("PrefillAccount=" + accounts);
		}
		catch (QbException e)
		{
		}
	}

	/**
	 * Sets the custom fields, skipping entries with an empty name and sending a null value as an
	 * empty string. The ListID is taken from the writer before any read, and IncludeRetElements
	 * limits the returned elements to ListID, EditSequence and DataExtRet.
	 */
	protected void addCustomFields(QbRequest params, XmlRequestWriter xmlrequest) throws ProcessingException
	{
		int count = params.getCount("customfield_name");
		boolean hasFields = false;
		xmlrequest.config("IncludeRetElements=ListID,EditSequence,DataExtRet");
		String prefix = xmlrequest.getId();
		// With a positive count, the vendor is read once before the fields are set and again
		// afterwards only if some name was non-empty. For example, names "" and "Region" give
		// read, set Region, read. A count of 0 gives no read.
		if (count > 0)
			saveDataExtensions(params, xmlrequest, prefix);
		for (int i = 0; i < count; i++)
		{
			String name = params.getText("customfield_name", i);
			if (StringUtils.isEmpty(name))
				continue;
			String value = params.getText("customfield_value", i);
			if (value == null)
				value = "";
			// setCustomField is called once per non-empty name, in order, so duplicate names are
			// each passed on.
			xmlrequest.setCustomField(name, value);
			hasFields = true;
		}
		if (hasFields)
			saveDataExtensions(params, xmlrequest, prefix);
	}

	/** Reads the vendor with the given ListID again (its EditSequence and DataExtRet), before and after the custom fields are set. */
	protected void saveDataExtensions(QbRequest params, XmlRequestWriter xmlrequest, String id) throws ProcessingException
	{
		xmlrequest.get(id);
		RequestExecutor.execute(xmlrequest, params, null);
	}

	protected void readResponse(QbRequest params, XmlRequestWriter xmlresponse) throws ProcessingException
	{
		readFields(params, xmlresponse, new Vector<String>());
	}

	// An empty field list means all fields are read
	protected void readFields(QbRequest params, XmlRequestWriter xmlresponse, Vector<String> requestedfields) throws ProcessingException
	{
		logResponseXml(params, null, xmlresponse.getDataExtensions());
		// Requested names are response element names, not the parameter names they are stored
		// under. For example, MiddleName selects middleinitial and Note selects notes. Each check
		// tests nFields first, so an empty list skips every contains call.
		int nFields = requestedfields.size();
		if (nFields == 0 || requestedfields.contains("ListID"))
			params.setValue("id", xmlresponse.getId());
		if (nFields == 0 || requestedfields.contains("AccountNumber"))
			params.setValue("accountnumber", xmlresponse.getAccountNumber());
		if (nFields == 0 || requestedfields.contains("CompanyName"))
			params.setValue("company", xmlresponse.getCompany());
		if (nFields == 0 || requestedfields.contains("Contact"))
			params.setValue("contact", xmlresponse.getContact());
		// By operator precedence, the emptiness check binds only to the requested case. Reading
		// all fields sets creditlimit even when it is empty, while a requested CreditLimit is set
		// only when non-empty. Balance below behaves the same way.
		if (nFields == 0 || requestedfields.contains("CreditLimit") && !StringUtils.isEmpty(xmlresponse.getCreditLimit()))
			params.setValue("creditlimit", xmlresponse.getCreditLimit());
		if (nFields == 0 || requestedfields.contains("AltContact"))
			params.setValue("alternatecontact", xmlresponse.getAltContact());
		if (nFields == 0 || requestedfields.contains("Phone"))
			params.setValue("phone", xmlresponse.getPhone());
		if (nFields == 0 || requestedfields.contains("Fax"))
			params.setValue("fax", xmlresponse.getFax());
		if (nFields == 0 || requestedfields.contains("IsActive"))
			params.setValue("isactive", StringUtils.valueOf(xmlresponse.isActive()));
		if (nFields == 0 || requestedfields.contains("AltPhone"))
			params.setValue("alternatephone", xmlresponse.getAltPhone());
		if (nFields == 0 || requestedfields.contains("FirstName"))
			params.setValue("firstname", xmlresponse.config("FirstName"));
		if (nFields == 0 || requestedfields.contains("MiddleName"))
			params.setValue("middleinitial", xmlresponse.config("MiddleInitial"));
		if (nFields == 0 || requestedfields.contains("LastName"))
			params.setValue("lastname", xmlresponse.config("LastName"));
		if (nFields == 0 || requestedfields.contains("Salutation"))
			params.setValue("salutation", xmlresponse.config("Salutation"));
		if (nFields == 0 || requestedfields.contains("Note"))
			params.setValue("notes", xmlresponse.getNotes());
		if (nFields == 0 || requestedfields.contains("Email"))
			params.setValue("email", xmlresponse.getEmail());
		if (nFields == 0 || requestedfields.contains("Cc"))
			params.setValue("cc", xmlresponse.config("Cc"));
		if (nFields == 0 || requestedfields.contains("Balance") && !StringUtils.isEmpty(xmlresponse.getBalance()))
			params.setValue("balance", "" + xmlresponse.getBalance());
		if (nFields == 0 || requestedfields.contains("NameOnCheck"))
			params.setValue("nameoncheck", xmlresponse.getNameOnCheck());
		if (nFields == 0 || requestedfields.contains("VendorTaxIdent"))
			params.setValue("taxidentity", xmlresponse.getTaxIdentity());
		if (nFields == 0 || requestedfields.contains("SalesTaxCountry"))
			params.setValue("salestaxcountry", xmlresponse.config("SalesTaxCountry"));
		// Addresses are read through readAddressFields with the same prefixes the add path uses,
		// so parameter names match in both directions.
		if (nFields == 0 || requestedfields.contains("VendorAddress"))
			readAddressFields(params, "", xmlresponse.getVendorAddress());
		if (nFields == 0 || requestedfields.contains("ShipAddress"))
			readAddressFields(params, "Shipping", xmlresponse.config("ShipAddress"));
		if (nFields == 0 || requestedfields.contains("Name"))
			params.setValue("name", xmlresponse.getName());
		if (nFields == 0 || requestedfields.contains("EditSequence"))
			params.setValue("editsequence", xmlresponse.config("EditSequence"));
		// eligiblefor1099 is written on every call, as True or False, whatever fields were
		// requested.
		if (xmlresponse.isEligibleFor1099())
			params.setValue("eligiblefor1099", "True");
		else
			params.setValue("eligiblefor1099", "False");
		// Each reference fills two parameters, its name and its id.
		if (nFields == 0 || requestedfields.contains("VendorTypeRef"))
		{
			params.setValue("type", xmlresponse.getVendorType());
			params.setValue("typeid", xmlresponse.getVendorTypeId());
		}
		if (nFields == 0 || requestedfields.contains("TermsRef"))
		{
			params.setValue("terms", xmlresponse.getTerms());
			params.setValue("termsid", xmlresponse.getTermsId());
		}
		if (nFields == 0 || requestedfields.contains("CurrencyRef"))
		{
			params.setValue("currencyname", xmlresponse.config("CurrencyName"));
			params.setValue("currencyid", xmlresponse.config("CurrencyId"));
		}
		// The three prefill slots are read from the config names indexed [0] to [2] into the
		// parameters prefillaccountid1 to 3 and prefillaccountname1 to 3.
		if (nFields == 0 || requestedfields.contains("PrefillAccountRef"))
		{
			params.setValue("prefillaccountid1", xmlresponse.config("PrefillAccountId[0]"));
			params.setValue("prefillaccountname1", xmlresponse.config("PrefillAccountName[0]"));
			params.setValue("prefillaccountid2", xmlresponse.config("PrefillAccountId[1]"));
			params.setValue("prefillaccountname2", xmlresponse.config("PrefillAccountName[1]"));
			params.setValue("prefillaccountid3", xmlresponse.config("PrefillAccountId[2]"));
			params.setValue("prefillaccountname3", xmlresponse.config("PrefillAccountName[2]"));
		}
		// Timestamps are set only when the response holds a non-empty value, in both the
		// all-fields case and the requested case.
		if ((nFields == 0 || requestedfields.contains("TimeCreated")) && !StringUtils.isEmpty(xmlresponse.config("TimeCreated")))
			params.setValue("timecreated", xmlresponse.config("TimeCreated"));
		if ((nFields == 0 || requestedfields.contains("TimeModified")) && !StringUtils.isEmpty(xmlresponse.config("TimeModified")))
			params.setValue("timemodified", xmlresponse.config("TimeModified"));
		// Custom field values are stored last, and send runs only after every value is in params,
		// so send sees the complete record.
		storeCustomFieldOutputs(params, xmlresponse.getDataExtensions());
		params.send();
	}

	/**
	 * Each of these three hooks writes its own part and executes the request straight away with
	 * the same params, so the parts are not batched together.
	 */
	protected void writeFilterPart(QbRequest params, XmlRequestWriter req) throws ProcessingException
	{
		req.writeFilter();
		RequestExecutor.execute(req, params, null);
	}

	protected void writeSortPart(QbRequest params, XmlRequestWriter req) throws ProcessingException
	{
		req.writeSort();
		RequestExecutor.execute(req, params, null);
	}

	protected void writeIncludePart(QbRequest params, XmlRequestWriter req) throws ProcessingException
	{
		req.writeInclude();
		RequestExecutor.execute(req, params, null);
	}
}

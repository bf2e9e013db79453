/*
 * Models a customer list record on top of QbListObject. initFields creates one field object per
 * property and sets up enum options, setFilterA and setFilterC strings, change marks and exclude
 * modes, then places each field in the 57-slot fields array at a fixed index. The typed getters
 * and setters delegate straight to those field objects. getConfig serves named read or write
 * requests through the same accessors and passes any other name to the superclass. postParse hands
 * the reader to writeTo on the four collection fields.
 */
package CalnoFen;

//==================================================================
//  Customer
//    represents a QuickBooks customer record
//==================================================================
public class Customer extends QbListObject
{

	LimitedStringField listId;
	LimitedStringField timeCreated;
	LimitedStringField timeModified;
	LimitedStringField editSequence;
	LimitedStringField customerName;
	LimitedStringField fullName;
	LimitedStringField companyName;
	LimitedStringField salutation;
	LimitedStringField firstName;
	LimitedStringField middleInitial;
	LimitedStringField lastName;
	LimitedStringField jobDescription;
	LimitedStringField notes;
	LimitedStringField phone;
	LimitedStringField altPhone;
	LimitedStringField fax;
	LimitedStringField email;
	LimitedStringField cc;
	LimitedStringField separateContact;
	LimitedStringField altContactName;
	LimitedStringField resaleNumber;
	LimitedStringField accountNumber;
	LimitedStringField printAs;
	AmountField nonInclusiveBalance;
	AmountField openingBalance;
	AmountField totalBalance;
	AmountField creditLimit;
	DateField jobStartDate;
	DateField jobProjectedEndDate;
	DateField jobEndDate;
	DateField openingBalanceDate;
	AddressField billingAddress;
	AddressField shippingAddress;
	AddressField billingAddressBlock;
	AddressField shippingAddressBlock;
	ListRef jobType;
	ListRef priceLevel;
	ListRef taxCode;
	ListRef taxItem;
	ListRef parent;
	ListRef customerType;
	ListRef terms;
	ListRef salesRep;
	ListRef preferredPaymentMethod;
	ListRef customerClass;
	BooleanProperty isActive;
	EnumField jobStatus;
	EnumField preferredDeliveryMethod;
	DataExtList dataExts;
	PersonNameField personName;
	IntField sublevel;
	LimitedStringField salesTaxCountry;
	LimitedStringField externalGuid;
	ListRef currency;
	ShipToAddressList shipToAddresses;
	AdditionalNotesList additionalNotes;
	AdditionalContactRefList additionalContactRefs;
	ContactsRetList contactsRets;
	/**
	 * Kept in step with preferredDeliveryMethod's mode: true means mode 1 and false means mode 0.
	 */
	boolean includePreferredDeliveryMethod;
	/**
	 * Pushed into the billing, shipping and ship-to address fields by initFields, and again by
	 * every getConfig write of OmitEmptyAddressFields.
	 */
	boolean omitEmptyAddressFields;

	@Override
	String getObjectName()
	{
		return "Customer";
	}

	@Override
	protected void initFields()
	{
		// The array is sized by hand to 57, and each index from 0 to 56 is assigned exactly once
		// below. Adding a field means growing this size and choosing a free slot.
		fields = new QueryField[57];
		// fieldCount follows the array length, so the two stay equal.
		fieldCount = fields.length;
		listId = new LimitedStringField(this, "", "Id", "ListID", 2, 0, 2);
		timeCreated = new LimitedStringField(this, "", "TimeCreated", "TimeCreated", 2, 2, 0);
		timeModified = new LimitedStringField(this, "", "TimeModified", "TimeModified", 2, 2, 0);
		editSequence = new LimitedStringField(this, "", "EditSequence", "EditSequence", 2, 0, 2, 16);
		customerName = new LimitedStringField(this, "", "CustomerName", "Name", 0, 1, 2, 41);
		parent = new ListRef(this, "", "Parent", "ParentRef", 1, 1, 2);
		fullName = new LimitedStringField(this, "", "FullName", "FullName", 2, 2, 0, 209);
		isActive = new BooleanProperty(this, true, "IsActive", "IsActive", 1, 1, 2);
		customerClass = new ListRef(this, "", "Class", "ClassRef", 1, 1, 2);
		sublevel = new IntField(this, 0, "Sublevel", "Sublevel", 2, 2, 0);
		companyName = new LimitedStringField(this, "", "CompanyName", "CompanyName", 1, 1, 2, 41);
		salutation = new LimitedStringField(this, "", "Salutation", "Salutation", 1, 1, 2, 15);
		firstName = new LimitedStringField(this, "", "FirstName", "FirstName", 1, 1, 2, 41);
		middleInitial = new LimitedStringField(this, "", "MiddleInitial", "MiddleName", 1, 1, 2, 41);
		lastName = new LimitedStringField(this, "", "LastName", "LastName", 1, 1, 2, 41);
		billingAddress = new AddressField(this, "", "BillingAddress", "BillAddress", 1, 1, 2);
		shippingAddress = new AddressField(this, "", "ShippingAddress", "ShipAddress", 1, 1, 2);
		printAs = new LimitedStringField(this, "", "PrintAs", "PrintAs", 1, 1, 2, 110);
		phone = new LimitedStringField(this, "", "Phone", "Phone", 1, 1, 2, 21);
		altPhone = new LimitedStringField(this, "", "AltPhone", "AltPhone", 1, 1, 2, 21);
		fax = new LimitedStringField(this, "", "Fax", "Fax", 1, 1, 2, 21);
		email = new LimitedStringField(this, "", "Email", "Email", 1, 1, 2, 99);
		cc = new LimitedStringField(this, "", "Cc", "Cc", 1, 1, 2, 1023);
		separateContact = new LimitedStringField(this, "", "SeparateContact", "Contact", 1, 1, 2, 41);
		altContactName = new LimitedStringField(this, "", "AltContactName", "AltContact", 1, 1, 2, 41);
		// The list fields take one more string argument than the scalar fields.
		additionalContactRefs = new AdditionalContactRefList(this, "AdditionalContactRef", "", "AdditionalContactRef", "", 1, 1, 2);
		contactsRets = new ContactsRetList(this, "ContactsRet", "", "ContactsRet", "", 1, 1, 2);
		customerType = new ListRef(this, "", "CustomerType", "CustomerTypeRef", 1, 1, 2);
		terms = new ListRef(this, "", "Terms", "TermsRef", 1, 1, 2);
		salesRep = new ListRef(this, "", "SalesRep", "SalesRepRef", 1, 1, 2);
		nonInclusiveBalance = new AmountField(this, "", "NonInclusiveBalance", "Balance", 2, 2, 2);
		openingBalance = new AmountField(this, "", "OpeningBalance", "OpenBalance", 1, 2, 2);
		openingBalanceDate = new DateField(this, "", "OpeningBalanceDate", "OpenBalanceDate", 1, 2, 2);
		totalBalance = new AmountField(this, "", "Balance", "TotalBalance", 2, 2, 2);
		taxCode = new ListRef(this, "", "TaxCode", "SalesTaxCodeRef", 1, 1, 2);
		taxItem = new ListRef(this, "", "TaxItem", "ItemSalesTaxRef", 1, 1, 2);
		resaleNumber = new LimitedStringField(this, "", "ResaleNumber", "ResaleNumber", 1, 1, 2, 15);
		accountNumber = new LimitedStringField(this, "", "AccountNumber", "AccountNumber", 1, 1, 2, 99);
		creditLimit = new AmountField(this, "", "CreditLimit", "CreditLimit", 1, 1, 2);
		priceLevel = new ListRef(this, "", "PriceLevel", "PriceLevelRef", 1, 1, 2);
		jobStatus = new EnumField(this, 0, "JobStatus", "JobStatus", 1, 1, 2, 6);
		notes = new LimitedStringField(this, "", "Notes", "Notes", 1, 1, 2);
		// Unlike every other field here, dataExts is created with no owner, names or numbers.
		dataExts = new DataExtList();
		preferredPaymentMethod = new ListRef(this, "", "PreferredPaymentMethod", "PreferredPaymentMethodRef", 1, 1, 2);
		jobStartDate = new DateField(this, "", "JobStartDate", "JobStartDate", 1, 1, 2);
		jobProjectedEndDate = new DateField(this, "", "JobProjectedEndDate", "JobProjectedEndDate", 1, 1, 2);
		jobEndDate = new DateField(this, "", "JobEndDate", "JobEndDate", 1, 1, 2);
		jobDescription = new LimitedStringField(this, "", "JobDescription", "JobDesc", 1, 1, 2, 99);
		jobType = new ListRef(this, "", "JobType", "JobTypeRef", 1, 1, 2);
		// personName wraps five fields created above, so it must come after them. It is not placed
		// in the fields array.
		personName = new PersonNameField(separateContact, salutation, firstName, middleInitial, lastName);
		shippingAddressBlock = new AddressField(this, "", "ShippingAddressBlock", "ShipAddressBlock", 2, 2, 2);
		billingAddressBlock = new AddressField(this, "", "BillingAddressBlock", "BillAddressBlock", 2, 2, 2);
		salesTaxCountry = new LimitedStringField(this, "", "SalesTaxCountry", "SalesTaxCountry", 1, 1, 2);
		currency = new ListRef(this, "", "Currency", "CurrencyRef", 1, 1, 2);
		externalGuid = new LimitedStringField(this, "", "ExternalGUID", "ExternalGUID", 1, 2, 2);
		preferredDeliveryMethod = new EnumField(this, 0, "PreferredDeliveryMethod", "PreferredDeliveryMethod", 1, 1, 2, 4);
		shipToAddresses = new ShipToAddressList(this, "", "ShipToAddress", "ShipToAddress", "ShipToAddress", 1, 1, 2);
		additionalNotes = new AdditionalNotesList(this, "", "AdditionalNotes", "AdditionalNotesRet", "AdditionalNotesRet", 1, 1, 2);

		// jobStatus gets options numbered 1 to 6, matching the 6 passed as its last constructor
		// argument. preferredDeliveryMethod below gets 4 options, matching its 4.
		jobStatus.addOption("None", 1);
		jobStatus.addOption("Pending", 2);
		jobStatus.addOption("Awarded", 3);
		jobStatus.addOption("InProgress", 4);
		jobStatus.addOption("Closed", 5);
		jobStatus.addOption("NotAwarded", 6);

		preferredDeliveryMethod.addOption("None", 1);
		preferredDeliveryMethod.addOption("Email", 2);
		preferredDeliveryMethod.addOption("Fax", 3);
		preferredDeliveryMethod.addOption("Mail", 4);

		// The setFilterA strings range from 3.0 to 13.0. Fields with no call here keep whatever
		// their class starts with.
		priceLevel.setFilterA("4.0");
		notes.setFilterA("3.0");
		preferredPaymentMethod.setFilterA("3.0");
		dataExts.setFilterA("3.0");
		salesTaxCountry.setFilterA("6.0");
		currency.setFilterA("8.0");
		externalGuid.setFilterA("8.0");
		cc.setFilterA("12.0");
		preferredDeliveryMethod.setFilterA("12.0");
		shipToAddresses.setFilterA("12.0");
		additionalNotes.setFilterA("12.0");
		customerClass.setFilterA("12.0");
		additionalContactRefs.setFilterA("12.0");
		contactsRets.setFilterA("13.0");
		// Only the fields listed here start out marked as changed. Phone, email and the name
		// fields, for example, are not marked.
		priceLevel.markChanged();
		notes.markChanged();
		dataExts.markChanged();
		jobStatus.markChanged();
		jobStartDate.markChanged();
		jobProjectedEndDate.markChanged();
		jobEndDate.markChanged();
		jobDescription.markChanged();
		jobType.markChanged();
		accountNumber.markChanged();
		preferredPaymentMethod.markChanged();
		creditLimit.markChanged();
		salesTaxCountry.markChanged();
		taxItem.markChanged();
		taxCode.markChanged();
		salesRep.markChanged();
		customerType.markChanged();
		separateContact.markChanged();
		altContactName.markChanged();
		isActive.markChanged();
		currency.markChanged();
		externalGuid.markChanged();
		preferredDeliveryMethod.markChanged();
		// Mode 0 matches includePreferredDeliveryMethod's initial false.
		// setIncludePreferredDeliveryMethod changes the mode later.
		preferredDeliveryMethod.setMode(0);
		// parent is the only field locked here, and printAs the only one flagged.
		parent.markLocked();
		printAs.markFlagged();
		// taxCode gets its own exclude string, while taxItem and priceLevel share EXCLUDEOLD.
		taxCode.setExcludeMode("TaxCodeRef");
		taxItem.setExcludeMode("EXCLUDEOLD");
		priceLevel.setExcludeMode("EXCLUDEOLD");
		// omitEmptyAddressFields still holds its default false at this point, because the
		// constructor assigns it only after initFields returns.
		billingAddress.setOmitEmpty(omitEmptyAddressFields);
		shippingAddress.setOmitEmpty(omitEmptyAddressFields);
		shipToAddresses.setOmitEmpty(omitEmptyAddressFields);
		// setFilterC covers a different but overlapping set of fields from setFilterA. cc,
		// preferredDeliveryMethod, shipToAddresses, customerClass, additionalContactRefs and
		// contactsRets carry the same string in both.
		parent.setFilterC("3.0");
		isActive.setFilterC("3.0");
		customerType.setFilterC("3.0");
		terms.setFilterC("3.0");
		salesRep.setFilterC("3.0");
		taxCode.setFilterC("3.0");
		taxItem.setFilterC("3.0");
		resaleNumber.setFilterC("3.0");
		jobStatus.setFilterC("3.0");
		jobStartDate.setFilterC("3.0");
		jobProjectedEndDate.setFilterC("3.0");
		jobEndDate.setFilterC("3.0");
		jobDescription.setFilterC("3.0");
		jobType.setFilterC("3.0");
		cc.setFilterC("12.0");
		preferredDeliveryMethod.setFilterC("12.0");
		shipToAddresses.setFilterC("12.0");
		customerClass.setFilterC("12.0");
		additionalContactRefs.setFilterC("12.0");
		contactsRets.setFilterC("13.0");
		// Slots do not follow creation order. For example, parent is created before fullName but
		// sits at 8, and priceLevel sits at 52 next to the fields added last.
		fields[0] = listId;
		fields[1] = timeCreated;
		fields[2] = timeModified;
		fields[3] = editSequence;
		fields[4] = customerName;
		fields[8] = parent;
		fields[5] = fullName;
		fields[6] = isActive;
		fields[7] = customerClass;
		fields[9] = sublevel;
		fields[10] = companyName;
		fields[11] = salutation;
		fields[12] = firstName;
		fields[13] = middleInitial;
		fields[14] = lastName;
		fields[15] = billingAddress;
		fields[16] = shippingAddress;
		fields[18] = printAs;
		fields[19] = phone;
		fields[20] = altPhone;
		fields[21] = fax;
		fields[22] = email;
		fields[23] = cc;
		fields[24] = separateContact;
		fields[25] = altContactName;
		fields[26] = additionalContactRefs;
		fields[27] = contactsRets;
		fields[28] = customerType;
		fields[29] = terms;
		fields[30] = salesRep;
		fields[31] = nonInclusiveBalance;
		fields[32] = openingBalance;
		fields[33] = openingBalanceDate;
		fields[34] = totalBalance;
		fields[35] = taxCode;
		fields[36] = taxItem;
		fields[38] = resaleNumber;
		fields[39] = accountNumber;
		fields[40] = creditLimit;
		fields[52] = priceLevel;
		fields[44] = jobStartDate;
		fields[43] = jobStatus;
		fields[45] = jobProjectedEndDate;
		fields[46] = jobEndDate;
		fields[47] = jobDescription;
		fields[48] = jobType;
		fields[49] = notes;
		fields[41] = preferredPaymentMethod;
		fields[42] = dataExts;
		fields[55] = shippingAddressBlock;
		fields[56] = billingAddressBlock;
		fields[37] = salesTaxCountry;
		fields[53] = externalGuid;
		fields[54] = currency;
		fields[17] = shipToAddresses;
		fields[50] = additionalNotes;
		fields[51] = preferredDeliveryMethod;
	}

	/**
	 * context is stored as the session only when it is a Session. Any other object, including
	 * null, leaves session as the superclass set it. initFields runs before the two flags are
	 * assigned.
	 */
	public Customer(Object context, Object owner)
	{
		super(owner);
		if (context instanceof Session)
			session = ((Session)context);
		initFields();
		includePreferredDeliveryMethod = false;
		omitEmptyAddressFields = false;
	}

	public DataExtList getDataExts()
	{
		return dataExts;
	}

	public String getListId()
	{
		return listId.getValue();
	}

	public String getCustomerName()
	{
		return customerName.getValue();
	}

	public boolean isActive()
	{
		return isActive.booleanValue();
	}

	/**
	 * Each reference property has a full-name accessor and a list-id accessor, and both go through
	 * the same ListRef.
	 */
	public String getParentFullName()
	{
		return parent.getFullName();
	}

	public String getParentListId()
	{
		return parent.getListId();
	}

	public String getCompanyName()
	{
		return companyName.getValue();
	}

	public String getClassListId()
	{
		return customerClass.getListId();
	}

	public String getClassFullName()
	{
		return customerClass.getFullName();
	}

	/**
	 * Any AsnException here comes from the field's setValue. The same holds for the other one-line
	 * setters, each through its own field's method.
	 */
	public void setCustomerName(String value)
		throws AsnException
	{
		customerName.setValue(value);
	}

	public void setActive(boolean active)
		throws AsnException
	{
		// isActive is written through assignValue, unlike the string fields, which use setValue.
		isActive.assignValue(active);
	}

	public void setParentFullName(String value)
		throws AsnException
	{
		parent.setFullName(value);
	}

	public void setParentListId(String value)
		throws AsnException
	{
		parent.setListId(value);
	}

	public void setCompanyName(String value)
		throws AsnException
	{
		companyName.setValue(value);
	}

	public void setClassListId(String value)
		throws AsnException
	{
		customerClass.setListId(value);
	}

	public void setClassFullName(String value)
		throws AsnException
	{
		customerClass.setFullName(value);
	}

	public String getPersonName()
	{
		// Delegates to personName, which was built from separateContact, salutation, firstName,
		// middleInitial and lastName.
		return personName.getPersonName();
	}

	public String getAltContactName()
	{
		return altContactName.getValue();
	}

	public void setPersonName(String value)
		throws AsnException
	{
		// Writing goes through the same composite, so it reaches those five wrapped fields rather
		// than a field of its own.
		personName.setPersonName(value);
	}

	public void setAltContactName(String value)
		throws AsnException
	{
		altContactName.setValue(value);
	}

	/**
	 * Each address is exchanged as a single string through AddressField.
	 */
	public String getBillingAddress()
	{
		return billingAddress.getAddress();
	}

	public String getShippingAddress()
	{
		return shippingAddress.getAddress();
	}

	public String getPhone()
	{
		return phone.getValue();
	}

	public String getAltPhone()
	{
		return altPhone.getValue();
	}

	public String getFax()
	{
		return fax.getValue();
	}

	public String getEmail()
	{
		return email.getValue();
	}

	public String getCc()
	{
		return cc.getValue();
	}

	public String getTaxCodeFullName()
	{
		return taxCode.getFullName();
	}

	public String getTaxCodeListId()
	{
		return taxCode.getListId();
	}

	public String getTaxItemFullName()
	{
		return taxItem.getFullName();
	}

	public String getTaxItemListId()
	{
		return taxItem.getListId();
	}

	public String getResaleNumber()
	{
		return resaleNumber.getValue();
	}

	/**
	 * Balances and the credit limit are exchanged as strings, not numbers.
	 */
	public String getTotalBalance()
	{
		return totalBalance.getValue();
	}

	public String getCreditLimit()
	{
		return creditLimit.getValue();
	}

	public String getAccountNumber()
	{
		return accountNumber.getValue();
	}

	public String getCustomerTypeFullName()
	{
		return customerType.getFullName();
	}

	public String getCustomerTypeListId()
	{
		return customerType.getListId();
	}

	public String getTermsFullName()
	{
		return terms.getFullName();
	}

	public String getTermsListId()
	{
		return terms.getListId();
	}

	public String getSalesRepFullName()
	{
		return salesRep.getFullName();
	}

	public String getSalesRepListId()
	{
		return salesRep.getListId();
	}

	public String getNotes()
	{
		return notes.getValue();
	}

	/**
	 * Returns the enum field's value as a string. The matching setter passes a string back the
	 * same way.
	 */
	public String getPreferredDeliveryMethod()
	{
		return preferredDeliveryMethod.getValue();
	}

	public int getShipToAddressCount()
	{
		return shipToAddresses.size();
	}

	public String getShipToAddress(int index)
	{
		// An index below 0 or at least the list size yields "" instead of throwing. For example,
		// with 2 addresses, index 2 returns "".
		if ((index >= 0) && (index < shipToAddresses.getList().size()))
			return ((AddressField)shipToAddresses.getList().get(index)).getAddress();
		return "";
	}

	public int getAdditionalNotesCount()
	{
		return additionalNotes.size();
	}

	public String getAdditionalNote(int index)
	{
		// Same bounds rule as for ship-to addresses: out of range returns "".
		if ((index >= 0) && (index < additionalNotes.getList().size()))
			return ((AdditionalNote)additionalNotes.getList().get(index)).getNote();
		return "";
	}

	public int getAdditionalContactRefCount()
	{
		return additionalContactRefs.size();
	}

	public String getAdditionalContactName(int index)
	{
		// This accessor and the three that follow do no bounds check of their own in this class.
		// getConfig checks the index before calling them.
		return additionalContactRefs.getName(index);
	}

	public String getAdditionalContactValue(int index)
	{
		return additionalContactRefs.getValue(index);
	}

	public int getContactsRetCount()
	{
		return contactsRets.size();
	}

	public String getContactsRet(int index)
	{
		return contactsRets.getContact(index);
	}

	public void setBillingAddress(String value)
		throws AsnException
	{
		billingAddress.setAddress(value);
	}

	public void setShippingAddress(String value)
		throws AsnException
	{
		shippingAddress.setAddress(value);
	}

	public void setPhone(String value)
		throws AsnException
	{
		phone.setValue(value);
	}

	public void setAltPhone(String value)
		throws AsnException
	{
		altPhone.setValue(value);
	}

	public void setFax(String value)
		throws AsnException
	{
		fax.setValue(value);
	}

	public void setEmail(String value)
		throws AsnException
	{
		email.setValue(value);
	}

	public void setCc(String value)
		throws AsnException
	{
		cc.setValue(value);
	}

	public void setTaxCodeFullName(String value)
		throws AsnException
	{
		taxCode.setFullName(value);
	}

	public void setTaxCodeListId(String value)
		throws AsnException
	{
		taxCode.setListId(value);
	}

	public void setTaxItemFullName(String value)
		throws AsnException
	{
		taxItem.setFullName(value);
	}

	public void setTaxItemListId(String value)
		throws AsnException
	{
		taxItem.setListId(value);
	}

	public void setResaleNumber(String value)
		throws AsnException
	{
		resaleNumber.setValue(value);
	}

	public void setCreditLimit(String value)
		throws AsnException
	{
		creditLimit.setValue(value);
	}

	public void setAccountNumber(String value)
		throws AsnException
	{
		accountNumber.setValue(value);
	}

	public void setCustomerTypeFullName(String value)
		throws AsnException
	{
		customerType.setFullName(value);
	}

	public void setCustomerTypeListId(String value)
		throws AsnException
	{
		customerType.setListId(value);
	}

	public void setTermsFullName(String value)
		throws AsnException
	{
		terms.setFullName(value);
	}

	public void setTermsListId(String value)
		throws AsnException
	{
		terms.setListId(value);
	}

	public void setSalesRepFullName(String value)
		throws AsnException
	{
		salesRep.setFullName(value);
	}

	public void setSalesRepListId(String value)
		throws AsnException
	{
		salesRep.setListId(value);
	}

	public void setNotes(String value)
		throws AsnException
	{
		notes.setValue(value);
	}

	public void setPreferredDeliveryMethod(String value)
		throws AsnException
	{
		preferredDeliveryMethod.setValue(value);
	}

	public void removeShipToAddress(int index)
		throws AsnException
	{
		// Index handling is left entirely to removeAt.
		shipToAddresses.removeAt(index);
	}

	public void setShipToAddress(int index, String value)
		throws AsnException
	{
		// An out-of-range index is ignored without error.
		if ((index >= 0) && (index < shipToAddresses.size()))
			((AddressField)shipToAddresses.getList().get(index)).setAddress(value);
	}

	public void removeAdditionalNote(int index)
		throws AsnException
	{
		additionalNotes.removeAt(index);
	}

	public void setAdditionalNote(int index, String value)
		throws AsnException
	{
		// Out-of-range indexes are ignored. For a valid index, the note is marked changed
		// explicitly after being stored.
		if ((index >= 0) && (index < additionalNotes.size()))
		{
			AdditionalNote tempNote = (AdditionalNote)additionalNotes.getList().get(index);
			tempNote.setNote(value);
			tempNote.setChanged(true);
		}
	}

	/**
	 * Unlike the other remove methods, these declare no AsnException.
	 */
	public void removeAdditionalContactRef(int index)
	{
		additionalContactRefs.removeAt(index);
	}

	public void setAdditionalContactName(int index, String value)
	{
		additionalContactRefs.setName(index, value);
	}

	public void setAdditionalContactValue(int index, String value)
	{
		additionalContactRefs.setValue(index, value);
	}

	public void removeContactsRet(int index)
	{
		contactsRets.removeAt(index);
	}

	public void setContactsRet(int index, String value)
	{
		contactsRets.setContact(index, value);
	}

	public void setIncludePreferredDeliveryMethod(boolean include)
	{
		includePreferredDeliveryMethod = include;
		// Mode 1 when included and 0 otherwise, so the flag and the field's mode never disagree.
		if (includePreferredDeliveryMethod)
			preferredDeliveryMethod.setMode(1);
		else
			preferredDeliveryMethod.setMode(0);
	}

	public boolean isIncludePreferredDeliveryMethod()
	{
		return includePreferredDeliveryMethod;
	}

	@Override
	protected void postParse(XmlValueReader reader)
		throws AsnException
	{
		// The reader is passed to writeTo on the ship-to addresses, additional notes, contact refs
		// and contacts lists, in that order.
		shipToAddresses.writeTo(reader);
		additionalNotes.writeTo(reader);
		additionalContactRefs.writeTo(reader);
		contactsRets.writeTo(reader);
	}

	@Override
	protected String getConfig(AccessContext access)
		throws AsnException
	{
		// Each recognised name is read when access.isGet() is true and written otherwise. A write
		// always returns "".
		if (access.nameIs("PrintAs"))
		{
			if (access.isGet())
				return printAs.getValue();
			printAs.setValue(access.getValue());
			return "";
		}
		if (access.nameIs("PreferredDeliveryMethod"))
		{
			if (access.isGet())
				return getPreferredDeliveryMethod();
			setPreferredDeliveryMethod(access.getValue());
			return "";
		}
		if (access.nameIs("ShipToAddressCount"))
		{
			if (access.isGet())
				return "" + getShipToAddressCount();
			// For the count names, a write does not set the count. It removes the entry at the
			// given integer index, so writing 0 removes the first ship-to address.
			removeShipToAddress(access.getIntValue());
			return "";
		}
		if (access.nameIs("ShipToAddressAggregate"))
		{
			// Aggregate names address one entry by access index. Out-of-range reads give "" and
			// out-of-range writes are dropped by the setter.
			int tempIndex = access.getIndex();
			if (access.isGet())
				return getShipToAddress(tempIndex);
			setShipToAddress(tempIndex, access.getValue());
			return "";
		}
		if (access.nameIs("AdditionalNotesCount"))
		{
			if (access.isGet())
				return "" + getAdditionalNotesCount();
			removeAdditionalNote(access.getIntValue());
			return "";
		}
		if (access.nameIs("AdditionalNotesAggregate"))
		{
			int tempIndex = access.getIndex();
			if (access.isGet())
				return getAdditionalNote(tempIndex);
			setAdditionalNote(tempIndex, access.getValue());
			return "";
		}
		if (access.nameIs("Cc"))
		{
			if (access.isGet())
				return getCc();
			setCc(access.getValue());
			return "";
		}
		if (access.nameIs("IncludePreferredDeliveryMethod"))
		{
			if (access.isGet())
				return "" + isIncludePreferredDeliveryMethod();
			setIncludePreferredDeliveryMethod(access.getBooleanValue());
			return "";
		}
		if (access.nameIs("ClassId"))
		{
			if (access.isGet())
				return getClassListId();
			setClassListId(access.getValue());
			return "";
		}
		if (access.nameIs("ClassName"))
		{
			if (access.isGet())
				return getClassFullName();
			setClassFullName(access.getValue());
			return "";
		}
		if (access.nameIs("AdditionalContactRefCount"))
		{
			if (access.isGet())
				return "" + getAdditionalContactRefCount();
			removeAdditionalContactRef(access.getIntValue());
			return "";
		}
		if (access.nameIs("AdditionalContactRefContactName"))
		{
			int tempIndex = access.getIndex();
			// Out-of-range indexes return "" for both reads and writes, because the contact
			// accessors are called without a check of their own.
			if ((tempIndex < 0) || (tempIndex >= getAdditionalContactRefCount()))
				return "";
			if (access.isGet())
				return getAdditionalContactName(tempIndex);
			setAdditionalContactName(tempIndex, access.getValue());
			return "";
		}
		if (access.nameIs("AdditionalContactRefContactValue"))
		{
			int tempIndex = access.getIndex();
			if ((tempIndex < 0) || (tempIndex >= getAdditionalContactRefCount()))
				return "";
			if (access.isGet())
				return getAdditionalContactValue(tempIndex);
			setAdditionalContactValue(tempIndex, access.getValue());
			return "";
		}
		if (access.nameIs("ContactsRetCount"))
		{
			if (access.isGet())
				return "" + getContactsRetCount();
			removeContactsRet(access.getIntValue());
			return "";
		}
		if (access.nameIs("ContactsRetAggregate"))
		{
			int tempIndex = access.getIndex();
			// Same bounds guard as the contact-ref names, applied to the contacts list.
			if ((tempIndex < 0) || (tempIndex >= getContactsRetCount()))
				return "";
			if (access.isGet())
				return getContactsRet(tempIndex);
			setContactsRet(tempIndex, access.getValue());
			return "";
		}
		if (access.nameIs("SendContactsRet"))
		{
			// The enabled flag of contactsRets is returned as "true" or "false".
			if (access.isGet())
				return "" + contactsRets.isEnabled();
			contactsRets.setEnabled(access.getBooleanValue());
			return "";
		}
		if (access.nameIs("OmitEmptyAddressFields"))
		{
			if (access.isGet())
				return "" + omitEmptyAddressFields;
			// Stores the flag and pushes it to the same three address fields that initFields
			// configured.
			omitEmptyAddressFields = access.getBooleanValue();
			billingAddress.setOmitEmpty(omitEmptyAddressFields);
			shippingAddress.setOmitEmpty(omitEmptyAddressFields);
			shipToAddresses.setOmitEmpty(omitEmptyAddressFields);
			return "";
		}
		// Names not handled above go to the superclass, which decides both the result and any side
		// effects.
		return super.getConfig(access);
	}
}

package CalnoFen;

/**
 * The name of a contact person as one text, over the fields that hold it: the contact field when it is set,
 * else "Salutation FirstName MiddleName LastName" from the name parts.
 */
class PersonNameField
{
	private final LimitedStringField contact;
	private final LimitedStringField salutation;
	private final LimitedStringField firstName;
	private final LimitedStringField middleName;
	private final LimitedStringField lastName;

	PersonNameField(LimitedStringField contact, LimitedStringField salutation, LimitedStringField firstName,
			LimitedStringField middleName, LimitedStringField lastName)
	{
		this.contact = contact;
		this.salutation = salutation;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
	}

	String getPersonName()
	{
		if (contact.getValue().length() > 0)
			return contact.getValue();
		StringBuilder sb = new StringBuilder();
		for (LimitedStringField part : new LimitedStringField[] { salutation, firstName, middleName, lastName })
			if (part.getValue().length() > 0)
				sb.append(sb.length() > 0 ? " " : "").append(part.getValue());
		return sb.toString();
	}

	/** Sets the contact person's name (the name parts are left as they are). */
	void setPersonName(String name) throws AsnException
	{
		contact.setValue(name);
	}
}

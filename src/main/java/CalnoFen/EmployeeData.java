package CalnoFen;

/**
 * Employee bean: the employee record with its payroll information (pay period, earnings, sick and vacation hours).
 */
public class EmployeeData extends QbxmlBean
{
	public EmployeeData()
	{
	}

	@Override
	String getObjectName()
	{
		return "Employee";
	}

	@Override
	boolean isTransaction()
	{
		return false;
	}

	@Override
	String getDefaultLineKind()
	{
		return "Earnings";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "IsActive", "Salutation", "FirstName", "MiddleName", "LastName", "Name", "JobTitle", "Department", "EmployeeAddress", "PrintAs", "Phone", "Mobile", "Pager", "AltPhone", "Fax", "SSN", "Email", "EmployeeType", "Gender", "HiredDate", "OriginalHireDate", "ReleasedDate", "BirthDate", "AccountNumber", "Notes", "BillingRateRef" };
	}

	static final String[] EMPLOYEE_TYPES = { "", "Regular", "Officer", "Statutory", "Owner" };
	static final String[] GENDERS = { "", "Male", "Female" };
	static final String[] PAY_PERIODS = { "", "Daily", "Weekly", "Biweekly", "Semimonthly", "Monthly", "Quarterly", "Yearly" };
	static final String[] ACCRUAL_PERIODS = { "", "BeginningOfYear", "EveryHourOnPaycheck", "EveryPaycheck" };
	static final String[] TIME_DATA = { "", "UseTimeData", "DoNotUseTimeData" };

	@Override
	String getLineContainer()
	{
		return "EmployeePayrollInfo";
	}

	@Override
	boolean isLineElement(String name)
	{
		return name.equals("Earnings");
	}

	@Override
	String lineElement(String kind, String suffix)
	{
		return "Earnings";
	}

	@Override
	String[] getLineOrder(String kind)
	{
		return kind == null ? new String[] { "PayPeriod", "ClassRef", "ClearEarnings" } : new String[] { "PayrollItemWageRef", "Rate", "RatePercent" };
	}

	public void addEarnings()
	{
		addLine("Earnings");
	}

	public String addOption(String a0)
	{
		return config(a0);
	}

	public void clearEarnings()
	{
		clearLines(null);
	}

	public String getAccountNumber()
	{
		return val("AccountNumber");
	}

	public String getAddress()
	{
		return xmlOf("EmployeeAddress");
	}

	public String getAltPhone()
	{
		return val("AltPhone");
	}

	public int getEarningsCount()
	{
		return getLineCount("Earnings");
	}

	public String getEarningsRate(int index)
	{
		return getLine("Earnings", index, "Rate");
	}

	public String getEarningsRatePercent(int index)
	{
		return getLine("Earnings", index, "RatePercent");
	}

	public String getEarningsWageId(int index)
	{
		return getLine(null, index, "PayrollItemWageRef/ListID");
	}

	public String getEarningsWageName(int index)
	{
		return getLine(null, index, "PayrollItemWageRef/FullName");
	}

	public String getEmail()
	{
		return val("Email");
	}

	public int getEmployeeType()
	{
		return code("EmployeeType", EMPLOYEE_TYPES);
	}

	public int getGender()
	{
		return code("Gender", GENDERS);
	}

	public String getHiredDate()
	{
		return val("HiredDate");
	}

	public String getName()
	{
		return val("Name");
	}

	public String getNotes()
	{
		return val("Notes");
	}

	public int getPayPeriod()
	{
		return code("EmployeePayrollInfo/PayPeriod", PAY_PERIODS);
	}

	public String getPayrollClassId()
	{
		return val("EmployeePayrollInfo/ClassRef/ListID");
	}

	public String getPayrollClassName()
	{
		return val("EmployeePayrollInfo/ClassRef/FullName");
	}

	public String getPhone()
	{
		return val("Phone");
	}

	public String getReleasedDate()
	{
		return val("ReleasedDate");
	}


	public int getSickAccrualPeriod()
	{
		return code("EmployeePayrollInfo/SickHours/AccrualPeriod", ACCRUAL_PERIODS);
	}

	public String getSickAccrualStartDate()
	{
		return val("EmployeePayrollInfo/SickHours/AccrualStartDate");
	}

	public String getSickAccrued()
	{
		return val("EmployeePayrollInfo/SickHours/HoursAccrued");
	}

	public String getSickAvailable()
	{
		return val("EmployeePayrollInfo/SickHours/HoursAvailable");
	}

	public String getSickMaximum()
	{
		return val("EmployeePayrollInfo/SickHours/MaximumHours");
	}

	public String getSickUsed()
	{
		return val("EmployeePayrollInfo/SickHours/HoursUsed");
	}

	public String getSsn()
	{
		return val("SSN");
	}

	public int getTimeDataForPaychecks()
	{
		return code("EmployeePayrollInfo/UseTimeDataToCreatePaychecks", TIME_DATA);
	}

	public int getVacationAccrualPeriod()
	{
		return code("EmployeePayrollInfo/VacationHours/AccrualPeriod", ACCRUAL_PERIODS);
	}

	public String getVacationAccrualStartDate()
	{
		return val("EmployeePayrollInfo/VacationHours/AccrualStartDate");
	}

	public String getVacationAccrued()
	{
		return val("EmployeePayrollInfo/VacationHours/HoursAccrued");
	}

	public String getVacationAvailable()
	{
		return val("EmployeePayrollInfo/VacationHours/HoursAvailable");
	}

	public String getVacationMaximum()
	{
		return val("EmployeePayrollInfo/VacationHours/MaximumHours");
	}

	public String getVacationUsed()
	{
		return val("EmployeePayrollInfo/VacationHours/HoursUsed");
	}

	public boolean isActive()
	{
		return getBoolean("IsActive");
	}

	public boolean isSickYearlyReset()
	{
		return getBoolean("EmployeePayrollInfo/SickHours/IsResettingHoursEachNewYear");
	}

	public boolean isVacationYearlyReset()
	{
		return getBoolean("EmployeePayrollInfo/VacationHours/IsResettingHoursEachNewYear");
	}

	public void prepareAdd()
	{
		add();
	}

	public void prepareQuery()
	{
		delete();
	}

	public void prepareUpdate()
	{
		update();
	}

	public void removeEarnings(int index)
	{
		removeLine(null, index);
	}

	public void setAccountNumber(String value)
	{
		set("AccountNumber", value);
	}

	public void setActive(boolean value)
	{
		set("IsActive", value);
	}

	public void setAddress(String value)
	{
		putXml("EmployeeAddress", value);
	}

	public void setAltPhone(String value)
	{
		set("AltPhone", value);
	}

	public void setEarningsRate(int index, String value)
	{
		setLine("Earnings", index, "Rate", value);
	}

	public void setEarningsRatePercent(int index, String value)
	{
		setLine("Earnings", index, "RatePercent", value);
	}

	public void setEarningsWageId(int index, String value)
	{
		setLine(null, index, "PayrollItemWageRef/ListID", value);
	}

	public void setEarningsWageName(int index, String value)
	{
		setLine(null, index, "PayrollItemWageRef/FullName", value);
	}

	public void setEmail(String value)
	{
		set("Email", value);
	}

	public void setEmployeeType(int value)
	{
		setCode("EmployeeType", value, EMPLOYEE_TYPES);
	}

	public void setGender(int value)
	{
		setCode("Gender", value, GENDERS);
	}

	public void setHiredDate(String value)
	{
		set("HiredDate", value);
	}

	public void setName(String value)
	{
		set("Name", value);
	}

	public void setNotes(String value)
	{
		set("Notes", value);
	}

	public void setPayPeriod(int value)
	{
		setCode("EmployeePayrollInfo/PayPeriod", value, PAY_PERIODS);
	}

	public void setPayrollClassId(String value)
	{
		set("EmployeePayrollInfo/ClassRef/ListID", value);
	}

	public void setPayrollClassName(String value)
	{
		set("EmployeePayrollInfo/ClassRef/FullName", value);
	}

	public void setPhone(String value)
	{
		set("Phone", value);
	}

	public void setQueryFilter(String id)
	{
		get(id);
	}

	public void setReleasedDate(String value)
	{
		set("ReleasedDate", value);
	}

	public void setRetFilter(String id)
	{
		getByName(id);
	}

	public void setSickAccrualPeriod(int value)
	{
		setCode("EmployeePayrollInfo/SickHours/AccrualPeriod", value, ACCRUAL_PERIODS);
	}

	public void setSickAccrualStartDate(String value)
	{
		set("EmployeePayrollInfo/SickHours/AccrualStartDate", value);
	}

	public void setSickAccrued(String value)
	{
		set("EmployeePayrollInfo/SickHours/HoursAccrued", value);
	}

	public void setSickAvailable(String value)
	{
		set("EmployeePayrollInfo/SickHours/HoursAvailable", value);
	}

	public void setSickMaximum(String value)
	{
		set("EmployeePayrollInfo/SickHours/MaximumHours", value);
	}

	public void setSickUsed(String value)
	{
		set("EmployeePayrollInfo/SickHours/HoursUsed", value);
	}

	public void setSickYearlyReset(boolean value)
	{
		set("EmployeePayrollInfo/SickHours/IsResettingHoursEachNewYear", value);
	}

	public void setSsn(String value)
	{
		set("SSN", value);
	}

	public void setTimeDataForPaychecks(int value)
	{
		setCode("EmployeePayrollInfo/UseTimeDataToCreatePaychecks", value, TIME_DATA);
	}

	public void setVacationAccrualPeriod(int value)
	{
		setCode("EmployeePayrollInfo/VacationHours/AccrualPeriod", value, ACCRUAL_PERIODS);
	}

	public void setVacationAccrualStartDate(String value)
	{
		set("EmployeePayrollInfo/VacationHours/AccrualStartDate", value);
	}

	public void setVacationAccrued(String value)
	{
		set("EmployeePayrollInfo/VacationHours/HoursAccrued", value);
	}

	public void setVacationAvailable(String value)
	{
		set("EmployeePayrollInfo/VacationHours/HoursAvailable", value);
	}

	public void setVacationMaximum(String value)
	{
		set("EmployeePayrollInfo/VacationHours/MaximumHours", value);
	}

	public void setVacationUsed(String value)
	{
		set("EmployeePayrollInfo/VacationHours/HoursUsed", value);
	}

	public void setVacationYearlyReset(boolean value)
	{
		set("EmployeePayrollInfo/VacationHours/IsResettingHoursEachNewYear", value);
	}

	public void setXml(String xml)
	{
		parseResponse(xml);
	}

}

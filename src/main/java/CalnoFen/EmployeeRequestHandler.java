package CalnoFen;

import java.util.Vector;

/**
 * Maps the fields of Employee requests to and from the employee data.
 */
public class EmployeeRequestHandler extends QbxmlRequestBuilder2
{
    /**
     * All input/output fields for Employee requests/operations.
     */
    public static String outputFields =
          "<output name='accountnumber'                 desc='The account number for this employee.'/>"
        + "<output name='name'                          desc='The name of the employee.'/>"
        + outputAddressXml("", "Employee")
        + "<output name='alternatephone'                desc='An alternate phone number for the employee.'/>"
        + "<output name='earningsid#'                   desc='Id of the employee earnings entry.'/>"
        + "<output name='earningsrate#'                 desc='Employee Earnings rate. "
        +                                                "Used for payroll. Format Float.'/>"
        + "<output name='earningsratepercent#'          desc='Employee Earnings ratepercent. "
        +                                                "Used for payroll. Format Float.'/>"
        + "<output name='earningswageid#'               desc='A reference id to the wage. "
        +                                                "Used for payroll.'/>"
        + "<output name='earningswagename#'             desc='A reference name to the wage. "
        +                                                "Used for payroll.'/>"
        + "<output name='email'                         desc='The email address of the employee.'/>"
        + "<output name='salutation'                    desc='A salutation, such as Mr., Mrs., etc.'/>"
        + "<output name='firstname'                     desc='First name of the employee.'/>"
        + "<output name='middleinitial'                 desc='Middle initial of the employee.'/>"
        + "<output name='lastname'                      desc='Last name of the employee.'/>"
        + "<output name='jobtitle'                      desc='Job title of the employee.'/>"
        + "<output name='employeetype'                  desc='The type of employee.'/>"
        + "<output name='gender'                        desc='The gender of the Employee: gMale or gFemale.'/>"
        + "<output name='hireddate'                     desc='The date the employee was hired.'/>"
        + "<output name='ssn'                           desc='The social security number for the employee.'/>"
        + "<output name='isactive'                      desc='This property indicates whether this object is "
        +                                                "currently enabled for use by QuickBooks.'/>"
        + "<output name='notes'                         desc='This property may contain any notes you wish to "
        +                                                "make concerning the transaction.'/>"
        + "<output name='payperiod'                     desc='Indicates how often employees are paid. The default"
        +                                                " value is whatever the QuickBooks user has set in the "
        +                                                "QuickBooks Employee Preferences.'/>"
        + "<output name='payrollclassid'                desc='A reference to the class into which this employee "
        +                                                "payroll falls. Id/Name Reference Properties.'/>"
        + "<output name='payrollclassname'              desc='A reference to the class into which this employee "
        +                                                "payroll falls. Id/Name Reference Properties.'/>"
        + "<output name='phone'                         desc='The phone number of the employee.'/>"
        + "<output name='printas'                       desc='The name to be printed.'/>"
        + "<output name='mobilephone'                   desc='The employees mobile phone number.'/>"
        + "<output name='pager'                         desc='The employee's pager number.'/>"
        + "<output name='pagerpin'                      desc='A personal identification number for the employees pager.'/>"
        + "<output name='fax'                           desc='The employees fax number.'/>"
        + "<output name='birthdate'                     desc='The employees date of birth.'/>"
        + "<output name='id'                            desc='A RefId is an alphanumerical identifier assigned "
        +                                                "by the server whenever an object is added to QuickBooks.'/>"
        + "<output name='releaseddate'                  desc='The date the employee was released (if he/she was released).'/>"
        + "<output name='timedataforpaychecks'          desc='Indicates whether time data is used to create "
        +                                                "paychecks for this employee.'/>"
        + "<output name='timecreated'                   desc='The time the employee was created.'/>"
        + "<output name='timemodified'                  desc='The time the employee was modified.'/>"
        + "<output name='editsequence'                  desc='An identifier for this copy of the object.'/>"
        + "<output name='sicktimeaccrualperiod'         desc='Sicktime hours accrual period.'/>"
        + "<output name='sicktimeaccrualstartdate'      desc='Sicktime accrual start date. "
        +                                                "Minimum QBXMLVersion \"5.0\". "
        +                                                "The standard formatting for dates is YYYY-MM-DD; "
        +                                                "i.e., September 2, 2002 is formatted as 2002-09-02.'/>"
        + "<output name='sicktimeaccrued'               desc='Sicktime hours accrued. Time is represented in hours "
        +                                                "followed by minutes, with the character \":\" "
        +                                                "(colon) separating them. For instance, two hours and thirty "
        +                                                "minutes is represented as \"2:30\". "
        +                                                "Seconds are not supported. "
        +                                                "The integrated application has no permission to access "
        +                                                "personal data. The QuickBooks administrator can grant "
        +                                                "permission to access personal data through the "
        +                                                "Integrated Application preferences.'/>"
        + "<output name='sicktimeavailable'             desc='Sicktime hours available. Time is represented in hours "
        +                                                "followed by minutes, with the character \":\" "
        +                                                "(colon) separating them. For instance, two hours and thirty "
        +                                                "minutes is represented as \"2:30\". "
        +                                                "Seconds are not supported. "
        +                                                "The integrated application has no permission to access "
        +                                                "personal data. The QuickBooks administrator can grant "
        +                                                "permission to access personal data through the "
        +                                                "Integrated Application preferences.'/>"
        + "<output name='sicktimemaximum'               desc='Sicktime maximum hours. Time is represented in hours "
        +                                                "followed by minutes, with the character \":\" (colon) separating them."
        +                                                " For instance, two hours and thirty minutes is represented as \"2:30\"."
        +                                                " Seconds are not supported'/>"
        + "<output name='sicktimeyearlyreset'        desc='Sicktime hours resets each year. Default false.'/>"
        + "<output name='sicktimeused'                  desc='Sicktime hours used. Time is represented in hours "
        +                                                "followed by minutes, with the character \":\" (colon) separating them."
        +                                                " For instance, two hours and thirty minutes is represented as \"2:30\"."
        +                                                " Seconds are not supported. "
        +                                                "Minimum QBXMLVersion \"5.0\". '/>"
        + "<output name='vacationtimeaccrualperiod'     desc='Vacationtime hours accrual period.'/>"
        + "<output name='vacationtimeaccrualstartdate ' desc='Vacationtime accrual start date. "
        +                                                "Minimum QBXMLVersion \"5.0\". "
        +                                                "The standard formatting for dates is YYYY-MM-DD; "
        +                                                "i.e., September 2, 2002 is formatted as 2002-09-02.'/>"
        + "<output name='vacationtimeaccrued'           desc='Vacationtime hours accrued. Time is represented in hours "
        +                                                "followed by minutes, with the character \":\" "
        +                                                "(colon) separating them. For instance, two hours and thirty "
        +                                                "minutes is represented as \"2:30\". "
        +                                                "Seconds are not supported.'/>"
        + "<output name='vacationtimeavailable'         desc='Vacationtime hours available. Time is represented in hours "
        +                                                "followed by minutes, with the character \":\" "
        +                                                "(colon) separating them. For instance, two hours and thirty "
        +                                                "minutes is represented as \"2:30\". "
        +                                                "Seconds are not supported.'/>"
        + "<output name='vacationtimemaximum'           desc='VacationTime maximum hours. Time is represented in "
        +                                                "hours followed by minutes, with the character \":\" "
        +                                                "(colon) separating them. For instance, two hours and thirty "
        +                                                "minutes is represented as \"2:30\". "
        +                                                "Seconds are not supported.'/>"
        + "<output name='vacationtimeyearlyreset'    desc='Vacationtime hours resets each year. Default false.'/>"
        + "<output name='vacationtimeused'              desc='Vacationtime hours used. Time is represented in hours "
        +                                                "followed by minutes, with the character \":\" "
        +                                                "(colon) separating them. For instance, two hours and thirty "
        +                                                "minutes is represented as \"2:30\". "
        +                                                "Seconds are not supported. Minimum QBXMLVersion \"5.0\".'/>"
        + customFieldOutputDoc;

    /**
     * Update earnings.
     * @param   request      qbxml request
     * @param   employee     employee
     * @exception  ProcessingException  error
     */
    private void applyEarningsItems(QbRequest request, EmployeeData employee)
          throws ProcessingException
    {
        /* find the number of earnings*/
        int earningscount = 0;
        if (getOperation() == 1)
        {
            /* update*/
            earningscount = request.getInputCount("earningsbehavior");
        }
        else if (getOperation() == 0)
        {
            /* add*/
            int wagenamecount = request.getInputCount("earningswagename");
            int wageidcount = request.getInputCount("earningswageid");
            earningscount = ((wagenamecount > wageidcount) ? wagenamecount : wageidcount);
            /* clear earnings before any add*/
            employee.clearEarnings();
        }

        /* set up earnings*/
        for (int earningsloc = 0; earningsloc < earningscount; earningsloc++)
        {
            /* get input fields from qbXML request*/
            String earningsid = request.getIndexedInput("earningsid", earningsloc);
            String earningswagename = request.getIndexedInput("earningswagename", earningsloc);
            String earningswageid = request.getIndexedInput("earningswageid", earningsloc);
            String earningsratepercent =
                  request.getIndexedInput("earningsratepercent", earningsloc);
            String earningsrate = request.getIndexedInput("earningsrate", earningsloc);
            String earningsbehavior = request.getIndexedInput("earningsbehavior", earningsloc);

            int whichearnings = earningsloc;

            /* when updating, the behavior decides between add, update and delete*/
            if (getOperation() == 1)
            {
                if (StringUtils.isEmpty(earningsbehavior))
                {
                    throw ErrorFactory.create(393218, ErrorCategory.SQL,
                          "The earningsbehavior must be specified for updating earnings.");
                }

                if (earningsbehavior.toUpperCase().equals("ADD"))
                {
                    whichearnings = employee.getEarningsCount();
                    employee.addEarnings();
                }
                else
                {
                    if (StringUtils.isEmpty(earningsid))
                    {
                        throw ErrorFactory.create(393218, ErrorCategory.SQL,
                              "The earningsid must be specified to update or delete earnings items.");
                    }

                    int requestedindex = -1;
                    try
                    {
                        requestedindex = Integer.parseInt(earningsid);
                        whichearnings = requestedindex;
                    }
                    catch (Exception e)
                    {
                        /* not a number, rejected below*/
                    }

                    if ((requestedindex == -1) ||
                        (requestedindex >= employee.getEarningsCount()))
                    {
                        throw ErrorFactory.create(393220,
                                                  ErrorCategory.SQL,
                                                  "The earningsid {0} is not a proper id.",
                                                  earningsid);
                    }
                }

                if (earningsbehavior.toUpperCase().equals("DELETE"))
                {
                    employee.removeEarnings(whichearnings);
                    continue;
                }
            }
            /* validate input for add actions*/
            else if (getOperation() == 0)
            {
                if (StringUtils.isEmpty(earningswagename) &&
                    StringUtils.isEmpty(earningswageid))
                {
                    throw ErrorFactory.create(393218, ErrorCategory.SQL,
                          "Either the earningswagename or the earningswageid must be provided.");
                }

                employee.addEarnings();
            }

            /* set earnings*/
            if (isSpecified(earningsrate))
            {
                employee.setEarningsRate(whichearnings,
                            formatDecimal(earningsrate, 5));
            }

            /* set earnings*/
            if (isSpecified(earningsratepercent))
            {
                employee.setEarningsRatePercent(whichearnings,
                                  formatDecimal(earningsratepercent, 5));
            }

            if (!StringUtils.isEmpty(earningswageid))
            {
                employee.setEarningsWageId(whichearnings, earningswageid);
            }

            if (!StringUtils.isEmpty(earningswagename))
            {
                employee.setEarningsWageName(whichearnings, earningswagename);
            }
        }

        /* clear all earnings*/
        if ((getOperation() == 1) && (earningscount > 0) &&
            (employee.getEarningsCount() == 0))
        {
            employee.config("ClearEarningsFlag=True");
        }
    }

    /**
     * populates employee with fields from request
     * @param   request      qbxml request
     * @param   employee     employee
     * @exception  ProcessingException  error
     */
    protected void populateEmployee(QbRequest request, EmployeeData employee)
          throws ProcessingException
    {
        if (!StringUtils.isEmpty(request.getInput("name")))
        {
            employee.setName(request.getInput("name"));
        }

        if (isSpecified(request.getInput("accountnumber")))
        {
            employee.setAccountNumber(request.getInput("accountnumber"));
        }

        /* set address*/
        employee.setAddress(buildAddress(request, "", employee.getAddress()));

        if (isSpecified(request.getInput("alternatephone")))
        {
            employee.setAltPhone(request.getInput("alternatephone"));
        }

        if (isSpecified(request.getInput("email")))
        {
            employee.setEmail(request.getInput("email"));
        }

        if (isSpecified(request.getInput("salutation")))
        {
            employee.config("Salutation=" + request.getInput("salutation"));
        }

        if (isSpecified(request.getInput("firstname")))
        {
            employee.config("FirstName=" + request.getInput("firstname"));
        }

        if (isSpecified(request.getInput("middleinitial")))
        {
            employee.config("MiddleInitial=" + request.getInput("middleinitial"));
        }

        if (isSpecified(request.getInput("lastname")))
        {
            employee.config("LastName=" + request.getInput("lastname"));
        }

        if (isSpecified(request.getInput("jobtitle")))
        {
            employee.config("JobTitle=" + request.getInput("jobtitle"));
        }

        if (!StringUtils.isEmpty(request.getInput("employeetype")))
        {
            String val = request.getInput("employeetype").toLowerCase();
            if (val.equals("unspecified"))
            {
                employee.setEmployeeType(0);
            }
            else if (val.equals("regular"))
            {
                employee.setEmployeeType(1);
            }
            else if (val.equals("officer"))
            {
                employee.setEmployeeType(2);
            }
            else if (val.equals("statutory"))
            {
                employee.setEmployeeType(3);
            }
            else if (val.equals("owner"))
            {
                employee.setEmployeeType(4);
            }
            else if (val.equals("etunspecified"))
            {
                employee.setEmployeeType(0);
            }
            else if (val.equals("etregular"))
            {
                employee.setEmployeeType(1);
            }
            else if (val.equals("etofficer"))
            {
                employee.setEmployeeType(2);
            }
            else if (val.equals("etstatutory"))
            {
                employee.setEmployeeType(3);
            }
            else if (val.equals("etowner"))
            {
                employee.setEmployeeType(4);
            }
            else
            {
                throw ErrorFactory.create(393220,
                                          ErrorCategory.SQL,
                                          "Unknown {0}. Please set one of the following: {1}.",
                                          "EmployeeType",
                                          "Unspecified, Regular, Officer, Statutory, Owner");
            }
        }

        if (!StringUtils.isEmpty(request.getInput("gender")))
        {
            String val = request.getInput("gender").toLowerCase();
            if (val.equals("unspecified"))
            {
                employee.setGender(0);
            }
            else if (val.equals("male"))
            {
                employee.setGender(1);
            }
            else if (val.equals("female"))
            {
                employee.setGender(2);
            }
            else if (val.equals("gunspecified"))
            {
                employee.setGender(0);
            }
            else if (val.equals("gmale"))
            {
                employee.setGender(1);
            }
            else if (val.equals("gfemale"))
            {
                employee.setGender(2);
            }
            else
            {
                throw ErrorFactory.create(393220,
                                          ErrorCategory.SQL,
                                          "Unknown {0}. Please set one of the following: {1}.",
                                          "Gender",
                                          "Unspecified, Male, Female");
            }
        }

        if (isSpecified(request.getInput("hireddate")))
        {
            employee.setHiredDate(toQbDate(request.getInput("hireddate")));
        }

        if (!StringUtils.isEmpty(request.getInput("isactive")))
        {
            employee.setActive(BooleanParser.parse(request.getInput("isactive")));
        }

        if (isSpecified(request.getInput("notes")))
        {
            employee.setNotes(request.getInput("notes"));
        }

        if (!StringUtils.isEmpty(request.getInput("payperiod")))
        {
            String val = request.getInput("payperiod").toLowerCase();
            if (val.equals("daily"))
            {
                employee.setPayPeriod(1);
            }
            else if (val.equals("weekly"))
            {
                employee.setPayPeriod(2);
            }
            else if (val.equals("biweekly"))
            {
                employee.setPayPeriod(3);
            }
            else if (val.equals("semimonthly"))
            {
                employee.setPayPeriod(4);
            }
            else if (val.equals("monthly"))
            {
                employee.setPayPeriod(5);
            }
            else if (val.equals("quarterly"))
            {
                employee.setPayPeriod(6);
            }
            else if (val.equals("yearly"))
            {
                employee.setPayPeriod(7);
            }
            else if (val.equals("ppdaily"))
            {
                employee.setPayPeriod(1);
            }
            else if (val.equals("ppweekly"))
            {
                employee.setPayPeriod(2);
            }
            else if (val.equals("ppbiweekly"))
            {
                employee.setPayPeriod(3);
            }
            else if (val.equals("ppsemimonthly"))
            {
                employee.setPayPeriod(4);
            }
            else if (val.equals("ppmonthly"))
            {
                employee.setPayPeriod(5);
            }
            else if (val.equals("ppquarterly"))
            {
                employee.setPayPeriod(6);
            }
            else if (val.equals("ppyearly"))
            {
                employee.setPayPeriod(7);
            }
            else
            {
                throw ErrorFactory.create(393220,
                                          ErrorCategory.SQL,
                                          "Unknown {0}. Please set one of the following: {1}.",
                                          "PayPeriod",
                                          "Daily, Weekly, Biweekly, Semimonthly, Monthly, Quarterly, Yearly");
            }
        }

        if (isSpecified(request.getInput("payrollclassid")))
        {
            employee.setPayrollClassId(request.getInput("payrollclassid"));
        }

        if (isSpecified(request.getInput("payrollclassname")))
        {
            employee.setPayrollClassName(request.getInput("payrollclassname"));
        }

        if (isSpecified(request.getInput("phone")))
        {
            employee.setPhone(request.getInput("phone"));
        }

        if (isSpecified(request.getInput("releaseddate")))
        {
            employee.setReleasedDate(toQbDate(request.getInput("releaseddate")));
        }

        if (isSpecified(request.getInput("ssn")))
        {
            employee.setSsn(request.getInput("ssn"));
        }

        if (isSpecified(request.getInput("printas")))
        {
            employee.config("PrintAs=" + request.getInput("printas"));
        }

        if (isSpecified(request.getInput("mobilephone")))
        {
            employee.config("Mobile=" + request.getInput("mobilephone"));
        }

        if (isSpecified(request.getInput("pager")))
        {
            employee.config("Pager=" + request.getInput("pager"));
        }

        if (isSpecified(request.getInput("pagerpin")))
        {
            employee.config("PagerPIN=" + request.getInput("pagerpin"));
        }

        if (isSpecified(request.getInput("fax")))
        {
            employee.config("Fax=" + request.getInput("fax"));
        }

        if (isSpecified(request.getInput("birthdate")))
        {
            employee.config("BirthDate=" + toQbDate(request.getInput("birthdate")));
        }

        if (!StringUtils.isEmpty(request.getInput("uscitizen")))
        {
            String val = request.getInput("uscitizen").toLowerCase();
            if (val.equals("unspecified"))
            {
                employee.config("USCitizen=0");
            }
            else if (val.equals("yes"))
            {
                employee.config("USCitizen=1");
            }
            else if (val.equals("no"))
            {
                employee.config("USCitizen=2");
            }
        }

        if (!StringUtils.isEmpty(request.getInput("disabled")))
        {
            String val = request.getInput("disabled").toLowerCase();
            if (val.equals("unspecified"))
            {
                employee.config("Disabled=0");
            }
            else if (val.equals("yes"))
            {
                employee.config("Disabled=1");
            }
            else if (val.equals("no"))
            {
                employee.config("Disabled=2");
            }
        }

        if (!StringUtils.isEmpty(request.getInput("ethnicity")))
        {
            String val = request.getInput("ethnicity").toLowerCase();
            if (val.equals("unspecified"))
            {
                employee.config("Ethnicity=0");
            }
            else if (val.equals("americanindian"))
            {
                employee.config("Ethnicity=1");
            }
            else if (val.equals("asian"))
            {
                employee.config("Ethnicity=2");
            }
            else if (val.equals("black"))
            {
                employee.config("Ethnicity=3");
            }
            else if (val.equals("hawaiian"))
            {
                employee.config("Ethnicity=4");
            }
            else if (val.equals("hispanic"))
            {
                employee.config("Ethnicity=5");
            }
            else if (val.equals("white"))
            {
                employee.config("Ethnicity=6");
            }
            else if (val.equals("twoormoreraces"))
            {
                employee.config("Ethnicity=7");
            }
        }

        if (!StringUtils.isEmpty(request.getInput("formonfile")))
        {
            String val = request.getInput("formonfile").toLowerCase();
            if (val.equals("unspecified"))
            {
                employee.config("OnFile=0");
            }
            else if (val.equals("yes"))
            {
                employee.config("OnFile=1");
            }
            else if (val.equals("no"))
            {
                employee.config("OnFile=2");
            }
        }

        if (!StringUtils.isEmpty(request.getInput("usveteran")))
        {
            String val = request.getInput("usveteran").toLowerCase();
            if (val.equals("unspecified"))
            {
                employee.config("USVeteran=0");
            }
            else if (val.equals("yes"))
            {
                employee.config("USVeteran=1");
            }
            else if (val.equals("no"))
            {
                employee.config("USVeteran=2");
            }
        }

        if (!StringUtils.isEmpty(request.getInput("militarystatus")))
        {
            String val = request.getInput("militarystatus").toLowerCase();
            if (val.equals("unspecified"))
            {
                employee.config("MilitaryStatus=0");
            }
            else if (val.equals("active"))
            {
                employee.config("MilitaryStatus=1");
            }
            else if (val.equals("reserve"))
            {
                employee.config("MilitaryStatus=2");
            }
        }

        if (isSpecified(request.getInput("disabilitydescription")))
        {
            employee.config("DisablilityDesc=" +
                       request.getInput("disabilitydescription"));
        }

        if (!StringUtils.isEmpty(request.getInput("timedataforpaychecks")))
        {
            String val = request.getInput("timedataforpaychecks").toLowerCase();
            if (val.equals("usetimedata"))
            {
                employee.setTimeDataForPaychecks(1);
            }
            else if (val.equals("donotusetimedata"))
            {
                employee.setTimeDataForPaychecks(2);
            }
            else if (val.equals("tdusetimedata"))
            {
                employee.setTimeDataForPaychecks(1);
            }
            else if (val.equals("tddonotusetimedata"))
            {
                employee.setTimeDataForPaychecks(2);
            }
            else
            {
                throw ErrorFactory.create(393220,
                                          ErrorCategory.SQL,
                                          "Unknown {0}. Please set one of the following: {1}.",
                                          "TimeDataForPaychecks",
                                          "UseTimeData, DoNotUseTimeData");
            }
        }

        /* Sick time*/
        if (isSpecified(request.getInput("sicktimeaccrualperiod")) ||
            isSpecified(request.getInput("sicktimeaccrualstartdate")) ||
            isSpecified(request.getInput("sicktimeaccrued")) ||
            isSpecified(request.getInput("sicktimemaximum")) ||
            isSpecified(request.getInput("sicktimeavailable")) ||
            isSpecified(request.getInput("sicktimeused")))
        {
            String val = request.getInput("sicktimeaccrualperiod");
            if (!StringUtils.isEmpty(val))
            {
                if (val.equals("BeginningOfYear"))
                {
                    employee.setSickAccrualPeriod(1);
                }
                else if (val.equals("EveryHourOnPaycheck"))
                {
                    employee.setSickAccrualPeriod(2);
                }
                else if (val.equals("EveryPaycheck"))
                {
                    employee.setSickAccrualPeriod(3);
                }
            }

            if (isSpecified(request.getInput("sicktimeaccrualstartdate")))
            {
                employee.setSickAccrualStartDate(toQbDate(request.getInput("sicktimeaccrualstartdate")));
            }

            if (isSpecified(request.getInput("sicktimeaccrued")))
            {
                employee.setSickAccrued(request.getInput("sicktimeaccrued"));
            }

            if (isSpecified(request.getInput("sicktimemaximum")))
            {
                employee.setSickMaximum(request.getInput("sicktimemaximum"));
            }

            if (isSpecified(request.getInput("sicktimeavailable")))
            {
                employee.setSickAvailable(request.getInput("sicktimeavailable"));
            }

            if (isSpecified(request.getInput("sicktimeused")))
            {
                employee.setSickUsed(request.getInput("sicktimeused"));
            }

            val = request.getInput("sicktimeyearlyreset");
            if (!StringUtils.isEmpty(val))
            {
                employee.setSickYearlyReset(BooleanParser.parse(val));
            }
        }

        /* vacation time*/
        if (isSpecified(request.getInput("vacationtimeaccrualperiod")) ||
            isSpecified(request.getInput("vacationtimeaccrualstartdate")) ||
            isSpecified(request.getInput("vacationtimeaccrued")) ||
            isSpecified(request.getInput("vacationtimemaximum")) ||
            isSpecified(request.getInput("vacationtimeavailable")) ||
            isSpecified(request.getInput("vacationtimeused")))
        {
            String val = request.getInput("vacationtimeaccrualperiod");
            if (!StringUtils.isEmpty(val))
            {
                if (val.equals("BeginningOfYear"))
                {
                    employee.setVacationAccrualPeriod(1);
                }
                else if (val.equals("EveryHourOnPaycheck"))
                {
                    employee.setVacationAccrualPeriod(2);
                }
                else if (val.equals("EveryPaycheck"))
                {
                    employee.setVacationAccrualPeriod(3);
                }
            }

            if (isSpecified(request.getInput("vacationtimeaccrualstartdate")))
            {
                employee.setVacationAccrualStartDate(toQbDate(request.getInput("vacationtimeaccrualstartdate")));
            }

            if (isSpecified(request.getInput("vacationtimeaccrued")))
            {
                employee.setVacationAccrued(request.getInput("vacationtimeaccrued"));
            }

            if (isSpecified(request.getInput("vacationtimemaximum")))
            {
                employee.setVacationMaximum(request.getInput("vacationtimemaximum"));
            }

            if (isSpecified(request.getInput("vacationtimeavailable")))
            {
                employee.setVacationAvailable(request.getInput("vacationtimeavailable"));
            }

            if (isSpecified(request.getInput("vacationtimeused")))
            {
                employee.setVacationUsed(request.getInput("vacationtimeused"));
            }

            val = request.getInput("vacationtimeyearlyreset");
            if (!StringUtils.isEmpty(val))
            {
                employee.setVacationYearlyReset(BooleanParser.parse(val));
            }
        }

        /* set earnings*/
        applyEarningsItems(request, employee);
    }

    protected void addCustomFields(QbRequest request, EmployeeData employee)
          throws ProcessingException {
        int count = request.getInputCount("customfield_name");
        boolean didSubmit = false;
        employee.config("IncludeRetElements=ListID,EditSequence,DataExtRet");
        String lId = employee.getListId();
        if (count > 0) {
            /*
             * Query the current record first
             */
            applyQueryFilter(request, employee, lId);
        }
        for (int i = 0; i < count; i++) {
            String customfieldName = request.getIndexedInput("customfield_name", i);
            if (!StringUtils.isEmpty(customfieldName)) {
                String customfieldValue =
                      request.getIndexedInput("customfield_value", i);
                if (customfieldValue == null) {
                    customfieldValue = "";
                }
                employee.setCustomField(customfieldName, customfieldValue);
                didSubmit = true;
            }
        }
        if (didSubmit) {
            /*
             * Query again to return the record with the custom fields set
             */
            applyQueryFilter(request, employee, lId);
        }
    }

    protected void writeEmployee(QbRequest request, EmployeeData employee)
          throws ProcessingException {
        writeEmployeeFields(request, employee, new Vector<String>());
    }

    protected void writeEmployeeFields(QbRequest request,
                                       EmployeeData employee,
                                       Vector<String> filter)
          throws ProcessingException
    {
        logResponseXml(request, null, employee.getResponseData());
    	String output_item = request.getInput("outputitem");
        if(!StringUtils.isEmpty(output_item) && output_item.equals("earnings"))
        	writeEarnings(request, employee, true, filter);
        else
        {
        	writeSelectedFields(request, employee, filter);
            writeEarnings(request, employee, false, filter);
            request.endRecord();
        }
    }

    private void writeSelectedFields(QbRequest request, EmployeeData employee, Vector<String> filter) throws ProcessingException
    {
        int filtersize = filter.size();
        if ((filtersize == 0) || filter.contains("AccountNumber"))
        {
            request.setOutput("accountnumber", employee.getAccountNumber());
        }

        if ((filtersize == 0) || filter.contains("Name"))
        {
            if (!StringUtils.isEmpty(employee.getName()))
            {
                request.setOutput("name", employee.getName());
            }
        }

        if ((filtersize == 0) || filter.contains("Salutation"))
        {
            request.setOutput("salutation", employee.config("Salutation"));
        }

        if ((filtersize == 0) || filter.contains("FirstName"))
        {
            request.setOutput("firstname", employee.config("FirstName"));
        }

        if ((filtersize == 0) || filter.contains("MiddleName"))
        {
            request.setOutput("middleinitial", employee.config("MiddleInitial"));
        }

        if ((filtersize == 0) || filter.contains("LastName"))
        {
            request.setOutput("lastname", employee.config("LastName"));
        }

        if ((filtersize == 0) || filter.contains("JobTitle"))
        {
            request.setOutput("jobtitle", employee.config("JobTitle"));
        }

        if ((filtersize == 0) || filter.contains("EmployeeAddress"))
        {
            readAddressFields(request, "", employee.getAddress());
        }

        if ((filtersize == 0) || filter.contains("AltPhone"))
        {
            request.setOutput("alternatephone", employee.getAltPhone());
        }

        if ((filtersize == 0) || filter.contains("Email"))
        {
            request.setOutput("email", employee.getEmail());
        }

        if ((filtersize == 0) || filter.contains("EmployeeType"))
        {
            switch (employee.getEmployeeType())
            {
            case 0:
                request.setOutput("employeetype", "Unspecified");
                break;
            case 1:
                request.setOutput("employeetype", "Regular");
                break;
            case 2:
                request.setOutput("employeetype", "Officer");
                break;
            case 3:
                request.setOutput("employeetype", "Statutory");
                break;
            case 4:
                request.setOutput("employeetype", "Owner");
                break;
            default:
                break;
            }
        }

        if ((filtersize == 0) || filter.contains("Gender"))
        {
            switch (employee.getGender())
            {
            case 0:
                request.setOutput("gender", "Unspecified");
                break;
            case 1:
                request.setOutput("gender", "Male");
                break;
            case 2:
                request.setOutput("gender", "Female");
                break;
            default:
                break;
            }
        }

        if ((filtersize == 0) || filter.contains("HiredDate"))
        {
            if (!StringUtils.isEmpty(employee.getHiredDate()))
            {
                request.setOutput("hireddate", employee.getHiredDate());
            }
        }

        if ((filtersize == 0) || filter.contains("IsActive"))
        {
            request.setOutput("isactive", "" + employee.isActive());
        }

        if ((filtersize == 0) || filter.contains("Notes"))
        {
            request.setOutput("notes", employee.getNotes());
        }

        if ((filtersize == 0) || filter.contains("EmployeePayrollInfo"))
        {
            switch (employee.getPayPeriod())
            {
            case 0:
                request.setOutput("payperiod", "NotSet");
                break;
            case 1:
                request.setOutput("payperiod", "Daily");
                break;
            case 2:
                request.setOutput("payperiod", "Weekly");
                break;
            case 3:
                request.setOutput("payperiod", "Biweekly");
                break;
            case 4:
                request.setOutput("payperiod", "Semimonthly");
                break;
            case 5:
                request.setOutput("payperiod", "Monthly");
                break;
            case 6:
                request.setOutput("payperiod", "Quarterly");
                break;
            case 7:
                request.setOutput("payperiod", "Yearly");
                break;
            default:
                break;
            }

            switch (employee.getTimeDataForPaychecks())
            {
            case 0:
                request.setOutput("timedataforpaychecks", "NotSet");
                break;
            case 1:
                request.setOutput("timedataforpaychecks", "UseTimeData");
                break;
            case 2:
                request.setOutput("timedataforpaychecks", "DoNotUseTimeData");
                break;
            default:
                break;
            }

            request.setOutput("payrollclassid", employee.getPayrollClassId());
            request.setOutput("payrollclassname", employee.getPayrollClassName());
        }

        if ((filtersize == 0) || filter.contains("Phone"))
        {
            request.setOutput("phone", employee.getPhone());
        }

        if ((filtersize == 0) || filter.contains("SSN"))
        {
            request.setOutput("ssn", employee.getSsn());
        }

        if ((filtersize == 0) || filter.contains("ListID"))
        {
            request.setOutput("id", employee.getListId());
        }

        if ((filtersize == 0) || filter.contains("ReleasedDate"))
        {
            if (!StringUtils.isEmpty(employee.getReleasedDate()))
            {
                request.setOutput("releaseddate", employee.getReleasedDate());
            }
        }

        if ((filtersize == 0) || filter.contains("PrintAs"))
        {
            request.setOutput("printas", employee.config("PrintAs"));
        }

        if ((filtersize == 0) || filter.contains("Mobile"))
        {
            request.setOutput("mobilephone", employee.config("Mobile"));
        }

        if ((filtersize == 0) || filter.contains("Pager"))
        {
            request.setOutput("pager", employee.config("Pager"));
        }

        if ((filtersize == 0) || filter.contains("PagerPIN"))
        {
            request.setOutput("pagerpin", employee.config("PagerPIN"));
        }

        if ((filtersize == 0) || filter.contains("Fax"))
        {
            request.setOutput("fax", employee.config("Fax"));
        }

        if ((filtersize == 0) || filter.contains("BirthDate"))
        {
            if (!StringUtils.isEmpty(employee.config("BirthDate")))
            {
                request.setOutput("birthdate", employee.config("BirthDate"));
            }
        }

        if ((filtersize == 0) || filter.contains("USCitizen"))
        {
            switch (StringUtils.toInt(employee.config("USCitizen"), 0))
            {
            case 0:
                request.setOutput("uscitizen", "Unspecified");
                break;
            case 1:
                request.setOutput("uscitizen", "Yes");
                break;
            case 2:
                request.setOutput("uscitizen", "No");
                break;
            default:
                break;
            }
        }

        if ((filtersize == 0) || filter.contains("Disabled"))
        {
            switch (StringUtils.toInt(employee.config("Disabled"), 0))
            {
            case 0:
                request.setOutput("disabled", "Unspecified");
                break;
            case 1:
                request.setOutput("disabled", "Yes");
                break;
            case 2:
                request.setOutput("disabled", "No");
                break;
            default:
                break;
            }
        }

        if ((filtersize == 0) || filter.contains("OnFile"))
        {
            switch (StringUtils.toInt(employee.config("OnFile"), 0))
            {
            case 0:
                request.setOutput("formonfile", "Unspecified");
                break;
            case 1:
                request.setOutput("formonfile", "Yes");
                break;
            case 2:
                request.setOutput("formonfile", "No");
                break;
            default:
                break;
            }
        }

        if ((filtersize == 0) || filter.contains("USVeteran"))
        {
            switch (StringUtils.toInt(employee.config("USVeteran"), 0))
            {
            case 0:
                request.setOutput("usveteran", "Unspecified");
                break;
            case 1:
                request.setOutput("usveteran", "Yes");
                break;
            case 2:
                request.setOutput("usveteran", "No");
                break;
            default:
                break;
            }
        }

        if ((filtersize == 0) || filter.contains("MilitaryStatus"))
        {
            switch (StringUtils.toInt(employee.config("MilitaryStatus"), 0))
            {
            case 0:
                request.setOutput("militarystatus", "Unspecified");
                break;
            case 1:
                request.setOutput("militarystatus", "Active");
                break;
            case 2:
                request.setOutput("militarystatus", "Reserve");
                break;
            default:
                break;
            }
        }

        if ((filtersize == 0) || filter.contains("Ethnicity"))
        {
            switch (StringUtils.toInt(employee.config("Ethnicity"), 0))
            {
            case 0:
                request.setOutput("ethnicity", "Unspecified");
                break;
            case 1:
                request.setOutput("ethnicity", "AmericanIndian");
                break;
            case 2:
                request.setOutput("ethnicity", "Asian");
                break;
            case 3:
                request.setOutput("ethnicity", "Black");
                break;
            case 4:
                request.setOutput("ethnicity", "Hawaiian");
                break;
            case 5:
                request.setOutput("ethnicity", "Hispanic");
                break;
            case 6:
                request.setOutput("ethnicity", "White");
                break;
            case 7:
                request.setOutput("ethnicity", "TwoOrMoreRaces");
                break;
            default:
                break;
            }
        }

        if ((filtersize == 0) || filter.contains("DisabilityDesc"))
        {
            request.setOutput("disabilitydescription",
                      employee.config("DisabilityDesc"));
        }

        if ((filtersize == 0) || filter.contains("TimeCreated"))
        {
            if (!StringUtils.isEmpty(employee.config("TimeCreated")))
            {
                request.setOutput("timecreated", employee.config("TimeCreated"));
            }
        }

        if ((filtersize == 0) || filter.contains("TimeModified"))
        {
            if (!StringUtils.isEmpty(employee.config("TimeModified")))
            {
                request.setOutput("timemodified", employee.config("TimeModified"));
            }
        }

        if ((filtersize == 0) || filter.contains("EditSequence"))
        {
            request.setOutput("editsequence", employee.config("EditSequence"));
        }

        if ((filtersize == 0) || filter.contains("SickHours"))
        {
            if (employee.getSickAccrualPeriod() == 0)
            {
                request.setOutput("sicktimeaccrualperiod", "");
            }
            else if (employee.getSickAccrualPeriod() == 1)
            {
                request.setOutput("sicktimeaccrualperiod", "BeginningOfYear");
            }
            else if (employee.getSickAccrualPeriod() == 2)
            {
                request.setOutput("sicktimeaccrualperiod", "EveryHourOnPaycheck");
            }
            else if (employee.getSickAccrualPeriod() == 3)
            {
                request.setOutput("sicktimeaccrualperiod", "EveryPaycheck");
            }

            if (!StringUtils.isEmpty(employee.getSickAccrued()))
            {
                request.setOutput("sicktimeaccrued", employee.getSickAccrued());
            }

            if (!StringUtils.isEmpty(employee.getSickAvailable()))
            {
                request.setOutput("sicktimeavailable", employee.getSickAvailable());
            }

            if (!StringUtils.isEmpty(employee.getSickUsed()))
            {
                request.setOutput("sicktimeused", employee.getSickUsed());
            }

            if (!StringUtils.isEmpty(employee.getSickMaximum()))
            {
                request.setOutput("sicktimemaximum", employee.getSickMaximum());
            }

            if (!StringUtils.isEmpty(employee.getSickAccrualStartDate()))
            {
                request.setOutput("sicktimeaccrualstartdate",
                          employee.getSickAccrualStartDate());
            }

            request.setOutput("sicktimeyearlyreset",
                      employee.isSickYearlyReset() ? "true" : "false");
        }

        if ((filtersize == 0) || filter.contains("VacationHours"))
        {
            if (employee.getVacationAccrualPeriod() == 0)
            {
                request.setOutput("vacationtimeaccrualperiod", "");
            }
            else if (employee.getVacationAccrualPeriod() == 1)
            {
                request.setOutput("vacationtimeaccrualperiod", "BeginningOfYear");
            }
            else if (employee.getVacationAccrualPeriod() == 2)
            {
                request.setOutput("vacationtimeaccrualperiod", "EveryHourOnPaycheck");
            }
            else if (employee.getVacationAccrualPeriod() == 3)
            {
                request.setOutput("vacationtimeaccrualperiod", "EveryPaycheck");
            }

            if (!StringUtils.isEmpty(employee.getVacationAccrued()))
            {
                request.setOutput("vacationtimeaccrued", employee.getVacationAccrued());
            }

            if (!StringUtils.isEmpty(employee.getVacationAvailable()))
            {
                request.setOutput("vacationtimeavailable", employee.getVacationAvailable());
            }

            if (!StringUtils.isEmpty(employee.getVacationUsed()))
            {
                request.setOutput("vacationtimeused", employee.getVacationUsed());
            }

            if (!StringUtils.isEmpty(employee.getVacationMaximum()))
            {
                request.setOutput("vacationtimemaximum", employee.getVacationMaximum());
            }

            if (!StringUtils.isEmpty(employee.getVacationAccrualStartDate()))
            {
                request.setOutput("vacationtimeaccrualstartdate",
                          employee.getVacationAccrualStartDate());
            }

            request.setOutput("vacationtimeyearlyreset",
                      employee.isVacationYearlyReset() ? "true" : "false");
        }
        writeDataExtensions(request, employee.getResponseData());
    }

    private void writeEarnings(QbRequest request, EmployeeData employee, boolean response_per_earning, Vector<String> filter) throws ProcessingException
    {
        // find out how many earnings we have
        int earnings_count = employee.getEarningsCount();
        int index = -1;
        // write all earnings
        for (int earnings_index = 0; earnings_index < earnings_count; earnings_index++)
        {
            if(response_per_earning)
            	index = 0;
            else
            	index++;

            // the position of the earnings item is used as its id
            request.setIndexedOutput("earningsid", earnings_index + "", index);

            if (!StringUtils.isEmpty(employee.getEarningsRate(earnings_index)))
            {
            	request.setIndexedOutput("earningsrate", employee.getEarningsRate(earnings_index), index);
            }

            if (!StringUtils.isEmpty(employee.getEarningsRatePercent(earnings_index)))
            {
            	request.setIndexedOutput("earningsratepercent",employee.getEarningsRatePercent(earnings_index), index);
            }

            request.setIndexedOutput("earningswageid", employee.getEarningsWageId(earnings_index), index);
            request.setIndexedOutput("earningswagename", employee.getEarningsWageName(earnings_index), index);

            // one record per earnings item, with the employee fields
            if(response_per_earning)
            {
            	writeSelectedFields(request, employee, filter);
            	request.endRecord();
            }
        }
    }

    /**
     * Query Operation optional filter.
     *
     * @param request   the qbXML request
     * @param qbObject  the QuickBooks object
     * @param queryFilter  response limiting filter
     *
     * @throws  ProcessingException
     *          if qbXML processing fails
     */
    protected void applyQueryFilter(QbRequest request, EmployeeData qbObject, String queryFilter) throws ProcessingException
    {
        qbObject.setQueryFilter(queryFilter);
        RequestExecutor.execute(qbObject, request, null);
    }

    /**
     * Return Level Filter Operation optional filter.
     *
     * @param request   the qbXML request
     * @param qbObject  the QuickBooks object
     * @param retFilter  response limiting filter
     *
     * @throws  ProcessingException
     *          if qbXML processing fails
     */
    protected void applyRetFilter(QbRequest request, EmployeeData qbObject, String retFilter) throws ProcessingException
    {
        qbObject.setRetFilter(retFilter);
        RequestExecutor.execute(qbObject, request, null);
    }

    /**
     * Add Operation required calls.
     *
     * @param request   the qbXML request
     * @param qbObject  the QuickBooks object
     *
     * @throws  ProcessingException
     *          if qbXML processing fails
     */
    protected void applyAddRequest(QbRequest request, EmployeeData qbObject) throws ProcessingException
    {
        qbObject.prepareAdd();
        RequestExecutor.execute(qbObject, request, null);
    }

    /**
     * Modify Operation required calls.
     *
     * @param request   the qbXML request
     * @param qbObject  the QuickBooks object
     *
     * @throws  ProcessingException
     *          if qbXML processing fails
     */
    protected void applyModRequest(QbRequest request, EmployeeData qbObject) throws ProcessingException
    {
        qbObject.prepareUpdate();
        RequestExecutor.execute(qbObject, request, null);
    }

    /**
     * Query Operation required calls.
     *
     * @param request   the qbXML request
     * @param qbObject  the QuickBooks object
     *
     * @throws  ProcessingException
     *          if qbXML processing fails
     */
    protected void applyQueryRequest(QbRequest request, EmployeeData qbObject) throws ProcessingException
    {
        qbObject.prepareQuery();
        RequestExecutor.execute(qbObject, request, null);
    }

}

/*
 * Copies employee data between flat, lower-case request fields and an EmployeeData object, in both
 * directions. populateEmployee copies each supplied input onto the employee, turning enumeration
 * names into integer codes or Name=value config settings. It ends with applyEarningsItems, which
 * behaves by getMode: mode 0 clears and rebuilds the earnings list, and mode 1 adds, updates or
 * deletes items by id. writeEmployeeFields, writeSelectedFields and writeEarnings go the other
 * way, reading the employee back into output fields that an optional filter of element names can
 * limit, and sending one record or one record per earnings item. The apply methods set a filter or
 * prepare step on the employee and run it through RequestExecutor; addCustomFields wraps its
 * custom field writes in two applyQueryFilter calls. An earnings id is the item's position when
 * read, a scheme that writeEarnings and the update path of applyEarningsItems share.
 */
package CalnoFen;

import java.util.Vector;

/**
 * Maps the fields of Employee requests to and from the employee data.
 */
public class EmployeeRequestHandler extends BaseQueryProcessor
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
        + "<output name='pager'                         desc='The employees pager number.'/>"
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
        // Holds the positions of the earnings items as they stood when the employee was read, kept
        // parallel to the employee's live earnings list. In update mode it is filled just below
        // and shrinks with each delete; in add mode it stays empty and is never consulted. For any
        // mode other than 0 or 1, earningscount stays 0, so the loop never runs and the earnings
        // are left as they are.
        Vector<Integer> earningsids = new Vector<Integer>();
        // In update mode the number of items handled is the number of earningsbehavior entries,
        // since every item must carry a behaviour. An entry given only a rate or wage at an index
        // past the last behaviour is never reached.
        if (getMode() == 1)
        {
            /* update*/
            earningscount = request.getCount("earningsbehavior");
            /* an earnings id is the item's position when read: the ids of the items left, as a delete moves the later ones up*/
            for (int k = 0; k < employee.getEarningsCount(); k++)
                earningsids.add(k);
        }
        else if (getMode() == 0)
        {
            /* add*/
            int wagenamecount = request.getCount("earningswagename");
            int wageidcount = request.getCount("earningswageid");
            // In add mode every item needs a wage name or a wage id, so the larger of the two
            // counts bounds the loop. For example, two earningswagename entries and three
            // earningswageid entries give three items, and the third is checked by the wage test
            // further down.
            earningscount = ((wagenamecount > wageidcount) ? wagenamecount : wageidcount);
            /* clear earnings before any add*/
            employee.clearEarnings();
        }

        /* set up earnings*/
        for (int earningsloc = 0; earningsloc < earningscount; earningsloc++)
        {
            /* get input fields from qbXML request*/
            String earningsid = request.getText("earningsid", earningsloc);
            // All six fields are read at the same position earningsloc, so one earnings item is
            // the set of entries that share an index across these parallel lists.
            String earningswagename = request.getText("earningswagename", earningsloc);
            String earningswageid = request.getText("earningswageid", earningsloc);
            String earningsratepercent =
                  request.getText("earningsratepercent", earningsloc);
            String earningsrate = request.getText("earningsrate", earningsloc);
            String earningsbehavior = request.getText("earningsbehavior", earningsloc);

            // This is the target position in the employee's earnings list. In add mode it equals
            // earningsloc, because the list was cleared and one item is appended per pass; in
            // update mode the branches below replace it.
            int whichearnings = earningsloc;

            /* when updating, the behavior decides between add, update and delete*/
            if (getMode() == 1)
            {
                // A missing behaviour is rejected before any id check, so an update never falls
                // back to a default action for an item.
                if (StringUtils.isEmpty(earningsbehavior))
                {
                    throw ErrorFactory.create(393218, ErrorCategory.SQL,
                          "The earningsbehavior must be specified for updating earnings.");
                }

                // Upper-casing makes the match case-insensitive, so add, Add and ADD all append.
                // The new item sits at the old count, for example position 3 when three items
                // exist. It gets no entry in earningsids, so later entries in the same request
                // cannot address it by id.
                if (earningsbehavior.toUpperCase().equals("ADD"))
                {
                    whichearnings = employee.getEarningsCount();
                    employee.addEarnings();
                }
                else
                {
                    // Any behaviour other than ADD, including text that is neither UPDATE nor
                    // DELETE, is handled as an edit of an existing item, so it needs an id.
                    if (StringUtils.isEmpty(earningsid))
                    {
                        throw ErrorFactory.create(393218, ErrorCategory.SQL,
                              "The earningsid must be specified to update or delete earnings items.");
                    }

                    // Stays -1 when parseInt throws on non-numeric text; the check below relies on
                    // that to reject such ids.
                    int requestedindex = -1;
                    try
                    {
                        requestedindex = Integer.parseInt(earningsid);
                        // Maps the id from the last read to the item's current position. With ids
                        // [0, 1, 2], deleting id 0 leaves [1, 2], so a later update of id 2 finds
                        // position 1, which is where that item now lives in the employee's list.
                        whichearnings = earningsids.indexOf(requestedindex);
                    }
                    catch (Exception e)
                    {
                        /* not a number, rejected below*/
                    }

                    // Rejects a non-numeric id, a literal -1, and an id that is not in
                    // earningsids, either because it was never read or because it was already
                    // deleted earlier in this request.
                    if ((requestedindex == -1) || (whichearnings == -1))
                    {
                        throw ErrorFactory.create(393220,
                                                  ErrorCategory.SQL,
                                                  "The earningsid {0} is not a proper id.",
                                                  earningsid);
                    }
                }

                // ADD never reaches this branch, because its behaviour text differs. A delete
                // removes the item at the looked-up position and skips the setters below with
                // continue.
                if (earningsbehavior.toUpperCase().equals("DELETE"))
                {
                    employee.removeEarnings(whichearnings);
                    // whichearnings is a primitive int, so Vector.remove removes by position
                    // rather than by the Integer value. That keeps earningsids aligned with the
                    // employee's list after removeEarnings shifted the later items up.
                    earningsids.remove(whichearnings);
                    continue;
                }
            }
            /* validate input for add actions*/
            else if (getMode() == 0)
            {
                // Each added item needs a wage reference before it is appended. One item without
                // one aborts the call with the earlier items already appended to the cleared list.
                if (StringUtils.isEmpty(earningswagename) &&
                    StringUtils.isEmpty(earningswageid))
                {
                    throw ErrorFactory.create(393218, ErrorCategory.SQL,
                          "Either the earningswagename or the earningswageid must be provided.");
                }

                // Appending here keeps the list length at earningsloc + 1, so whichearnings =
                // earningsloc names the item just added.
                employee.addEarnings();
            }

            /* set earnings*/
            if (hasValue(earningsrate))
            {
                // The rate and percent are set only when supplied, so an update leaves an unsent
                // field as it was. Both values pass through truncateDecimals with 5 before they
                // are stored.
                employee.setEarningsRate(whichearnings,
                            truncateDecimals(earningsrate, 5));
            }

            /* set earnings*/
            if (hasValue(earningsratepercent))
            {
                employee.setEarningsRatePercent(whichearnings,
                                  truncateDecimals(earningsratepercent, 5));
            }

            // Wage id and wage name are set independently, so supplying only one leaves the other
            // unchanged on an updated item.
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
        if ((getMode() == 1) && (earningscount > 0) &&
            (employee.getEarningsCount() == 0))
        {
            // Covers an update that handled behaviour entries yet left no earnings items, for
            // example one that deleted every item. A request with no behaviour entries has
            // earningscount 0, so an untouched list does not get the flag.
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
        // Each field is copied only when the request supplies it, so on an update any absent field
        // keeps the employee's current value. Names come from the input list in outputFields plus
        // the extra personal fields handled below.
        if (!StringUtils.isEmpty(request.getValue("name")))
        {
            employee.setName(request.getValue("name"));
        }

        if (hasValue(request.getValue("accountnumber")))
        {
            employee.setAccountNumber(request.getValue("accountnumber"));
        }

        /* set address*/
        employee.setAddress(buildAddress(request, "", employee.getAddress()));

        if (hasValue(request.getValue("alternatephone")))
        {
            employee.setAltPhone(request.getValue("alternatephone"));
        }

        if (hasValue(request.getValue("email")))
        {
            employee.setEmail(request.getValue("email"));
        }

        if (hasValue(request.getValue("salutation")))
        {
            // Fields without a dedicated setter go through config as Name=value text with the
            // value appended unchanged; for example, salutation Mr. becomes Salutation=Mr..
            // writeSelectedFields reads them back by the same setting name.
            employee.config("Salutation=" + request.getValue("salutation"));
        }

        if (hasValue(request.getValue("firstname")))
        {
            employee.config("FirstName=" + request.getValue("firstname"));
        }

        if (hasValue(request.getValue("middleinitial")))
        {
            employee.config("MiddleInitial=" + request.getValue("middleinitial"));
        }

        if (hasValue(request.getValue("lastname")))
        {
            employee.config("LastName=" + request.getValue("lastname"));
        }

        if (hasValue(request.getValue("jobtitle")))
        {
            employee.config("JobTitle=" + request.getValue("jobtitle"));
        }

        if (!StringUtils.isEmpty(request.getValue("employeetype")))
        {
            // Lower-casing makes the match case-insensitive. Each type is accepted both bare and
            // with an et prefix, so Regular, regular and etRegular all store 1. Any other text
            // throws, and the message lists only the bare names.
            String val = request.getValue("employeetype").toLowerCase();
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

        if (!StringUtils.isEmpty(request.getValue("gender")))
        {
            // Follows the same scheme as employeetype but with a g prefix: Unspecified, Male and
            // Female store 0, 1 and 2, and gMale equals Male.
            String val = request.getValue("gender").toLowerCase();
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

        if (hasValue(request.getValue("hireddate")))
        {
            // Dates are converted with toQbDate before they are stored; releaseddate, birthdate
            // and both accrual start dates go through the same conversion.
            employee.setHiredDate(toQbDate(request.getValue("hireddate")));
        }

        if (!StringUtils.isEmpty(request.getValue("isactive")))
        {
            // Guarded by isEmpty rather than hasValue, and the text is turned into the active flag
            // by BooleanParser.parseBoolean.
            employee.setActive(BooleanParser.parseBoolean(request.getValue("isactive")));
        }

        if (hasValue(request.getValue("notes")))
        {
            employee.setNotes(request.getValue("notes"));
        }

        if (!StringUtils.isEmpty(request.getValue("payperiod")))
        {
            // The pay period names map to codes 1 to 7, from Daily to Yearly, and each is also
            // accepted with a pp prefix, so Biweekly and ppBiweekly both store 3. Code 0 is never
            // set here, though writeSelectedFields reports it as NotSet.
            String val = request.getValue("payperiod").toLowerCase();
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

        if (hasValue(request.getValue("payrollclassid")))
        {
            employee.setPayrollClassId(request.getValue("payrollclassid"));
        }

        if (hasValue(request.getValue("payrollclassname")))
        {
            employee.setPayrollClassName(request.getValue("payrollclassname"));
        }

        if (hasValue(request.getValue("phone")))
        {
            employee.setPhone(request.getValue("phone"));
        }

        if (hasValue(request.getValue("releaseddate")))
        {
            employee.setReleasedDate(toQbDate(request.getValue("releaseddate")));
        }

        if (hasValue(request.getValue("ssn")))
        {
            employee.setSsn(request.getValue("ssn"));
        }

        if (hasValue(request.getValue("printas")))
        {
            employee.config("PrintAs=" + request.getValue("printas"));
        }

        if (hasValue(request.getValue("mobilephone")))
        {
            employee.config("Mobile=" + request.getValue("mobilephone"));
        }

        if (hasValue(request.getValue("pager")))
        {
            employee.config("Pager=" + request.getValue("pager"));
        }

        if (hasValue(request.getValue("pagerpin")))
        {
            employee.config("PagerPIN=" + request.getValue("pagerpin"));
        }

        if (hasValue(request.getValue("fax")))
        {
            employee.config("Fax=" + request.getValue("fax"));
        }

        if (hasValue(request.getValue("birthdate")))
        {
            // BirthDate has no setter, so the converted date is passed through config, and
            // writeSelectedFields reads it back under the same setting name.
            employee.config("BirthDate=" + toQbDate(request.getValue("birthdate")));
        }

        if (!StringUtils.isEmpty(request.getValue("uscitizen")))
        {
            // Unspecified, yes and no store 0, 1 and 2 in the USCitizen setting, the codes
            // writeSelectedFields turns back into names. Text matching none of them sets nothing
            // and raises no error; disabled, formonfile, usveteran and militarystatus below work
            // the same way.
            String val = request.getValue("uscitizen").toLowerCase();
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

        if (!StringUtils.isEmpty(request.getValue("disabled")))
        {
            String val = request.getValue("disabled").toLowerCase();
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

        if (!StringUtils.isEmpty(request.getValue("ethnicity")))
        {
            String val = request.getValue("ethnicity").toLowerCase();
            // Ethnicity names map to codes 0 to 7 in the order listed, matching the reverse table
            // in writeSelectedFields; other text is passed over.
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

        if (!StringUtils.isEmpty(request.getValue("formonfile")))
        {
            String val = request.getValue("formonfile").toLowerCase();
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

        if (!StringUtils.isEmpty(request.getValue("usveteran")))
        {
            String val = request.getValue("usveteran").toLowerCase();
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

        if (!StringUtils.isEmpty(request.getValue("militarystatus")))
        {
            String val = request.getValue("militarystatus").toLowerCase();
            // Military status uses active and reserve for codes 1 and 2 instead of yes and no.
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

        if (hasValue(request.getValue("disabilitydescription")))
        {
            // The request name disabilitydescription is stored under the shorter setting name
            // DisabilityDesc.
            employee.config("DisabilityDesc=" +
                       request.getValue("disabilitydescription"));
        }

        if (!StringUtils.isEmpty(request.getValue("timedataforpaychecks")))
        {
            // UseTimeData and DoNotUseTimeData store 1 and 2, and each is also accepted with a td
            // prefix; any other text throws.
            String val = request.getValue("timedataforpaychecks").toLowerCase();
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
        if (hasValue(request.getValue("sicktimeaccrualperiod")) ||
            hasValue(request.getValue("sicktimeaccrualstartdate")) ||
            hasValue(request.getValue("sicktimeaccrued")) ||
            hasValue(request.getValue("sicktimemaximum")) ||
            hasValue(request.getValue("sicktimeavailable")) ||
            hasValue(request.getValue("sicktimeused")))
        {
            // The block is entered only when one of the six sick time fields has a value.
            // sicktimeyearlyreset is not among them, so a request carrying only that field leaves
            // the reset flag unchanged.
            String val = request.getValue("sicktimeaccrualperiod");
            if (!StringUtils.isEmpty(val))
            {
                // Unlike the fields above, the period text is compared without lower-casing, so
                // only these exact spellings store 1, 2 or 3. Other text sets nothing and raises
                // no error.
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

            if (hasValue(request.getValue("sicktimeaccrualstartdate")))
            {
                employee.setSickAccrualStartDate(toQbDate(request.getValue("sicktimeaccrualstartdate")));
            }

            if (hasValue(request.getValue("sicktimeaccrued")))
            {
                // The accrued, maximum, available and used values are stored as the raw text, such
                // as hours:minutes, with no parsing here.
                employee.setSickAccrued(request.getValue("sicktimeaccrued"));
            }

            if (hasValue(request.getValue("sicktimemaximum")))
            {
                employee.setSickMaximum(request.getValue("sicktimemaximum"));
            }

            if (hasValue(request.getValue("sicktimeavailable")))
            {
                employee.setSickAvailable(request.getValue("sicktimeavailable"));
            }

            if (hasValue(request.getValue("sicktimeused")))
            {
                employee.setSickUsed(request.getValue("sicktimeused"));
            }

            // The yearly reset is read inside the block and parsed by BooleanParser only when
            // non-empty.
            val = request.getValue("sicktimeyearlyreset");
            if (!StringUtils.isEmpty(val))
            {
                employee.setSickYearlyReset(BooleanParser.parseBoolean(val));
            }
        }

        /* vacation time*/
        if (hasValue(request.getValue("vacationtimeaccrualperiod")) ||
            hasValue(request.getValue("vacationtimeaccrualstartdate")) ||
            hasValue(request.getValue("vacationtimeaccrued")) ||
            hasValue(request.getValue("vacationtimemaximum")) ||
            hasValue(request.getValue("vacationtimeavailable")) ||
            hasValue(request.getValue("vacationtimeused")))
        {
            // Mirrors the sick time block field for field, with the same entry rule and the same
            // exact-case period names mapped to 1, 2 and 3.
            String val = request.getValue("vacationtimeaccrualperiod");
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

            if (hasValue(request.getValue("vacationtimeaccrualstartdate")))
            {
                employee.setVacationAccrualStartDate(toQbDate(request.getValue("vacationtimeaccrualstartdate")));
            }

            if (hasValue(request.getValue("vacationtimeaccrued")))
            {
                employee.setVacationAccrued(request.getValue("vacationtimeaccrued"));
            }

            if (hasValue(request.getValue("vacationtimemaximum")))
            {
                employee.setVacationMaximum(request.getValue("vacationtimemaximum"));
            }

            if (hasValue(request.getValue("vacationtimeavailable")))
            {
                employee.setVacationAvailable(request.getValue("vacationtimeavailable"));
            }

            if (hasValue(request.getValue("vacationtimeused")))
            {
                employee.setVacationUsed(request.getValue("vacationtimeused"));
            }

            val = request.getValue("vacationtimeyearlyreset");
            if (!StringUtils.isEmpty(val))
            {
                employee.setVacationYearlyReset(BooleanParser.parseBoolean(val));
            }
        }

        /* set earnings*/
        applyEarningsItems(request, employee);
    }

    /**
     * Writes custom field values onto the employee's record, querying before and after the writes
     * so the employee holds the current record. The IncludeRetElements setting, which limits the
     * returned elements to ListID, EditSequence and DataExtRet, is set before either query runs.
     */
    protected void addCustomFields(QbRequest request, EmployeeData employee)
          throws ProcessingException {
        int count = request.getCount("customfield_name");
        boolean didSubmit = false;
        employee.config("IncludeRetElements=ListID,EditSequence,DataExtRet");
        // The list id is read once, before any query, so both queries below use the same filter
        // value.
        String lId = employee.getListId();
        // With no customfield_name entries, nothing is queried or written and didSubmit stays
        // false.
        if (count > 0) {
            /*
             * Query the current record first
             */
            applyQueryFilter(request, employee, lId);
        }
        for (int i = 0; i < count; i++) {
            String customfieldName = request.getText("customfield_name", i);
            // Entries with an empty name are skipped. A name without a value is written as an
            // empty string rather than passing null to setCustomField.
            if (!StringUtils.isEmpty(customfieldName)) {
                String customfieldValue =
                      request.getText("customfield_value", i);
                if (customfieldValue == null) {
                    customfieldValue = "";
                }
                employee.setCustomField(customfieldName, customfieldValue);
                didSubmit = true;
            }
        }
        // The second query runs only when at least one custom field was actually set.
        if (didSubmit) {
            /*
             * Query again to return the record with the custom fields set
             */
            applyQueryFilter(request, employee, lId);
        }
    }

    protected void writeEmployee(QbRequest request, EmployeeData employee)
          throws ProcessingException {
        // An empty filter makes writeSelectedFields write every field group.
        writeEmployeeFields(request, employee, new Vector<String>());
    }

    protected void writeEmployeeFields(QbRequest request,
                                       EmployeeData employee,
                                       Vector<String> filter)
          throws ProcessingException
    {
        // The raw response is logged before any output field is set or sent.
        logResponseXml(request, null, employee.getResponseXml());
    	String output_item = request.getValue("outputitem");
        // An outputitem of earnings produces one record per earnings item, each repeating the
        // employee fields, and writeEarnings sends each one itself; an employee with no earnings
        // items then sends nothing. Any other value builds a single record with the earnings
        // entries at indexes 0, 1, 2 and sends it once.
        if(!StringUtils.isEmpty(output_item) && output_item.equals("earnings"))
        	writeEarnings(request, employee, true, filter);
        else
        {
        	writeSelectedFields(request, employee, filter);
            writeEarnings(request, employee, false, filter);
            request.send();
        }
    }

    /**
     * A field group is written only when the filter is empty or contains its element name. For
     * example, a filter of [Email, Phone] writes just email and phone, plus the custom field
     * outputs, which are stored on every call.
     */
    private void writeSelectedFields(QbRequest request, EmployeeData employee, Vector<String> filter) throws ProcessingException
    {
        int filtersize = filter.size();
        if ((filtersize == 0) || filter.contains("AccountNumber"))
        {
            // Fields such as accountnumber, email and phone are set even when empty, while name
            // and the dates below are written only when non-empty.
            request.setValue("accountnumber", employee.getAccountNumber());
        }

        if ((filtersize == 0) || filter.contains("Name"))
        {
            if (!StringUtils.isEmpty(employee.getName()))
            {
                request.setValue("name", employee.getName());
            }
        }

        if ((filtersize == 0) || filter.contains("Salutation"))
        {
            // Config-backed values are read with the same setting names populateEmployee writes,
            // such as Salutation, FirstName and LastName.
            request.setValue("salutation", employee.config("Salutation"));
        }

        if ((filtersize == 0) || filter.contains("FirstName"))
        {
            request.setValue("firstname", employee.config("FirstName"));
        }

        if ((filtersize == 0) || filter.contains("MiddleName"))
        {
            request.setValue("middleinitial", employee.config("MiddleInitial"));
        }

        if ((filtersize == 0) || filter.contains("LastName"))
        {
            request.setValue("lastname", employee.config("LastName"));
        }

        if ((filtersize == 0) || filter.contains("JobTitle"))
        {
            request.setValue("jobtitle", employee.config("JobTitle"));
        }

        if ((filtersize == 0) || filter.contains("EmployeeAddress"))
        {
            readAddressFields(request, "", employee.getAddress());
        }

        if ((filtersize == 0) || filter.contains("AltPhone"))
        {
            request.setValue("alternatephone", employee.getAltPhone());
        }

        if ((filtersize == 0) || filter.contains("Email"))
        {
            request.setValue("email", employee.getEmail());
        }

        if ((filtersize == 0) || filter.contains("EmployeeType"))
        {
            // Reverses the employeetype parsing: codes 0 to 4 write the bare names, and any other
            // code writes nothing.
            switch (employee.getEmployeeType())
            {
            case 0:
                request.setValue("employeetype", "Unspecified");
                break;
            case 1:
                request.setValue("employeetype", "Regular");
                break;
            case 2:
                request.setValue("employeetype", "Officer");
                break;
            case 3:
                request.setValue("employeetype", "Statutory");
                break;
            case 4:
                request.setValue("employeetype", "Owner");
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
                request.setValue("gender", "Unspecified");
                break;
            case 1:
                request.setValue("gender", "Male");
                break;
            case 2:
                request.setValue("gender", "Female");
                break;
            default:
                break;
            }
        }

        if ((filtersize == 0) || filter.contains("HiredDate"))
        {
            if (!StringUtils.isEmpty(employee.getHiredDate()))
            {
                request.setValue("hireddate", employee.getHiredDate());
            }
        }

        if ((filtersize == 0) || filter.contains("IsActive"))
        {
            // String concatenation turns the boolean into true or false.
            request.setValue("isactive", "" + employee.isActive());
        }

        if ((filtersize == 0) || filter.contains("Notes"))
        {
            request.setValue("notes", employee.getNotes());
        }

        if ((filtersize == 0) || filter.contains("EmployeePayrollInfo"))
        {
            // The EmployeePayrollInfo element selects four outputs: pay period, time data setting,
            // payroll class id and payroll class name. Pay period code 0 writes NotSet, codes 1 to
            // 7 write the names populateEmployee accepts, and any other code writes nothing.
            switch (employee.getPayPeriod())
            {
            case 0:
                request.setValue("payperiod", "NotSet");
                break;
            case 1:
                request.setValue("payperiod", "Daily");
                break;
            case 2:
                request.setValue("payperiod", "Weekly");
                break;
            case 3:
                request.setValue("payperiod", "Biweekly");
                break;
            case 4:
                request.setValue("payperiod", "Semimonthly");
                break;
            case 5:
                request.setValue("payperiod", "Monthly");
                break;
            case 6:
                request.setValue("payperiod", "Quarterly");
                break;
            case 7:
                request.setValue("payperiod", "Yearly");
                break;
            default:
                break;
            }

            // Codes 1 and 2 mirror the UseTimeData and DoNotUseTimeData parsing, and 0 writes
            // NotSet.
            switch (employee.getTimeDataForPaychecks())
            {
            case 0:
                request.setValue("timedataforpaychecks", "NotSet");
                break;
            case 1:
                request.setValue("timedataforpaychecks", "UseTimeData");
                break;
            case 2:
                request.setValue("timedataforpaychecks", "DoNotUseTimeData");
                break;
            default:
                break;
            }

            request.setValue("payrollclassid", employee.getPayrollClassId());
            request.setValue("payrollclassname", employee.getPayrollClassName());
        }

        if ((filtersize == 0) || filter.contains("Phone"))
        {
            request.setValue("phone", employee.getPhone());
        }

        if ((filtersize == 0) || filter.contains("SSN"))
        {
            request.setValue("ssn", employee.getSsn());
        }

        if ((filtersize == 0) || filter.contains("ListID"))
        {
            // The employee's list id is reported under the output name id, selected by the ListID
            // element.
            request.setValue("id", employee.getListId());
        }

        if ((filtersize == 0) || filter.contains("ReleasedDate"))
        {
            if (!StringUtils.isEmpty(employee.getReleasedDate()))
            {
                request.setValue("releaseddate", employee.getReleasedDate());
            }
        }

        if ((filtersize == 0) || filter.contains("PrintAs"))
        {
            request.setValue("printas", employee.config("PrintAs"));
        }

        if ((filtersize == 0) || filter.contains("Mobile"))
        {
            request.setValue("mobilephone", employee.config("Mobile"));
        }

        if ((filtersize == 0) || filter.contains("Pager"))
        {
            request.setValue("pager", employee.config("Pager"));
        }

        if ((filtersize == 0) || filter.contains("PagerPIN"))
        {
            request.setValue("pagerpin", employee.config("PagerPIN"));
        }

        if ((filtersize == 0) || filter.contains("Fax"))
        {
            request.setValue("fax", employee.config("Fax"));
        }

        if ((filtersize == 0) || filter.contains("BirthDate"))
        {
            if (!StringUtils.isEmpty(employee.config("BirthDate")))
            {
                request.setValue("birthdate", employee.config("BirthDate"));
            }
        }

        if ((filtersize == 0) || filter.contains("USCitizen"))
        {
            // The stored setting is text, so it is converted by StringUtils.toInt with 0 as the
            // fallback argument. Codes 0, 1 and 2 then give Unspecified, Yes and No, and the four
            // switches below follow the same pattern.
            switch (StringUtils.toInt(employee.config("USCitizen"), 0))
            {
            case 0:
                request.setValue("uscitizen", "Unspecified");
                break;
            case 1:
                request.setValue("uscitizen", "Yes");
                break;
            case 2:
                request.setValue("uscitizen", "No");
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
                request.setValue("disabled", "Unspecified");
                break;
            case 1:
                request.setValue("disabled", "Yes");
                break;
            case 2:
                request.setValue("disabled", "No");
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
                request.setValue("formonfile", "Unspecified");
                break;
            case 1:
                request.setValue("formonfile", "Yes");
                break;
            case 2:
                request.setValue("formonfile", "No");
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
                request.setValue("usveteran", "Unspecified");
                break;
            case 1:
                request.setValue("usveteran", "Yes");
                break;
            case 2:
                request.setValue("usveteran", "No");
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
                request.setValue("militarystatus", "Unspecified");
                break;
            case 1:
                request.setValue("militarystatus", "Active");
                break;
            case 2:
                request.setValue("militarystatus", "Reserve");
                break;
            default:
                break;
            }
        }

        if ((filtersize == 0) || filter.contains("Ethnicity"))
        {
            // Reverses the ethnicity parsing for codes 0 to 7; any other code writes nothing.
            switch (StringUtils.toInt(employee.config("Ethnicity"), 0))
            {
            case 0:
                request.setValue("ethnicity", "Unspecified");
                break;
            case 1:
                request.setValue("ethnicity", "AmericanIndian");
                break;
            case 2:
                request.setValue("ethnicity", "Asian");
                break;
            case 3:
                request.setValue("ethnicity", "Black");
                break;
            case 4:
                request.setValue("ethnicity", "Hawaiian");
                break;
            case 5:
                request.setValue("ethnicity", "Hispanic");
                break;
            case 6:
                request.setValue("ethnicity", "White");
                break;
            case 7:
                request.setValue("ethnicity", "TwoOrMoreRaces");
                break;
            default:
                break;
            }
        }

        if ((filtersize == 0) || filter.contains("DisabilityDesc"))
        {
            request.setValue("disabilitydescription",
                      employee.config("DisabilityDesc"));
        }

        if ((filtersize == 0) || filter.contains("TimeCreated"))
        {
            // TimeCreated, TimeModified and EditSequence are only read back here; populateEmployee
            // never sets them. The two times are written only when non-empty.
            if (!StringUtils.isEmpty(employee.config("TimeCreated")))
            {
                request.setValue("timecreated", employee.config("TimeCreated"));
            }
        }

        if ((filtersize == 0) || filter.contains("TimeModified"))
        {
            if (!StringUtils.isEmpty(employee.config("TimeModified")))
            {
                request.setValue("timemodified", employee.config("TimeModified"));
            }
        }

        if ((filtersize == 0) || filter.contains("EditSequence"))
        {
            request.setValue("editsequence", employee.config("EditSequence"));
        }

        if ((filtersize == 0) || filter.contains("SickHours"))
        {
            // Accrual period 0 writes an empty string, codes 1 to 3 write the names
            // populateEmployee accepts, and any other code writes nothing.
            if (employee.getSickAccrualPeriod() == 0)
            {
                request.setValue("sicktimeaccrualperiod", "");
            }
            else if (employee.getSickAccrualPeriod() == 1)
            {
                request.setValue("sicktimeaccrualperiod", "BeginningOfYear");
            }
            else if (employee.getSickAccrualPeriod() == 2)
            {
                request.setValue("sicktimeaccrualperiod", "EveryHourOnPaycheck");
            }
            else if (employee.getSickAccrualPeriod() == 3)
            {
                request.setValue("sicktimeaccrualperiod", "EveryPaycheck");
            }

            // The accrued, available, used and maximum values and the start date appear only when
            // non-empty.
            if (!StringUtils.isEmpty(employee.getSickAccrued()))
            {
                request.setValue("sicktimeaccrued", employee.getSickAccrued());
            }

            if (!StringUtils.isEmpty(employee.getSickAvailable()))
            {
                request.setValue("sicktimeavailable", employee.getSickAvailable());
            }

            if (!StringUtils.isEmpty(employee.getSickUsed()))
            {
                request.setValue("sicktimeused", employee.getSickUsed());
            }

            if (!StringUtils.isEmpty(employee.getSickMaximum()))
            {
                request.setValue("sicktimemaximum", employee.getSickMaximum());
            }

            if (!StringUtils.isEmpty(employee.getSickAccrualStartDate()))
            {
                request.setValue("sicktimeaccrualstartdate",
                          employee.getSickAccrualStartDate());
            }

            // When SickHours is selected, the yearly reset is always written as true or false,
            // unlike the other sick values.
            request.setValue("sicktimeyearlyreset",
                      employee.isSickYearlyReset() ? "true" : "false");
        }

        if ((filtersize == 0) || filter.contains("VacationHours"))
        {
            // Follows the same rules as the sick time group, with the VacationHours element
            // selecting it.
            if (employee.getVacationAccrualPeriod() == 0)
            {
                request.setValue("vacationtimeaccrualperiod", "");
            }
            else if (employee.getVacationAccrualPeriod() == 1)
            {
                request.setValue("vacationtimeaccrualperiod", "BeginningOfYear");
            }
            else if (employee.getVacationAccrualPeriod() == 2)
            {
                request.setValue("vacationtimeaccrualperiod", "EveryHourOnPaycheck");
            }
            else if (employee.getVacationAccrualPeriod() == 3)
            {
                request.setValue("vacationtimeaccrualperiod", "EveryPaycheck");
            }

            if (!StringUtils.isEmpty(employee.getVacationAccrued()))
            {
                request.setValue("vacationtimeaccrued", employee.getVacationAccrued());
            }

            if (!StringUtils.isEmpty(employee.getVacationAvailable()))
            {
                request.setValue("vacationtimeavailable", employee.getVacationAvailable());
            }

            if (!StringUtils.isEmpty(employee.getVacationUsed()))
            {
                request.setValue("vacationtimeused", employee.getVacationUsed());
            }

            if (!StringUtils.isEmpty(employee.getVacationMaximum()))
            {
                request.setValue("vacationtimemaximum", employee.getVacationMaximum());
            }

            if (!StringUtils.isEmpty(employee.getVacationAccrualStartDate()))
            {
                request.setValue("vacationtimeaccrualstartdate",
                          employee.getVacationAccrualStartDate());
            }

            request.setValue("vacationtimeyearlyreset",
                      employee.isVacationYearlyReset() ? "true" : "false");
        }
        // Custom field outputs are stored from the response XML whatever the filter holds.
        storeCustomFieldOutputs(request, employee.getResponseXml());
    }

    /**
     * Adds the entries for each earnings item. The id written is the item's position, which is the
     * id applyEarningsItems looks up in update mode, so ids returned by one read can be sent back
     * in a later update.
     */
    private void writeEarnings(QbRequest request, EmployeeData employee, boolean response_per_earning, Vector<String> filter) throws ProcessingException
    {
        // find out how many earnings we have
        int earnings_count = employee.getEarningsCount();
        // Starts at -1 so that the first increment in combined output gives index 0.
        int index = -1;
        // write all earnings
        for (int earnings_index = 0; earnings_index < earnings_count; earnings_index++)
        {
            // Per-item output puts every item at index 0, because each item is sent as its own
            // record. Combined output counts up instead, so three items give entries at indexes 0,
            // 1 and 2 in one record.
            if(response_per_earning)
            	index = 0;
            else
            	index++;

            // the position of the earnings item is used as its id
            request.addEntry("earningsid", earnings_index + "", index);

            // The rate and percent are added only when non-empty, whereas wage id and wage name
            // are added for every item.
            if (!StringUtils.isEmpty(employee.getEarningsRate(earnings_index)))
            {
            	request.addEntry("earningsrate", employee.getEarningsRate(earnings_index), index);
            }

            if (!StringUtils.isEmpty(employee.getEarningsRatePercent(earnings_index)))
            {
            	request.addEntry("earningsratepercent",employee.getEarningsRatePercent(earnings_index), index);
            }

            request.addEntry("earningswageid", employee.getEarningsWageId(earnings_index), index);
            request.addEntry("earningswagename", employee.getEarningsWageName(earnings_index), index);

            // one record per earnings item, with the employee fields
            if(response_per_earning)
            {
            	// The employee fields are written and sent after this item's entries and before
            	// the next item's entries are added at index 0.
            	writeSelectedFields(request, employee, filter);
            	request.send();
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
        // Sets the filter on the object and then executes it through RequestExecutor;
        // addCustomFields passes the employee's list id here.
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
        // Follows the same pattern as applyQueryFilter, but sets the ret filter before executing.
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
        // prepareAdd runs before execute, so the object is set up for an add when RequestExecutor
        // runs it; the modify and query variants below differ only in this prepare call.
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
        // prepareUpdate sets the object up for a modify before it is executed.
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
        // prepareQuery sets the object up for a query before it is executed.
        qbObject.prepareQuery();
        RequestExecutor.execute(qbObject, request, null);
    }

}

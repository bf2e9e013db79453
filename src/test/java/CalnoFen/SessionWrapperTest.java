package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The Company component's facade reads a CompanyQuery answer handed in as its response aggregate. */
class SessionWrapperTest {
    @Test
    void companyAnswerIsReadWithItsSubscribedServices() {
        SessionWrapper company = new SessionWrapper();
        company.setAlias("<?xml version=\"1.0\" ?><QBXML><QBXMLMsgsRs><CompanyQueryRs statusCode=\"0\" statusMessage=\"Status OK\"><CompanyRet>"
                + "<CompanyName>Acme</CompanyName><LegalCompanyName>Acme Inc</LegalCompanyName><SubscribedServices>"
                + "<Services><Name>QB Payroll</Name><Domain>QBPayroll</Domain><ServiceStatus>Active</ServiceStatus></Services>"
                + "<Services><Name>Merchant</Name><Domain>QBMerchant</Domain><ServiceStatus>Pending</ServiceStatus></Services>"
                + "</SubscribedServices></CompanyRet></CompanyQueryRs></QBXMLMsgsRs></QBXML>");
        assertEquals("Acme", company.getSessionId());
        assertEquals("Acme Inc", company.getDescription());
        assertEquals(2, company.getEntryCount());
        assertEquals("Merchant/QBMerchant/Pending", company.getEntryName(1) + "/" + company.getEntryValue(1) + "/" + company.getEntryType(1));
    }
}

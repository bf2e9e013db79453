package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ErrorModelTest
{
    @Test
    void factoryErrorCarriesCodeCategoryAndFormattedMessage()
    {
        RequestException e = ErrorFactory.create(393218, ErrorCategory.SQL,
            "The {0} must be specified for update or delete line items.", "itemlineid");
        assertEquals("393218", e.getCode());
        assertEquals("The itemlineid must be specified for update or delete line items.", e.getMessage());
        assertEquals(ErrorCategory.SQL, e.getErrorInfo().getCategory());
        // the category is encoded in the high 16 bits of the code
        assertEquals(ErrorCategory.HTTP, new ErrorInfo.Builder().code(262147).build().getCategory());
        assertEquals(ErrorCategory.DATA_SOURCE, new ErrorInfo.Builder().code(327684).build().getCategory());
        assertTrue(ExceptionWrapper.isIgnorable(e));
        assertFalse(ExceptionWrapper.isIgnorable(ErrorFactory.create(327682, ErrorCategory.DATA_SOURCE, "x")));
    }

    @Test
    void messagesAreLookedUpInTheCatalogAndKeepQuotedPlaceholders()
    {
        assertEquals("Test connection successful.", MessageCatalog.format("Connection test successful."));
        assertEquals("This query is not supported: 'DROP x'",
            MessageCatalog.format("This query is not supported: '{0}'", "DROP x"));
        RequestException e = MessageCatalog.createException("GetCultureException",
            "The culture setting [{0}] is not supported.", "xx-YY");
        assertEquals("GetCultureException", e.getCode());
        assertEquals("The culture setting [xx-YY] is not supported.", e.getMessage());
    }

    @Test
    void propertiesGiveStringCodeAndMessage()
    {
        ErrorInfo info = new ErrorInfo.Builder().code(262147).category(ErrorCategory.HTTP)
            .property(ErrorFactory.MESSAGE, "Authorization failed.")
            .property("exception.code", "401").build();
        RequestException e = ExceptionWrapper.wrap(info);
        assertEquals("401", e.getCode());
        assertEquals("Authorization failed.", e.getMessage());
        SQLException sql = new SqlExceptionFactory().createException(info);
        assertEquals(262147, sql.getErrorCode());
        assertEquals("401", sql.getSQLState());
    }

    @Test
    void wrappingKeepsCodeAndMessage()
    {
        ProcessingException pe = new ProcessingException("rsb:item", "This item cannot be modified.");
        RequestException w = ExceptionWrapper.wrap(pe);
        assertEquals("rsb:item", w.getCode());
        assertEquals("This item cannot be modified.", w.getMessage());
        assertEquals("rsb:item -- This item cannot be modified.", ExceptionWrapper.getDetail(w));
        assertSame(w, ExceptionWrapper.wrap(w));

        RequestException q = ExceptionWrapper.wrap(new QbException(211, "Unsupported field: ", "Memo"));
        assertEquals("211", q.getCode());
        assertEquals("Unsupported field: Memo", q.getMessage());

        RequestException withInfo = ExceptionWrapper.wrap(pe, new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, null));
        assertEquals("This item cannot be modified.", withInfo.getMessage());
        assertSame(pe, withInfo.getCause());
    }
}

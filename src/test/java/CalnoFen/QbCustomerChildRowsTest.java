package CalnoFen;

import static CalnoFen.GatewayStandIn.one;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** A customer's ship-to addresses, notes and contacts inserted, read back by their own ID and updated, against the Gateway stand-in. */
class QbCustomerChildRowsTest extends GatewayTestBase {
    @Test
    void shippingAddress() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO CustomerShippingAddresses (Name, ShiptoName, ShiptoCity) VALUES ('Zed', 'Dock', 'Oslo')"));
            String id = one(s, "SELECT ID FROM Customers WHERE Name = 'Zed'") + "|Dock";
            assertEquals("Oslo", one(s, "SELECT ShiptoCity FROM CustomerShippingAddresses WHERE Name = 'Zed' AND ID = '" + id + "'"));
            assertEquals(1, s.executeUpdate("UPDATE CustomerShippingAddresses SET ShiptoCity = 'Bergen' WHERE ID = '" + id + "'"));
            assertEquals("Bergen", one(s, "SELECT ShiptoCity FROM CustomerShippingAddresses WHERE ID = '" + id + "'"));
        }
    }

    @Test
    void noteOfAnExistingCustomer() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Ann')"));
            String customer = one(s, "SELECT ID FROM Customers WHERE Name = 'Ann'");
            s.executeUpdate("INSERT INTO CustomerNotes#TEMP (CustomerId, Note) VALUES ('" + customer + "', 'hello')");
            assertEquals(1, s.executeUpdate("INSERT INTO CustomerNotes (CustomerId, Note) SELECT CustomerId, Note FROM CustomerNotes#TEMP"));
            String id = one(s, "SELECT ID FROM CustomerNotes WHERE Name = 'Ann'");
            assertEquals(customer + "|" + one(s, "SELECT NoteID FROM CustomerNotes WHERE Name = 'Ann'"), id);
            assertEquals("hello", one(s, "SELECT Note FROM CustomerNotes WHERE ID = '" + id + "'"));
            assertEquals(1, s.executeUpdate("UPDATE CustomerNotes SET Note = 'bye' WHERE ID = '" + id + "'"));
            assertEquals("bye", one(s, "SELECT Note FROM CustomerNotes WHERE ID = '" + id + "'"));
        }
    }

    @Test
    void contact() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO CustomerContacts (Name, ContactFirstName, ContactLastName) VALUES ('Bob', 'Al', 'Bo')"));
            String id = one(s, "SELECT ID FROM CustomerContacts WHERE Name = 'Bob'");
            assertEquals(one(s, "SELECT ID FROM Customers WHERE Name = 'Bob'") + "|" + one(s, "SELECT ContactID FROM CustomerContacts WHERE Name = 'Bob'"), id);
            assertEquals(1, s.executeUpdate("UPDATE CustomerContacts SET ContactLastName = 'Cy' WHERE ID = '" + id + "'"));
            assertEquals("Cy", one(s, "SELECT ContactLastName FROM CustomerContacts WHERE ID = '" + id + "'"));
        }
    }

    @Test
    void notesBelowVersion12WithoutSimplifiedAggregates() throws Exception {
        EventPayload in = new EventPayload();
        in.setAttr("qbxmlversion", "11.0");
        in.setAttr("simplifyaggregates", "false");
        in.setAttr("notes", "call first");
        QbRequest q = new QbRequest(null, in, null);
        CustomerRequest customer = new CustomerRequest(q);
        new CustomerAddHandler().fillCustomerAdd(q, customer);
        assertEquals("call first", customer.getNotes());
    }
}

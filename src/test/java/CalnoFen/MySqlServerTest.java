package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MySQL remoting server, driven by a minimal MySQL client (handshake with mysql_native_password, COM_QUERY).
 * The server is started with listen(): start() refuses, as no server licence can be installed.
 */
class MySqlServerTest
{
    private static GatewayStandIn gateway;
    private MySqlServer server;

    @BeforeAll
    static void startGateway() throws Exception
    {
        gateway = new GatewayStandIn();
    }

    @AfterAll
    static void stopGateway()
    {
        if (gateway != null) gateway.stop();
    }

    private ServerConfig config()
    {
        ServerConfig config = new ServerConfig();
        config.connectionString = "URL=" + gateway.url + ";User=test;Password=test";
        config.userStore.addUser("admin", "secret");
        return config;
    }

    private int startServer() throws Exception
    {
        server = new MySqlServer();
        server.configure(config());
        server.registerProviders();
        server.listen("127.0.0.1:0", new MySqlProtocolHandler());
        return server.getLocalPort();
    }

    @AfterEach
    void stop() throws Exception
    {
        if (server != null) server.stop();
    }

    @Test
    void clientLogsInListsTablesAndSelectsThroughTheQuickBooksGateway() throws Exception
    {
        String name = "Bob Example " + System.nanoTime();
        try (Client client = new Client(startServer())) {
            assertEquals(0, client.login("admin", "secret")[4]);
            assertEquals(List.of(List.of("1")), client.query("INSERT INTO Customers (Name, CompanyName) VALUES ('" + name + "', 'Acme')"));
            String select = "SELECT Name, CompanyName FROM Customers WHERE Name = '" + name + "'";
            assertEquals(List.of(List.of("Name", "CompanyName"), List.of(name, "Acme")), client.query(select));
            assertEquals(List.of("" + PacketFactory.maxAllowedPacket), client.query("SELECT @@max_allowed_packet").get(1));
            assertTrue(client.query("SHOW DATABASES").contains(List.of("QuickBooks")));
            List<List<String>> tables = client.query("SHOW TABLES");
            assertEquals(List.of("Tables_in_QuickBooks"), tables.get(0));
            assertTrue(tables.contains(List.of("Customers")), tables.toString());
            IllegalStateException unknown = assertThrows(IllegalStateException.class, () -> client.query("USE Nowhere"));
            assertTrue(unknown.getMessage().contains("Nowhere"), unknown.getMessage());
            assertEquals(List.of(name, "Acme"), client.query(select).get(1));
        }
    }

    @Test
    void mariaDbClientRunsAServerPreparedStatementWithLongData() throws Exception
    {
        String name = "Long Data " + System.nanoTime();
        String url = "jdbc:mariadb://127.0.0.1:" + startServer() + "/QuickBooks?user=admin&password=secret&useServerPrepStmts=true";
        try (java.sql.Connection c = java.sql.DriverManager.getConnection(url)) {
            c.createStatement().executeUpdate("INSERT INTO Customers (Name, CompanyName) VALUES ('" + name + "', 'Acme')");
            java.sql.PreparedStatement p = c.prepareStatement("SELECT CompanyName FROM Customers WHERE Name = ?");
            p.setCharacterStream(1, new java.io.StringReader(name)); // sent with COM_STMT_SEND_LONG_DATA
            java.sql.ResultSet rs = p.executeQuery();
            assertTrue(rs.next());
            assertEquals("Acme", rs.getString(1));
        }
    }

    @Test
    void fieldListDescribesTheColumnsOfATable() throws Exception
    {
        try (Client client = new Client(startServer())) {
            client.login("admin", "secret");
            client.write(0, "\u0004Customers\0".getBytes(StandardCharsets.UTF_8));
            List<String> names = new ArrayList<String>();
            byte[] def;
            for (def = client.read(); (def[4] & 0xFF) != 0xFE; def = client.read()) {
                assertEquals(1 + names.size(), def[3]);
                int[] at = { 4 };
                assertEquals("def", Client.lenenc(def, at));
                for (int field = 0; field < 3; field++) Client.lenenc(def, at);
                names.add(Client.lenenc(def, at));
            }
            assertEquals(1 + names.size(), def[3]);
            // the columns of the Customers table script, in its order
            assertEquals(List.of("ID", "Name", "FullName"), names.subList(0, 3));
            assertTrue(names.contains("TimeModified"), names.toString());
        }
    }

    @Test
    void mysqlProcListsTheProceduresOfTheTableScripts() throws Exception
    {
        try (Client client = new Client(startServer())) {
            client.login("admin", "secret");
            List<List<String>> rows = client.query("SELECT name, type, comment, param_list FROM mysql.proc WHERE name = 'ListMerge'");
            assertEquals(2, rows.size(), rows.toString());
            // ListMerge.rsb: its description and its inputs, Type first
            assertEquals(List.of("ListMerge", "PROCEDURE", "Merges two records of a list (the MergeFrom record into the MergeTo record); the MergeFrom record is deleted."),
                rows.get(1).subList(0, 3));
            assertTrue(rows.get(1).get(3).startsWith("IN `Type` varchar(2000), IN `MergeFromId` varchar(2000)"), rows.get(1).get(3));
        }
    }

    @Test
    void wrongPasswordIsRefusedWithAccessDenied() throws Exception
    {
        try (Client client = new Client(startServer())) {
            byte[] reply = client.login("admin", "wrong");
            assertEquals((byte) 0xFF, reply[4]);
            assertEquals(1045, (reply[5] & 0xFF) | (reply[6] & 0xFF) << 8);
            assertEquals("#28000", new String(reply, 7, 6, StandardCharsets.UTF_8));
            assertEquals("Access denied for user 'admin'@'127.0.0.1'. Invalid username or password.", new String(reply, 13, reply.length - 13, StandardCharsets.UTF_8));
        }
    }

    @Test
    void clearPasswordLoginIsCheckedAgainstTheUsersPassword() throws Exception
    {
        int port = startServer();
        try (Client client = new Client(port)) {
            assertEquals(0, client.login("admin", "secret", "mysql_clear_password")[4]);
        }
        try (Client client = new Client(port)) {
            assertEquals((byte) 0xFF, client.login("admin", "wrong", "mysql_clear_password")[4]);
        }
    }

    @Test
    void loginToADatabaseThatDoesNotExistIsRefusedAsUseIs() throws Exception
    {
        String url = "jdbc:mariadb://127.0.0.1:" + startServer() + "/NoDb?user=admin&password=secret";
        java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> java.sql.DriverManager.getConnection(url));
        assertEquals(1049, e.getErrorCode(), e.getMessage());
    }

    @Test
    void daemonTestFailsWithAWrongPassword() throws Exception
    {
        ProcessingException e = assertThrows(ProcessingException.class,
            () -> RemotingDaemon.run(new String[] { "-connection", "URL=" + gateway.url + ";User=test;Password=wrong", "-test" }));
        assertTrue(e.getMessage().contains("Authorization failed"), e.getMessage());
    }

    @Test
    void daemonTestsTheDatabaseOfItsConfigFileThatIsNamed(@TempDir Path dir) throws Exception
    {
        Path ini = dir.resolve("daemon.ini");
        Files.writeString(ini, "[databases]\nQB = \"URL=" + gateway.url + ";User=test;Password=test\"\nOther = \"URL=" + gateway.url
            + ";User=test;Password=wrong\"\n");
        assertEquals(null, RemotingDaemon.run(new String[] { "-f", ini.toString(), "-database", "QB", "-test" }));
    }

    @Test
    void daemonReadsItsConfigFileAndRefusesToStartWithoutAServerLicence(@TempDir Path dir) throws Exception
    {
        Path ini = dir.resolve("daemon.ini");
        Files.writeString(ini, "[mysqld]\nport = 0\nverbosity = 2\n[users]\nadmin = secret\n[databases]\nQB = \"URL=http://localhost:1\"\n");
        ServerConfig read = new ServerConfig();
        RemotingDaemon.readConfigFile(read, ini.toString());
        assertEquals("QB", read.database);
        assertEquals("URL=http://localhost:1", read.connectionString);
        assertEquals("secret", read.userStore.findUser("ADMIN").getPassword());
        ProcessingException e = assertThrows(ProcessingException.class, () -> RemotingDaemon.run(new String[] { "-f", ini.toString() }));
        assertTrue(e.getMessage().contains("server license"), e.getMessage());
    }

    /** Just enough of a MySQL client for the tests. */
    static final class Client implements AutoCloseable
    {
        private final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;

        Client(int port) throws IOException
        {
            socket = new Socket("127.0.0.1", port);
            socket.setSoTimeout(10000);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        }

        byte[] read() throws IOException
        {
            byte[] header = new byte[4];
            in.readFully(header);
            int length = (header[0] & 0xFF) | (header[1] & 0xFF) << 8 | (header[2] & 0xFF) << 16;
            byte[] packet = Arrays.copyOf(header, 4 + length);
            in.readFully(packet, 4, length);
            return packet;
        }

        void write(int sequence, byte[] payload) throws IOException
        {
            out.write(new byte[] { (byte) payload.length, (byte) (payload.length >> 8), (byte) (payload.length >> 16), (byte) sequence });
            out.write(payload);
            out.flush();
        }

        /** Answers the handshake; returns the server's reply (OK or ERR packet). */
        byte[] login(String user, String password) throws Exception
        {
            return login(user, password, "mysql_native_password");
        }

        /** Answers the handshake with the auth plugin named; mysql_clear_password sends the password itself. */
        byte[] login(String user, String password, String plugin) throws Exception
        {
            byte[] hello = read();
            int pos = 5;
            while (hello[pos] != 0) pos++;
            pos += 1 + 4;
            byte[] seed = new byte[20];
            System.arraycopy(hello, pos, seed, 0, 8);
            System.arraycopy(hello, pos + 8 + 1 + 2 + 1 + 2 + 2 + 1 + 10, seed, 8, 12);
            ByteArrayOutputStream r = new ByteArrayOutputStream();
            int caps = 0x200 | 0x8000 | 0x80000;
            r.write(new byte[] { (byte) caps, (byte) (caps >> 8), (byte) (caps >> 16), 0 });
            r.write(new byte[] { 0, 0, 0, 1, 33 });
            r.write(new byte[23]);
            r.write((user + "\0").getBytes(StandardCharsets.UTF_8));
            byte[] auth = plugin.equals("mysql_clear_password") ? (password + "\0").getBytes(StandardCharsets.UTF_8) : PasswordVerifier.scramble(password, seed);
            r.write(auth.length);
            r.write(auth);
            r.write((plugin + "\0").getBytes(StandardCharsets.UTF_8));
            write(1, r.toByteArray());
            return read();
        }

        /** The column names, then the rows, of a query (the affected rows of an OK); throws with the message of an error. */
        List<List<String>> query(String sql) throws Exception
        {
            byte[] sqlBytes = sql.getBytes(StandardCharsets.UTF_8);
            byte[] payload = new byte[sqlBytes.length + 1];
            payload[0] = 3;
            System.arraycopy(sqlBytes, 0, payload, 1, sqlBytes.length);
            write(0, payload);
            byte[] first = read();
            if ((first[4] & 0xFF) == 0xFF)
                throw new IllegalStateException(new String(first, 13, first.length - 13, StandardCharsets.UTF_8));
            List<List<String>> result = new ArrayList<List<String>>();
            if (first[4] == 0) {
                result.add(List.of("" + (first[5] & 0xFF))); // OK: the affected rows
                return result;
            }
            int columns = first[4] & 0xFF;
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < columns; i++) {
                int[] at = { 4 };
                byte[] def = read();
                for (int field = 0; field < 4; field++) lenenc(def, at);
                names.add(lenenc(def, at));
            }
            result.add(names);
            read(); // EOF
            for (byte[] row = read(); (row[4] & 0xFF) != 0xFE; row = read()) {
                List<String> values = new ArrayList<String>();
                int[] at = { 4 };
                for (int i = 0; i < columns; i++) values.add(lenenc(row, at));
                result.add(values);
            }
            return result;
        }

        private static String lenenc(byte[] p, int[] at)
        {
            int length = p[at[0]++] & 0xFF;
            if (length == 0xFB) return null;
            if (length == 0xFC) { length = (p[at[0]] & 0xFF) | (p[at[0] + 1] & 0xFF) << 8; at[0] += 2; }
            String s = new String(p, at[0], length, StandardCharsets.UTF_8);
            at[0] += length;
            return s;
        }

        @Override
        public void close() throws IOException
        {
            socket.close();
        }
    }
}

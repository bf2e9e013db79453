package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * CACHE / REPLICATE into a MariaDB cache database and Offline reads from it. The test starts its own MariaDB server
 * (mariadbd from the Debian package mariadb-server) in a temporary folder and is skipped when there is none.
 */
class CacheDatabaseTest
{
    private static Process server;
    private static Path dataDir;
    private static String url;
    private final List<String> asked = new ArrayList<String>();

    @BeforeAll
    static void startMariaDb() throws Exception
    {
        assumeTrue(new File("/usr/sbin/mariadbd").canExecute() && new File("/usr/bin/mariadb-install-db").canExecute(), "MariaDB is not installed");
        dataDir = Files.createTempDirectory("cachedb");
        Process install = new ProcessBuilder("mariadb-install-db", "--no-defaults", "--datadir=" + dataDir.resolve("data"), "--user=root",
            "--auth-root-authentication-method=normal", "--skip-test-db").redirectErrorStream(true).redirectOutput(dataDir.resolve("install.log").toFile()).start();
        assumeTrue(install.waitFor() == 0, "mariadb-install-db failed");
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new ProcessBuilder("/usr/sbin/mariadbd", "--no-defaults", "--datadir=" + dataDir.resolve("data"), "--port=" + port,
            "--bind-address=127.0.0.1", "--socket=" + dataDir.resolve("sock"), "--user=root", "--skip-grant-tables")
            .redirectErrorStream(true).redirectOutput(dataDir.resolve("server.log").toFile()).start();
        Class.forName("org.mariadb.jdbc.Driver");
        String base = "jdbc:mariadb://127.0.0.1:" + port + "/";
        for (int i = 0; i < 100; i++) {
            try (Connection c = DriverManager.getConnection(base + "?user=root")) {
                c.createStatement().executeUpdate("CREATE DATABASE cachedb");
                url = base + "cachedb?user=root";
                return;
            } catch (java.sql.SQLException e) {
                Thread.sleep(200);
            }
        }
        assumeTrue(false, "MariaDB did not start");
    }

    @AfterAll
    static void stopMariaDb() throws Exception
    {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
        if (dataDir != null) {
            try (java.util.stream.Stream<Path> files = Files.walk(dataDir)) {
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    @BeforeEach
    void installProvider()
    {
        ProviderRequest.setProvider((request, rows) -> {
            asked.add(request.getTableName());
            rows.accept(new SqlEngineTest.Item("Id", "1", "Name", "Ann", "City", "Paris"));
            rows.accept(new SqlEngineTest.Item("Id", "2", "Name", "Bob", "City", "Rome"));
            rows.accept(new SqlEngineTest.Item("Id", "3", "Name", "Cid", "City", "Paris"));
        });
    }

    @AfterEach
    void removeProvider()
    {
        ProviderRequest.setProvider(null);
    }

    private CoreConnection connect(String... properties)
    {
        CoreConnection c = new CoreConnection("test") {
            @Override
            public Node createBuilder() {
                return new DefaultNode();
            }
        };
        c.setProperty("CacheDriver", "org.mariadb.jdbc.Driver");
        c.setProperty("CacheConnection", url);
        for (int i = 0; i + 1 < properties.length; i += 2) c.setProperty(properties[i], properties[i + 1]);
        return c;
    }

    private static ResultCursor run(CoreConnection c, String sql) throws Exception
    {
        return c.getStatementFactory().compileSql(c, 0, sql).execute(new QueryParameters());
    }

    private static List<String> cached(String sql) throws Exception
    {
        List<String> values = new ArrayList<String>();
        try (Connection db = DriverManager.getConnection(url); ResultSet rs = db.createStatement().executeQuery(sql)) {
            while (rs.next()) values.add(rs.getString(1));
        }
        return values;
    }

    @Test
    void cacheAndReplicateLeaveTheRowsInTheCacheDatabaseAndOfflineReadsThem() throws Exception
    {
        CoreConnection c = connect();
        assertEquals(3, run(c, "CACHE Customers").getUpdateCount());
        assertEquals(List.of("Ann", "Bob", "Cid"), cached("SELECT Name FROM Customers ORDER BY Id"));
        assertEquals(3, run(c, "CACHE Customers").getUpdateCount());
        assertEquals(3, cached("SELECT Name FROM Customers").size());

        assertEquals(2, run(c, "REPLICATE ParisCustomers SELECT Id, Name FROM Customers WHERE City = 'Paris'").getUpdateCount());
        assertEquals(List.of("Ann", "Cid"), cached("SELECT Name FROM ParisCustomers ORDER BY Name"));

        asked.clear();
        ResultCursor rs = run(connect("Offline", "true"), "SELECT Name FROM Customers WHERE City = 'Rome'");
        assertEquals(true, rs.next());
        assertEquals("Bob", rs.getValue(0));
        assertEquals(false, rs.next());
        assertEquals(List.of(), asked);
    }

    @Test
    void autoCacheRefreshesTheTableBeforeTheQuery() throws Exception
    {
        try (Connection db = DriverManager.getConnection(url)) {
            db.createStatement().executeUpdate("DROP TABLE IF EXISTS Vendors");
        }
        ResultCursor rs = run(connect("AutoCache", "true"), "SELECT COUNT(*) FROM Vendors");
        rs.next();
        assertEquals(3, ((Number) rs.getValue(0)).intValue());
        assertEquals(List.of("Vendors"), asked);
        assertEquals(List.of("Ann", "Bob", "Cid"), cached("SELECT Name FROM Vendors ORDER BY Id"));
        run(connect("AutoCache", "true"), "SELECT Name FROM Vendors").close();
        assertEquals(List.of("Vendors"), asked); // within CacheTolerance the cache is not refreshed
    }

    @Test
    void tablesWithAKeyAreCachedThroughTheDriver() throws Exception
    {
        GatewayStandIn gateway = GatewayStandIn.forTableScripts();
        try (Connection c = DriverManager.getConnection(gateway.jdbcUrl("test") + ";CacheDriver=org.mariadb.jdbc.Driver;CacheConnection=" + url);
             java.sql.Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO Vendors (Name) VALUES ('Acme')");
            String id = GatewayStandIn.one(s, "SELECT ID FROM Vendors");
            assertEquals(1, s.executeUpdate("REPLICATE Vendors"));
            assertEquals(1, s.executeUpdate("CACHE Vendors")); // replaces the row with the same key
            assertEquals(List.of(id), cached("SELECT ID FROM Vendors"));
            // rows the engine filters itself keep the provider's column types and key
            assertEquals(1, s.executeUpdate("CACHE VendorsAll SELECT * FROM Vendors"));
            assertEquals(1, s.executeUpdate("CACHE VendorsAcme SELECT * FROM Vendors WHERE Name = 'Acme'"));
            String columns = "SELECT GROUP_CONCAT(COLUMN_NAME, ' ', COLUMN_TYPE, ' ', COLUMN_KEY ORDER BY ORDINAL_POSITION) FROM "
                + "information_schema.COLUMNS WHERE TABLE_SCHEMA = 'cachedb' AND TABLE_NAME = ";
            assertEquals(cached(columns + "'VendorsAll'"), cached(columns + "'VendorsAcme'"));
            assertEquals(java.sql.Types.DOUBLE, s.executeQuery("SELECT OpenBalance FROM Vendors WHERE Name = 'Acme'").getMetaData().getColumnType(1));
        } finally {
            gateway.stop();
        }
    }

    @Test
    void cacheSchemaPutsTheTablesIntoThatDatabase() throws Exception
    {
        try (Connection db = DriverManager.getConnection(url)) {
            db.createStatement().executeUpdate("CREATE DATABASE IF NOT EXISTS archive");
        }
        assertEquals(2, run(connect("CacheSchema", "archive"), "CACHE Towns SELECT Id, City FROM Customers WHERE City = 'Paris'").getUpdateCount());
        assertEquals(List.of("1", "3"), cached("SELECT Id FROM archive.Towns ORDER BY Id"));
        ResultCursor rs = run(connect("CacheSchema", "archive", "Offline", "true"), "SELECT COUNT(*) FROM Towns");
        rs.next();
        assertEquals(2, ((Number) rs.getValue(0)).intValue());
    }

    @Test
    void cacheWithoutCacheConnectionIsRefused() throws Exception
    {
        CoreConnection c = connect("CacheConnection", "");
        Exception e = assertThrows(Exception.class, () -> run(c, "CACHE Customers"));
        assertEquals(true, e.getMessage().contains("CacheConnection"));
    }

    @Test
    void odbcCacheDatabaseRefusesDatesBeforeItsRange() throws Exception
    {
        SqlDialect odbc = CacheQuery.dialectOf("sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:cache");
        assertEquals("[Name]", odbc.quoteIdentifier("Name"));
        assertThrows(SqlRangeException.class, () -> odbc.convertValue(java.sql.Timestamp.valueOf("1700-01-01 00:00:00"), java.sql.Types.TIMESTAMP));
    }
}

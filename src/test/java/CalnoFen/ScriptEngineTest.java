package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Table scripts from the jar and from the Location folder run through the engine to an
 * operation and back to rows.
 */
class ScriptEngineTest
{
  /** A stand-in operation: three widgets for a search, one new widget for an add. */
  public static class WidgetsOperation implements DataSourceOperation
  {
    @Override
    public void process(QbRequest request) throws ProcessingException
    {
      if ("add".equals(request.getValue("action")))
      {
        request.removeValue(null);
        request.setValue("id", "new");
        request.setValue("name", request.getValue("name"));
        request.send();
        return;
      }
      for (int i = 1; i <= 3; i++)
      {
        request.removeValue(null);
        request.setValue("id", "" + i);
        request.setValue("name", request.getValue("entityname") + i);
        request.send();
      }
    }

    @Override
    public String getName()
    {
      return "testWidgets";
    }
  }

  static List<EventPayload> run(ConnectionHandler script, String method, EventPayload input) throws ProcessingException
  {
    final List<EventPayload> rows = new ArrayList<EventPayload>();
    Context ctx = new Context(input);
    ctx.getRegistry().register("testWidgets", 1, WidgetsOperation.class);
    ctx.setAttribute("method", method);
    ctx.setProcessor(new QueryProcessor()
    {
      @Override
      public void process(Context context, EventPayload payload)
      {
        rows.add(EventPayload.copy(payload, true));
      }
    });
    script.handle(ctx);
    return rows;
  }

  static String value(EventPayload row, String name) throws ProcessingException
  {
    return row.getAttrValue(name, true);
  }

  @Test
  void jarScriptSelectsAndInserts() throws Exception
  {
    ScriptTemplate script = ScriptTemplate.load(null, false, "TestWidgets.rsd");
    assertNotNull(script);
    assertNull(ScriptTemplate.load(null, true, "TestWidgets.rsd"), "ExcludeEmbeddedSchemas leaves the built-in scripts out");

    List<EventPayload> rows = run(script, "GET", new EventPayload());
    assertEquals(3, rows.size());
    assertEquals("1", value(rows.get(0), "id"));
    assertEquals("W-WIDGET1", value(rows.get(0), "name"));
    assertEquals("W-WIDGET3", value(rows.get(2), "name"));

    EventPayload input = new EventPayload();
    input.putAttr("name", "Bolt");
    rows = run(script, "POST", input);
    assertEquals(1, rows.size());
    assertEquals("new", value(rows.get(0), "id"));
    assertEquals("Bolt", value(rows.get(0), "name"));

    assertEquals(0, run(script, "DELETE", new EventPayload()).size());
  }

  @Test
  void locationScriptWinsAndJoinsTheTableList(@TempDir Path dir) throws Exception
  {
    String rsd = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\">\n"
        + "  <api:info title=\"Gadgets\"><attr name=\"Id\" xs:type=\"string\" key=\"true\"/></api:info>\n"
        + "  <api:set attr=\"entityname\" value=\"Gadget\"/>\n"
        + "  <api:script method=\"GET\"><api:call op=\"testWidgets\"><api:push/></api:call></api:script>\n"
        + "</api:script>\n";
    Files.write(dir.resolve("Gadgets.rsd"), rsd.getBytes(StandardCharsets.UTF_8));
    Files.write(dir.resolve("TestWidgets.rsd"), rsd.getBytes(StandardCharsets.UTF_8));

    ScriptTemplate script = ScriptTemplate.load(dir.toString(), false, "gadgets.rsd");
    List<EventPayload> rows = run(script, "GET", new EventPayload());
    assertEquals(3, rows.size());
    assertEquals("Gadget2", value(rows.get(1), "name"));

    ScriptTemplate overridden = ScriptTemplate.load(dir.toString(), false, "TestWidgets.rsd");
    assertEquals(new File(dir.toFile(), "TestWidgets.rsd").getPath(), overridden.getPath());

    List<String> all = ScriptTemplate.listTables(dir.toString(), false);
    assertTrue(all.contains("Accounts"));
    assertTrue(all.contains("Gadgets"));
    assertEquals(2, ScriptTemplate.listTables(dir.toString(), true).size());
  }

  @Test
  void unknownOperationAndBadScriptsFail(@TempDir Path dir) throws Exception
  {
    ScriptTemplate script = new ScriptTemplate("x.rsd",
        "<api:script xmlns:api=\"http://apiscript.com/ns?v1\"><api:call op=\"noSuchOp\"><api:push/></api:call></api:script>");
    RequestException e = assertThrows(RequestException.class, () -> run(script, "GET", new EventPayload()));
    assertEquals("rsb:load_operation", e.getCode());

    ConditionException unknown = assertThrows(ConditionException.class, () -> new ScriptTemplate("y.rsd",
        "<api:script xmlns:api=\"http://apiscript.com/ns?v1\"><api:nosuchkeyword/></api:script>"));
    assertEquals("rsb:parse", unknown.getCode());
    assertThrows(RequestException.class, () -> new ScriptTemplate("z.rsd", "<api:script><api:set attr=\"a\""));
  }

  @Test
  void operationsCallOperations() throws Exception
  {
    QbRequest request = new QbRequest(null, new EventPayload(), null);
    Bridge input = request.createEnvelope();
    input.setAttribute("entityname", "Part");
    Bridge[] rows = request.query(new WidgetsOperation(), input);
    assertEquals(3, rows.length);
    assertEquals("Part3", rows[2].getAttribute("name"));

    final List<String> names = new ArrayList<String>();
    input.setAttribute("action", "add");
    input.setAttribute("name", "Nut");
    request.sendRequest(new WidgetsOperation(), input, new ItemSink()
    {
      @Override
      public void accept(Bridge item) throws ProcessingException
      {
        names.add(item.getAttribute("id") + ":" + item.getAttribute("name"));
      }
    });
    assertEquals("[new:Nut]", names.toString());
  }

  @Test
  void feedFileRoundTrip(@TempDir Path dir) throws Exception
  {
    EventPayload header = new EventPayload();
    header.putAttr("rss:title", "Widgets & more");
    EventPayload entry = new EventPayload();
    entry.putAttr("rss:title", "first <one>");
    entry.putAttr("rss:guid", "1");
    List<EventPayload> feed = new ArrayList<EventPayload>();
    feed.add(header);
    feed.add(entry);
    String file = dir.resolve("cache.xml").toString();
    RssFeed.cacheFeed(new Context(), new java.util.Vector(feed), file);

    final List<EventPayload> read = new ArrayList<EventPayload>();
    Context ctx = new Context();
    EventPayload readHeader = new EventPayload();
    ctx.setHeader(readHeader);
    ctx.setProcessor(new QueryProcessor()
    {
      @Override
      public void process(Context context, EventPayload payload)
      {
        read.add(payload);
      }
    });
    new FileFeedReader(file).load(ctx, false);
    assertEquals(1, read.size());
    assertEquals("first <one>", value(read.get(0), "rss:title"));
    assertEquals("1", value(read.get(0), "rss:guid"));
    assertEquals("Widgets & more", value(readHeader, "rss:title"));
    assertNotNull(value(readHeader, "rsb:cached_date"));
  }

  @Test
  void apiCacheAnswersTheSecondQueryFromItsFile() throws Exception
  {
    Path location = Files.createTempDirectory(Path.of("target"), "scripts"); // a Location relative to the working directory
    Files.writeString(location.resolve("CachedVendors.rsd"), "<api:script xmlns:api=\"http://apiscript.com/ns?v1\"><api:info title=\"CachedVendors\">"
        + "<attr name=\"ID\" xs:type=\"string\" key=\"true\"/><attr name=\"Name\" xs:type=\"string\"/></api:info>"
        + "<api:set attr=\"entityname\" value=\"Vendor\"/><api:set attr=\"objecttype\" value=\"List\"/><api:set attr=\"querytype\" value=\"Vendor\"/>"
        + "<api:script method=\"GET\"><api:cache file=\"cache/vendors.rss\" duration=\"5\" format=\"rss\"/>"
        + "<api:call op=\"quickbooksadoDesktopSelect\"><api:push/></api:call></api:script></api:script>");
    GatewayStandIn gateway = GatewayStandIn.forTableScripts();
    String url = gateway.jdbcUrl("test") + ";Location=" + location;
    String id;
    try (java.sql.Connection c = java.sql.DriverManager.getConnection(url); java.sql.Statement s = c.createStatement())
    {
      s.executeUpdate("INSERT INTO Vendors (Name) VALUES ('Acme')");
      id = GatewayStandIn.one(s, "SELECT ID FROM CachedVendors WHERE Name = 'Acme'");
    }
    finally
    {
      gateway.stop();
    }
    assertTrue(Files.exists(location.resolve("cache/vendors.rss")));
    // the Gateway is gone: the rows come from the cache file
    try (java.sql.Connection c = java.sql.DriverManager.getConnection(url); java.sql.Statement s = c.createStatement())
    {
      assertEquals(id + " Acme", GatewayStandIn.one(s, "SELECT ID || ' ' || Name FROM CachedVendors"));
    }
  }

  @Test
  void apiCacheAnswersTheSecondRunFromItsKey() throws Exception
  {
    ScriptTemplate script = new ScriptTemplate("keyed.rsd", "<api:script xmlns:api=\"http://apiscript.com/ns?v1\"><api:script method=\"GET\">"
        + "<api:cache key=\"keyedWidgets\" duration=\"5\"/><api:call op=\"testWidgets\"><api:push/></api:call></api:script></api:script>");
    EventPayload first = new EventPayload();
    first.putAttr("entityname", "A");
    assertEquals("A2", value(run(script, "GET", first).get(1), "name"));
    EventPayload second = new EventPayload();
    second.putAttr("entityname", "B");
    List<EventPayload> rows = run(script, "GET", second);
    assertEquals(3, rows.size());
    assertEquals("A2", value(rows.get(1), "name"), "the rows of the first run, stored under the key");
  }

  @Test
  void pushedItemsBecomeAtomEntries() throws Exception
  {
    Context ctx = new Context(new EventPayload());
    ctx.getRegistry().register("testWidgets", 1, WidgetsOperation.class);
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    ctx.setOutputStream(out);
    ctx.setResultWriter(new AtomFeedWriter());
    new ScriptTemplate("atom.rsd", "<api:script xmlns:api=\"http://apiscript.com/ns?v1\"><api:set attr=\"entityname\" value=\"A&amp;B\"/>"
        + "<api:call op=\"testWidgets\"><api:set attr=\"rss:title\" value=\"[name]\"/><api:push/></api:call></api:script>").handle(ctx);
    String xml = out.toString("UTF-8");
    assertTrue(xml.startsWith("<?xml"));
    assertTrue(xml.contains("<entry><x:id>1</x:id><x:name>A&amp;B1</x:name><title>A&amp;B1</title></entry>"), xml);
    assertEquals(3, xml.split("<entry>", -1).length - 1);
  }
  @Test
  void pushedItemsBecomeHtmlRowsAndJsonpArrays() throws Exception
  {
    String script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\"><api:set attr=\"name\" value=\"a&lt;b\"/><api:push/></api:script>";
    Context html = new Context(new EventPayload());
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    html.setOutputStream(out);
    html.setResultWriter(new HtmlResponse());
    new ScriptTemplate("html.rsd", script).handle(html);
    assertTrue(out.toString("UTF-8").contains("<table><tr><th>name</th></tr>\n<tr><td>a&lt;b</td></tr>"), out.toString("UTF-8"));

    EventPayload query = new EventPayload();
    query.putAttr("callback", "show(1)");
    Context json = new Context(query);
    out.reset();
    json.setOutputStream(out);
    JsonResponse writer = new JsonResponse();
    writer.fieldMappings = new java.util.Hashtable();
    writer.fieldMappings.put("*", new ResponseFormatter.FieldMapping(null, null));
    json.setResultWriter(writer);
    new ScriptTemplate("json.rsd", script).handle(json);
    assertTrue(out.toString("UTF-8").startsWith("show1({\"data\":[[\"show(1)\",\"a<b\"]"), out.toString("UTF-8"));
  }
  @Test
  void formattersReadWrapAndEncodeFiles(@TempDir Path dir) throws Exception
  {
    Path file = dir.resolve("note.txt");
    Files.write(file, "one two three".getBytes(StandardCharsets.UTF_8));
    ScriptTemplate script = new ScriptTemplate("f.rsd", "<api:script xmlns:api=\"http://apiscript.com/ns?v1\">"
        + "<api:set attr=\"path\" value=\"" + file + "\"/>"
        + "<api:set attr=\"text\" value=\"[path | file | textwrap(8, '/')]\"/>"
        + "<api:set attr=\"hex\" value=\"[path | hexencode]\"/><api:push/></api:script>");
    List<EventPayload> rows = run(script, "GET", new EventPayload());
    assertEquals("one two/three", value(rows.get(0), "text"));
    assertEquals("6f6e652074776f207468726565", value(rows.get(0), "hex"));

    Files.write(file, new byte[] { (byte) 0xff });
    RequestException e = assertThrows(RequestException.class, () -> run(script, "GET", new EventPayload()));
    assertTrue(e.getMessage().contains("not valid UTF-8"), e.getMessage());
  }
}

package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of the script keywords and their error paths.
 */
class KeywordRulesTest
{
  private static ScriptTemplate script(String body) throws RequestException
  {
    return new ScriptTemplate("test.rsd", "<api:script xmlns:api=\"http://apiscript.com/ns?v1\">" + body + "</api:script>");
  }

  private static List<EventPayload> run(String body, EventPayload input) throws ProcessingException
  {
    return ScriptEngineTest.run(script(body), "GET", input);
  }

  private static String v(EventPayload row, String name) throws ProcessingException
  {
    return row.getAttrValue(name, true);
  }

  @Test
  void continueAndBreak() throws Exception
  {
    ContinueMisuseException misuse = assertThrows(ContinueMisuseException.class, () -> run("<api:continue/>", new EventPayload()));
    assertEquals("rsb:continue", misuse.getCode());
    assertThrows(ConditionException.class, () -> script("<api:enum list=\"a\"><api:continue attr=\"x\"/></api:enum>"));

    List<EventPayload> rows = run("<api:enum list=\"a,b,c,d\" separator=\",\">"
        + "<api:equals attr=\"_value\" value=\"b\"><api:continue/></api:equals>"
        + "<api:equals attr=\"_value\" value=\"d\"><api:break/></api:equals>"
        + "<api:push/></api:enum>", new EventPayload());
    assertEquals(2, rows.size());
    assertEquals("c", v(rows.get(1), "_value"));

    rows = run("<api:call op=\"testWidgets\"><api:if attr=\"id\" value=\"2\" operator=\"equals\" action=\"break\"/><api:push/></api:call>",
        new EventPayload());
    assertEquals(1, rows.size(), "break ends the call after the first row");
  }

  @Test
  void finallyRules() throws Exception
  {
    List<EventPayload> rows = run("<api:call op=\"testWidgets\"><api:push/>"
        + "<api:finally><api:set attr=\"last\" value=\"[id]\"/><api:push/></api:finally></api:call>", new EventPayload());
    assertEquals(4, rows.size());
    assertEquals("3", v(rows.get(3), "last"));

    ConditionException e = assertThrows(ConditionException.class,
        () -> script("<api:if attr=\"x\"><api:finally/></api:if>"));
    assertTrue(e.getMessage().contains("not allowed as a child of api:if"));

    EventPayload input = new EventPayload();
    RequestException thrown = assertThrows(RequestException.class, () -> run(
        "<api:throw code=\"my:fail\" desc=\"stop\"/><api:finally><api:set attr=\"_input.cleaned\" value=\"yes\"/></api:finally>", input));
    assertEquals("my:fail", thrown.getCode());
    assertEquals("yes", v(input, "cleaned"));

    rows = run("<api:try><api:throw code=\"my:fail\" desc=\"stop\"/><api:catch code=\"my:*\"><api:push/></api:catch></api:try>", new EventPayload());
    assertEquals("stop", v(rows.get(0), "_desc"));
  }

  @Test
  void enumRules() throws Exception
  {
    List<EventPayload> rows = run("<api:enum range=\"3..1\"><api:push/></api:enum>", new EventPayload());
    assertEquals(3, rows.size());
    assertEquals("3", v(rows.get(0), "_value"));

    EventPayload input = new EventPayload();
    input.putAttr("color", "red");
    input.putAttr("size", "L");
    input.putAttr("_hidden", "x");
    rows = run("<api:enum attr=\"*\"><api:push/></api:enum>", input);
    assertEquals(2, rows.size(), "internal attributes are not enumerated");
    assertEquals("color", v(rows.get(0), "_attr"));
    assertEquals("red", v(rows.get(0), "_value"));

    rows = run("<api:enum list=\"x;y\" separator=\";\"><api:first><api:set attr=\"_input.first\" value=\"[_value]\"/></api:first><api:push/></api:enum>", input);
    assertEquals(2, rows.size());
    assertEquals("x", v(input, "first"));

    assertThrows(ConditionException.class, () -> script("<api:enum list=\"a,b\" item=\"x\"/>"));
    assertThrows(ConditionException.class, () -> script("<api:enum range=\"1..2\" attr=\"x\"/>"));
    assertThrows(ConditionException.class, () -> run("<api:enum item=\"nosuch\"/>", new EventPayload()));
  }

  @Test
  void conditions() throws Exception
  {
    EventPayload input = new EventPayload();
    input.putAttr("name", "Acme");
    input.putAttr("count", "5");
    String body = "<api:equals attr=\"name\" value=\"ACME\" case=\"ignore\"><api:set attr=\"_input.eq\" value=\"1\"/></api:equals>"
        + "<api:equals attr=\"name\" value=\"ACME\"><api:set attr=\"_input.eqcase\" value=\"1\"/></api:equals>"
        + "<api:exists attr=\"missing\"><api:set attr=\"_input.ex\" value=\"1\"/><api:else><api:set attr=\"_input.ex\" value=\"0\"/></api:else></api:exists>"
        + "<api:if attr=\"count\" value=\"10\" operator=\"lessthan\"><api:set attr=\"_input.lt\" value=\"1\"/></api:if>"
        + "<api:if exp=\"[count] * 2 == 10 &amp;&amp; '[name]' != 'x'\"><api:set attr=\"_input.exp\" value=\"1\"/></api:if>"
        + "<api:select value=\"[name]\"><api:case value=\"A*\" match=\"glob\"><api:set attr=\"_input.sel\" value=\"glob\"/></api:case>"
        + "<api:default><api:set attr=\"_input.sel\" value=\"none\"/></api:default></api:select>";
    run(body, input);
    assertEquals("1", v(input, "eq"));
    assertNull(v(input, "eqcase"));
    assertEquals("0", v(input, "ex"));
    assertEquals("1", v(input, "lt"));
    assertEquals("1", v(input, "exp"));
    assertEquals("glob", v(input, "sel"));

    assertThrows(ConditionException.class, () -> script("<api:if value=\"1\"/>"));
    assertThrows(ConditionException.class, () -> script("<api:equals attr=\"a\"/>"));
    assertThrows(ConditionException.class, () -> script("<api:case value=\"1\"/>"));
    ConditionException multi = assertThrows(ConditionException.class, () -> {
      EventPayload two = new EventPayload();
      two.putAttr("a#1", "1");
      two.putAttr("a#2", "2");
      run("<api:if attr=\"a\" operator=\"lessthan\"/>", two);
    });
    assertTrue(multi.getMessage().contains("more than one value") || multi.getMessage().contains("evaluates to null"));
    ConditionException missing = assertThrows(ConditionException.class, () -> run("<api:set attr=\"x\" value=\"[nosuch]\"/>", new EventPayload()));
    assertEquals("rsb:attr", missing.getCode());
  }

  @Test
  void includeAndImport(@TempDir Path dir) throws Exception
  {
    Files.write(dir.resolve("part.rsb"), ("<api:script xmlns:api=\"http://apiscript.com/ns?v1\">"
        + "<api:set attr=\"_input.included\" value=\"[_input.name]!\"/></api:script>").getBytes(StandardCharsets.UTF_8));
    Files.write(dir.resolve("main.rsd"), ("<api:script xmlns:api=\"http://apiscript.com/ns?v1\">"
        + "<api:include file=\"part.rsb\"/><api:push/></api:script>").getBytes(StandardCharsets.UTF_8));
    EventPayload input = new EventPayload();
    input.putAttr("name", "n");
    List<EventPayload> rows = ScriptEngineTest.run(ScriptTemplate.load(dir.toString(), true, "main.rsd"), "GET", input);
    assertEquals("n!", v(rows.get(0), "included"));

    ConditionException notThere = assertThrows(ConditionException.class, () -> run("<api:include file=\"nosuch.rsb\"/>", new EventPayload()));
    assertTrue(notThere.getMessage().contains("nosuch.rsb"));
    assertThrows(ConditionException.class, () -> script("<api:include/>"));

    assertThrows(ConditionException.class, () -> script("<api:import ns=\"a.b\"/>"));
    ConditionException prefix = assertThrows(ConditionException.class, () -> script("<api:import lib=\"x.jar\" prefix=\"p\"/>"));
    assertTrue(prefix.getMessage().contains("'ns'"));
    run("<api:import lib=\"" + dir.resolve("lib.jar") + "\" ns=\"com.example\" prefix=\"ex\"/>", new EventPayload());
  }
}

/*
 * Runs a setm-style element whose text holds one name = value assignment per line. Each assignment
 * becomes a SetElement and runs in order against the Context. The constructor accepts only item
 * and ns attributes, takes the element name from SET_NAMES and keeps the text as code. Parsing
 * happens on every visit, not at construction. visit wraps each run with location, enter/exit
 * bookkeeping and error reporting.
 */
package CalnoFen;

import java.util.Enumeration;
import java.util.Vector;

public class SetCodeCommand
implements StatementVisitor
{
	/**
	 * The tag names this command answers to, with or without a prefix.
	 */
	static final NameSet SET_NAMES = new NameSet("setm", "rsb:setm", "api:setm", "arc:setm");

	private String name = null;
	private String item;
	private String namespace;
	private String code;
	private Element element;

	public SetCodeCommand(Element e) throws ConditionException
	{
		this.element = e;
		this.name = SET_NAMES.resolve(e);

		String itemValue = null;
		String codeValue = this.element.getText();
		String nsValue = null;

		int count = 0;
		// Any attribute other than item or ns stops construction with an error naming it.
		Enumeration en = this.element.attributes.elements();
		while (en.hasMoreElements())
		{
			XmlAttribute attribute = (XmlAttribute)en.nextElement();
			String k = attribute.getName();
			String v = attribute.getValue();
			if (k.equals("item")) {
				itemValue = v;
			} else if (k.equals("ns")) {
				nsValue = v;
			} else {
				throw new ConditionException(getName(), "Unknown attribute \"" + k + "\".", this.element);
			}
			count++;
		}

		setFields(itemValue, codeValue, nsValue);
	}

	private void setFields(String itemValue, String codeValue, String nsValue) throws ConditionException
	{
		this.item = itemValue;
		this.code = codeValue;
		this.namespace = nsValue;
	}

	@Override
	public void visit(Context ctx) throws ProcessingException
	{
		// The location is set before enter, so errors point at this element's line; handleError
		// sees a failure before it is rethrown, and exit runs in finally either way.
		ctx.setLocation(this.element.lineNumber);
		ctx.enter(this);
		try
		{
			runAssignments(this, ctx);
		}
		catch (ProcessingException error)
		{
			ctx.handleError(this, error);
			throw error;
		}
		finally {
			ctx.exit(this);
		}
	}

	public static void runAssignments(SetCodeCommand cmd, Context ctx)
			throws ProcessingException
	{
		// Parse errors come from outside the try and propagate as raised; execution stops at the
		// first failing assignment, whose error is rewrapped together with the whole code text.
		Vector commands = parseAssignments(cmd);
		try
		{
			for (int i = 0; i < commands.size(); i++) {
				SetElement.execute((SetElement)commands.get(i), ctx);
			}
		} catch (ProcessingException e) {
			throw new ConditionException(cmd.getName(), "Failed to execute set code: \"" + cmd.code + "\". Error: " + StringUtils.describe(e), cmd.element);
		}
	}

	private static Vector parseAssignments(SetCodeCommand cmd) throws ProcessingException
	{
		Vector commands = new Vector();

		String separator = "\n";
		String lines = cmd.code;

		// Blank lines are skipped; a line with no '=' or beginning with '=' is rejected.
		String[] codelines = StringUtils.split(lines, separator);
		if (codelines != null) {
			for (int i = 0; i < codelines.length; i++)
			{
				String codeline = codelines[i];
				if (!StringUtils.isEmpty(codeline))
				{
					int posEqual = codeline.indexOf('=');
					if (posEqual <= 0) {
						throw new ConditionException(cmd.getName(), "Invalid set code: \"" + codeline + "\".", cmd.element);
					}
					// The split is at the first '=' and both sides are trimmed, so "a = x=1" gives
					// name a and value x=1.
					String curName = codeline.substring(0, posEqual).trim();
					String curValue = codeline.substring(posEqual + 1).trim();
					// e.g. "t = '''one" then "two'''" gives "one", a newline and "two"; with no
					// closing ''' the value runs to the end of the text unchanged.
					if (curValue.startsWith("'''")) {
						// a ''' value continues over the following lines until the closing '''
						for (curValue = curValue.substring(3); (!curValue.endsWith("'''")) && (i < codelines.length - 1); ) {
							i++;
							curValue = curValue + separator + codelines[i];
						}
						if (curValue.endsWith("'''")) {
							curValue = curValue.substring(0, curValue.length() - 3);
						}
					} else if (curValue.startsWith("\"")) {
						// The leading quote always goes, but a trailing quote is removed only if
						// present: "\"hi\"" gives hi.
						curValue = curValue.substring(1);
						if (curValue.endsWith("\"")) {
							curValue = curValue.substring(0, curValue.length() - 1);
						}
					}
					// Every assignment carries this command's item and ns.
					commands.add(new SetElement(cmd.getName(), cmd.item, curName, curValue, cmd.namespace, null));
				}
			}
		}

		return commands;
	}

	public String getName()
	{
		return this.name;
	}
}

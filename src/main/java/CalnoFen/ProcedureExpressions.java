package CalnoFen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * The input of a stored procedure's script (&lt;Name&gt;.rsb): an item named after the procedure whose attributes
 * are the values of the call's parameters, by the names of the script's &lt;input&gt; elements.
 */
final class ProcedureExpressions
{
  private ProcedureExpressions()
  {
  }

  /** The input item of a procedure for the given values (parameter name to value; null values are left out). */
  static EventPayload createInput(String procedure, Hashtable params)
  {
    EventPayload input = new EventPayload(procedure);
    for (Enumeration e = params.keys(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      Object value = params.get(name);
      if (value != null)
      {
        input.putAttr(name, value instanceof Boolean ? value.toString().toLowerCase() : String.valueOf(value));
      }
    }
    return input;
  }

  /**
   * The parameter values of an EXEC or CALL statement whose parameter markers are bound: a named argument
   * (EXEC p Name = 'x' or @Name = 'x') goes under the input of that name, a positional one under the input at its
   * position. An argument for which the procedure has no input is an error.
   *
   * @param inputs the names of the procedure's inputs, in their order
   */
  static Hashtable argumentsOf(QueryService call, List<String> inputs) throws Exception
  {
    Hashtable values = new Hashtable();
    String procedure = call.getStatement() == null ? null : call.getStatement().getTableName();
    if (call.getCall() != null)
    {
      ColumnList<Expression> args = call.getCall().getArguments();
      for (int i = 0; i < args.size(); i++)
      {
        put(values, procedure, inputs, i < inputs.size() ? inputs.get(i) : null, i, args.get(i));
      }
    }
    else if (call.getExec() != null && call.getExec().getColumns() != null)
    {
      ColumnList<BaseNode> args = call.getExec().getColumns();
      for (int i = 0; i < args.size(); i++)
      {
        BaseNode arg = args.get(i);
        String name = arg.getName();
        if (StringUtils.isEmpty(name))
        {
          name = i < inputs.size() ? inputs.get(i) : null;
        }
        else
        {
          String given = name.startsWith("@") ? name.substring(1) : name;
          name = inputNamed(inputs, given);
          if (name == null)
          {
            throw ExceptionFactory.create(ErrorCategory.STMT, "The procedure {0} has no parameter {1}.", procedure, given);
          }
        }
        put(values, procedure, inputs, name, i, arg.getValue());
      }
    }
    return values;
  }

  private static void put(Hashtable values, String procedure, List<String> inputs, String name, int position, Expression value)
    throws Exception
  {
    if (name == null)
    {
      throw ExceptionFactory.create(ErrorCategory.STMT, "The procedure {0} takes {1} parameters; argument {2} has none to go to.",
        procedure, inputs.size(), position + 1);
    }
    DataType v = value == null ? null : value.getResult();
    if (v != null && !v.isNull() && v.getObject() != null)
    {
      values.put(name, v.getObject());
    }
  }

  /** The declared name of an input, matched without regard to case; null if the procedure has no such input. */
  private static String inputNamed(List<String> inputs, String name)
  {
    for (String input : inputs)
    {
      if (input.equalsIgnoreCase(name))
      {
        return input;
      }
    }
    return null;
  }
}

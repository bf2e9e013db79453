package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/** The parameters of a stored procedure, in their order ({@link ProcedureStatement}). */
public class ParamList
{
  private final ArrayList<ParamInfo> params = new ArrayList<ParamInfo>();

  public ParamList()
  {
  }

  public ParamList(ParamInfo[] params)
  {
    if (params != null)
      for (ParamInfo p : params)
        this.params.add(p);
  }

  public int size()
  {
    return params.size();
  }

  public ParamInfo get(int index)
  {
    return params.get(index);
  }

  public ParamInfo getParameter(int index)
  {
    return params.get(index);
  }

  /** The name of the parameter at {@code index}. */
  public String getName(int index)
  {
    return params.get(index).getName();
  }

  /** Whether a parameter has the name, matched without regard to case. */
  public boolean contains(String name)
  {
    for (ParamInfo p : params)
      if (p.getName() != null && p.getName().equalsIgnoreCase(name))
        return true;
    return false;
  }

  public void add(ParamInfo param)
  {
    params.add(param);
  }

  public void remove(ParamInfo param)
  {
    params.remove(param);
  }

  /** A copy of the parameters (the list may be changed while it is walked). */
  public ParamInfo[] items()
  {
    return params.toArray(new ParamInfo[0]);
  }

  public List<ParamInfo> toList()
  {
    return new ArrayList<ParamInfo>(params);
  }
}

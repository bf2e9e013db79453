package CalnoFen;

import java.sql.Types;

/** The parameter list of a procedure as mysql.proc's param_list gives it: "IN `a` varchar(2000), OUT `b` int". */
final class ParamListBuilder
{
	private String procedureName;
	private ParamInfo[] params = new ParamInfo[0];

	public void setProcedureName(String procedureName)
	{
		this.procedureName = procedureName;
	}

	public void setParams(ParamInfo[] params)
	{
		this.params = params;
	}

	/** The parameters of the procedure (result columns and return values are not parameters). */
	public String build()
	{
		StringBuilder sb = new StringBuilder();
		for (ParamInfo p : params)
		{
			String direction;
			switch (p.getMode())
			{
				case 2: direction = "INOUT"; break;
				case 4: direction = "OUT"; break;
				case 3: case 5: continue;
				default: direction = "IN"; break;
			}
			if (procedureName != null && p.getProcedureName() != null && !procedureName.equalsIgnoreCase(p.getProcedureName()))
				continue;
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(direction).append(" `").append(p.getName()).append("` ").append(typeOf(p));
		}
		return sb.toString();
	}

	private static String typeOf(ParamInfo p)
	{
		String type = p.typeName != null ? p.typeName : ResultColumnInfo.typeNameOf(p.dataType);
		switch (p.dataType)
		{
			case Types.CHAR: case Types.VARCHAR: case Types.NCHAR: case Types.NVARCHAR: case Types.BINARY: case Types.VARBINARY:
				return p.size > 0 ? type + "(" + p.size + ")" : type;
			case Types.DECIMAL: case Types.NUMERIC:
				return p.precision > 0 ? type + "(" + p.precision + "," + p.scale + ")" : type;
			default:
				return type;
		}
	}
}

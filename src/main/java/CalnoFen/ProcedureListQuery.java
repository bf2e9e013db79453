/*
 * Builds a result set listing stored routines for every database in the catalog. For each database
 * it asks the source for its routines, then asks for each routine's parameters, and turns each
 * routine into one row whose attributes are mostly fixed values. A failed lookup is logged when a
 * listener is set and treated as an empty array, so one failing database or routine does not stop
 * the listing.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.List;

final class ProcedureListQuery extends ProcedureQueryBase {
	private final ParamListBuilder paramBuilder;
	public ProcedureListQuery(QueryContext ctx, ResultColumnInfo[] columns) throws Exception {
		super(ctx, columns);
		this.paramBuilder = new ParamListBuilder();
	}

	@Override
	public ResultCursor listProcedures() throws Exception {
		List rows = new ArrayList();
		for (int j = 0, k = this.getCatalog().databases.length; j < k; ++j) {
			DatabaseInfo db = this.getCatalog().databases[j];
			RoutineInfo[] procs = new RoutineInfo[0];
			try {
				// On failure procs stays empty and this database adds no rows.
				procs = db.source.getSchemas((String)null, (String)null);
			}
			catch (Exception ex) {
				if (this.listener != null) {
					this.listener.log(0, this.logId, StringUtils.describe(ex));
				}
			}
			for (int i = 0, l = procs.length; i < l; ++i) {
				RoutineInfo proc = procs[i];
				ParamInfo[] params = new ParamInfo[0];
				try {
					// On failure the routine is still listed, with no parameters.
					params = db.source.getProcedureParams((String)null, (String)null, proc.getName());
				}
				catch (Exception ex) {
					if (this.listener != null) {
						this.listener.log(0, this.logId, StringUtils.describe(ex));
					}
				}
				// One builder serves all routines, so its name and params are set right before
				// build() reads them for this row.
				this.paramBuilder.setProcedureName(proc.getName());
				this.paramBuilder.setParams(params);
				rows.add(this.buildRoutine(db, proc, this.paramBuilder));
			}
		}
		return new ResultSetImpl(this.context, rows, this.columns);
	}
	private Bridge buildRoutine(DatabaseInfo db, RoutineInfo proc, ParamListBuilder params) throws ProcessingException {
		Bridge row = ContextFactory.createContext();
		row.setAttribute("db", db.name);
		row.setAttribute("name", proc.getName());
		row.setAttribute("type", "PROCEDURE");
		row.setAttribute("specific_name", proc.getName());
		row.setAttribute("language", "SQL");
		row.setAttribute("sql_data_access", "READS_SQL_DATA");
		row.setAttribute("is_deterministic", "NO");
		row.setAttribute("security_type", "DEFINER");
		row.setAttribute("param_list", params.build());
		row.setAttribute("body", "BEGIN \r\n END");
		row.setAttribute("definer", "admin@localhost");
		row.setAttribute("created", clock.format("yyyy-MM-dd HH:mm:ss"));
		row.setAttribute("modified", clock.format("yyyy-MM-dd HH:mm:ss"));
		row.setAttribute("returns", "");
		row.setAttribute("body_utf8", "BEGIN \r\n END");
		row.setAttribute("sql_mode", "STRICT_TRANS_TABLES,NO_AUTO_CREATE_USER,NO_ENGINE_SUBSTITUTION");
		row.setAttribute("comment", proc.getDescription());
		row.setAttribute("character_set_client", "utf8");
		row.setAttribute("collation_connection", "utf8_general_ci");
		row.setAttribute("db_collation", "utf8_general_ci");
		return row;
	}
}

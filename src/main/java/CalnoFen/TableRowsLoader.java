package CalnoFen;

import java.util.Vector;

public class TableRowsLoader {    

	public static Bridge[] loadRows(ResultStore src, String input, String table, String owner, boolean xml, boolean json) throws Exception {
		Bridge[] rows=null;

		//Trim 
		input=StringUtils.trimRight(StringUtils.trimLeft(input));
		
		//Flags
		boolean temp=false;
		boolean parse=false;
		boolean jsonParse = false;

		if (!StringUtils.isEmpty(input)) {

			if (input.startsWith("<") && input.endsWith(">")) {

				//Parse XML rows
				parse=true;

			}
			else if ((input.startsWith("{") && input.endsWith("}")) || (input.startsWith("[") && input.endsWith("]"))) {				

				//Parse JSON rows
				jsonParse = true;

			}
			else if (input.toLowerCase().indexOf("#temp") > 0) {

				//Trim the #temp and replace the flag
				input=input.substring(0, input.toLowerCase().indexOf("#temp"));
				temp=true;
			}

			if (parse && xml) {

				//Build a row collector
				QbRequest cfg=new ConfigDefaults().createRequest();
				XmlRowReader reader=new XmlRowReader(cfg);
				RowCollector collector=new RowCollector(); 
				reader.setCollector(collector);

				//String may have invalid rows			
				reader.setStrict(false);

				//Wrap the rows in the owner element when the root element is missing.
				if (!StringUtils.isEmpty(owner) && (input.indexOf("<Row>") == 0 || input.indexOf("<row>") == 0)) input="<" + owner + ">" + input + "</" + owner + ">";

				//Parse the rows
				reader.read(input, (!StringUtils.isEmpty(owner) ? "/" + owner : "") + "/Row");

				//Copy the rows
				Vector newRows=collector.getRows();
				rows=new Bridge[newRows.size()];
				for (int i=0; i < newRows.size(); i++) {
					rows[i]=(Bridge)newRows.elementAt(i);
				}
				
			} else if (jsonParse && json) {
				
				//Build a row collector
				QbRequest request = new ConfigDefaults().createRequest();
				JsonRowReader reader = new JsonRowReader(request);
				RowCollector collector = new RowCollector();
				reader.setCollector(collector);
				reader.setStrict(false);
				
				//Parse the rows
				reader.read(input, "/json");
				
				//Copy rows
				Vector newRows = collector.getRows();
				rows = new Bridge[newRows.size()];
				for (int i = 0; i < newRows.size(); i++) {
					rows[i] = (Bridge)newRows.elementAt(i);
				}
			}
			else if (temp && src != null) {

				//Fetch the rows of the temporary table
				rows=src.fetchRows(input);

			}
			else {

				//Throw an exception for the invalid table name
				throw ExceptionFactory.create(new ErrorInfo.Builder().category(ErrorCategory.RSB).format(MessageCatalog.NOT_RECOGNIZED, "The input for [{0}] was not recognized as a valid table name or aggregate.", new Object[] {table}).property("exception.code", "500").build());                                    

			}	   		        		
		}


		return rows;
	}

}

package CalnoFen;

import java.util.Iterator;

/**
 * Maps the inputs and outputs of the item operations (qbAddItem, qbSearchItem) onto the item bean: the item kind
 * comes from the "type" input (Service, Inventory, NonInventory, Group, ...), the fields from the inputs named
 * after their element paths ("SalesOrPurchase_Price", "IncomeAccountRef_FullName"); the answered item is written
 * as one row with the same names.
 */
public class ItemQbxmlConverter extends BaseQueryProcessor
{
	/** Inputs that steer the operation; they are not fields of the item. */
	private static final String[] CONTROL = { "type", "id", "isbatchrequest", "writetofile", "includeretelements",
			"conn", "qbxmlversion", "entityname", "objecttype", "querytype", "outputitem", "provideroperation" };

	/** Fills the item bean from the inputs. */
	protected void prepareRequest(QbRequest request, BaseRequest item) throws ProcessingException
	{
		item.config("ItemType=" + StringUtils.defaultIfEmpty(request.getValue("type"), item.itemType)); // an item read first keeps its kind
		if (!StringUtils.isEmpty(request.getValue("includeretelements")))
			item.config("IncludeRetElements=" + request.getValue("includeretelements"));
		Bridge inputs = request.createRequest();
		String[] names = inputs.listNames();
		// the inputs come lower case: the table's columns give their element paths
		QueryService query = (QueryService) request.getAttribute("query");
		FieldDictionary columns = query == null ? new FieldDictionary() : ConfigParser.parseColumns(request, query.getStatement().getXml());
		for (int i = 0; i < names.length; i++)
		{
			String name = columns.getPropertyName(names[i]);
			if (isControl(name) || name.indexOf('#') >= 0 || name.indexOf(':') >= 0 || name.startsWith("_"))
				continue;
			String value = request.getValue(names[i]);
			if (value == null || !name.equals("name") && !Character.isUpperCase(name.charAt(0)) || name.startsWith("LineItem"))
				continue;
			// "name" is the item's Name; the other fields are inputs named after their element paths
			item.config((name.equals("name") ? "Name" : name) + "=" + value);
		}
		// the component lines of a group or assembly item (ItemLineItems: LineItemName, LineItemQuantity, ...); in a
		// mod, item_behavior says whether the line of the item named by lineitemid is changed or deleted
		for (int i = 0; i < Math.max(request.getCount("LineItemName"), request.getCount("item_behavior")); i++)
		{
			String behavior = StringUtils.defaultIfEmpty(request.getText("item_behavior", i), "ADD");
			int line = behavior.equals("ADD") ? -1 : item.getLineItemCount() - 1;
			while (line >= 0 && !item.getLine(null, line, "ItemRef/ListID").equals(request.getText("lineitemid", i)))
				line--;
			if (!behavior.equals("ADD") && line < 0)
				throw ErrorFactory.create(0x60002, ErrorCategory.SQL, "The line with ID {0} could not be found.", request.getText("lineitemid", i));
			if (behavior.equals("DELETE"))
			{
				item.removeLine(null, line);
				continue;
			}
			if (line < 0)
			{
				item.addLine();
				line = item.getLineItemCount() - 1;
			}
			String[][] cols = { { "LineItemName", "ItemRef/FullName" }, { "LineItemQuantity", "Quantity" },
					{ "LineItemUnitOfMeasure", "UnitOfMeasure" } };
			for (String[] c : cols)
				if (!StringUtils.isEmpty(request.getText(c[0], i)))
					item.setLine(null, line, c[1], request.getText(c[0], i));
		}
	}

	private static boolean isControl(String name)
	{
		for (int i = 0; i < CONTROL.length; i++)
			if (CONTROL[i].equalsIgnoreCase(name))
				return true;
		return false;
	}

	/** Adds the item. */
	protected void d_execute(QbRequest request, BaseRequest item) throws ProcessingException
	{
		item.add();
		RequestExecutor.execute(item, request, null);
	}

	/**
	 * Reads the item with the request's id (ItemQuery, which answers its kind and EditSequence), then deletes it
	 * (ListDel with its kind) or modifies it with the inputs (ItemServiceMod, ...), and writes the answered item as a row.
	 */
	protected void changeItem(QbRequest request, boolean delete) throws ProcessingException
	{
		BaseRequest item = new BaseRequest(request);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to " + (delete ? "delete" : "update") + ".", "Item");
		try
		{
			item.get(id);
			RequestExecutor.execute(item, request, null);
			if (delete)
				item.delete();
			else
			{
				prepareRequest(request, item);
				item.update();
			}
			RequestExecutor.execute(item, request, null);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			recordRequest(request, null, item.getRequestXml());
		}
		readResponse(request, item);
		returnResult(request, item);
	}

	protected void recordRequest(QbRequest request, String type, String xml) throws ProcessingException
	{
		logRequestXml(request, type, xml);
	}

	protected void recordResponse(QbRequest request, String type, String xml) throws ProcessingException
	{
		logResponseXml(request, type, xml);
	}

	/** Logs the answer to the item request. */
	protected void readResponse(QbRequest request, BaseRequest item) throws ProcessingException
	{
		logResponseXml(request, null, item.getResponseXml());
	}

	/** Writes the answered item as one row: its id, its kind and its fields by element path; as line items
	 * (ItemLineItems, linekey lineitemid), one such row per component line with the line's fields. */
	protected void returnResult(QbRequest request, BaseRequest item) throws ProcessingException
	{
		writeRows(request, item, null);
	}

	private void writeRows(QbRequest request, BaseRequest item, String rowsNext) throws ProcessingException
	{
		boolean lines = "lineitem".equals(request.getValue("outputitem"));
		for (int i = 0; i < (lines ? item.getLineItemCount() : 1); i++)
		{
			if (rowsNext != null)
				request.setValue("rows@next", rowsNext);
			request.setValue("id", item.getListId());
			request.setValue("type", item.itemType);
			for (Iterator<String> it = item.valueNames(); it.hasNext();)
			{
				String path = it.next();
				String value = item.val(path);
				if (!value.startsWith(QbxmlBean.RAW))
					request.setValue(path.replace('/', '_'), value);
			}
			if (lines)
			{
				request.setValue("lineitemid", item.getLine(null, i, "ItemRef/ListID"));
				request.setValue("lineitemname", item.getLine(null, i, "ItemRef/FullName"));
				request.setValue("lineitemquantity", item.getLine(null, i, "Quantity"));
				request.setValue("lineitemunitofmeasure", item.getLine(null, i, "UnitOfMeasure"));
			}
			request.send();
		}
	}

	/** Reads the item with the given full name, whatever its kind. */
	protected void filterCustomFields(QbRequest request, BaseRequest item, String fullName) throws ProcessingException
	{
		item.getItemByName(fullName);
		RequestExecutor.execute(item, request, null);
	}

	/** Writes the item that was read as one row. */
	protected void writeResponse(QbRequest request, BaseRequest item) throws ProcessingException
	{
		returnResult(request, item);
	}

	/** Writes one item of a search as a row; rowsNext is the position of the next page ("" on the last row). */
	protected void writeRow(QbRequest request, BaseRequest item, String rowsNext) throws ProcessingException
	{
		writeRows(request, item, rowsNext);
	}

	/** Saves the request to the "writetofile" file instead of sending it, and answers where. */
	protected void writeRequest(QbRequest request, String xml) throws ProcessingException
	{
		writeRequestToFile(request, xml);
		request.send();
	}
}

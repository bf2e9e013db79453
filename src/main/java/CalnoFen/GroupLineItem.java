package CalnoFen;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * One item group line of a transaction (an "InvoiceLineGroupRet", "ItemGroupLineRet", ...): the group
 * (item group, quantity, total) and the item lines it holds. It is loaded from the aggregate the transaction
 * bean answers, changed line by line, and written back as the aggregate of a mod (only what was changed,
 * besides the ids) for the transaction bean to send.
 */
public class GroupLineItem
{
	final QbxmlBean.Line group = new QbxmlBean.Line("ItemGroupLine");
	final Vector<QbxmlBean.Line> children = new Vector<QbxmlBean.Line>();
	/** The aggregate as loaded ("" for a new group). */
	String aggregate = "";
	String qbxmlVersion = "";
	/** Codes given by the operations for the kind of transaction and line (kept with the group). */
	int index;
	int mode;
	int kind;
	int level;
	int txnType;
	int lineType;
	int count;
	Object context;
	String uomSetId = "";

	public GroupLineItem()
	{
	}

	/** Loads the group from its aggregate XML. */
	void load(String xml)
	{
		aggregate = xml == null ? "" : xml;
		group.values.clear();
		group.changed.clear();
		children.clear();
		Element n = QbxmlBean.parse(aggregate);
		if (n == null)
			return;
		group.kind = n.getNodeName().replaceAll("(Ret|Add|Mod)$", "");
		group.loaded = true;
		for (Element c : QbxmlBean.kids(n))
		{
			String name = c.getNodeName();
			if (name.endsWith("LineRet") || name.endsWith("LineMod") || name.endsWith("LineAdd"))
			{
				QbxmlBean.Line l = new QbxmlBean.Line(name.substring(0, name.length() - 3));
				l.aggregate = QbxmlBean.toXml(c);
				l.loaded = true;
				QbxmlBean.readLine(l, c);
				children.add(l);
			}
			else if (!name.equals("DataExtRet"))
				QbxmlBean.flatten(c, "", group.values);
		}
	}

	QbxmlBean.Line child(int index)
	{
		if (index < 0 || index >= children.size())
			throw new QbException(201, "Line index out of range: " + index + ".");
		return children.get(index);
	}

	void set(String path, String value)
	{
		group.changed.add(path);
		group.values.put(path, value == null ? "" : value);
	}

	void setChild(int index, String path, String value)
	{
		QbxmlBean.Line l = child(index);
		l.changed.add(path);
		l.values.put(path, value == null ? "" : value);
	}

	/** Element name of the lines of the group: "InvoiceLineGroup" holds "InvoiceLine", "ItemGroupLine" holds "ItemLine". */
	String childKind()
	{
		if (!children.isEmpty())
			return children.get(0).kind;
		String k = group.kind;
		if (k.endsWith("LineGroup"))
			return k.substring(0, k.length() - "Group".length());
		return k.replace("GroupLine", "Line");
	}

	/** "Mod" for a group that QuickBooks already has (it has a TxnLineID), "Add" for a new one. */
	String suffix()
	{
		return group.val("TxnLineID").length() > 0 ? "Mod" : "Add";
	}

	/** The group as the aggregate of an add or mod. */
	String toXml()
	{
		String sfx = suffix();
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(group.kind).append(sfx).append('>');
		java.util.LinkedHashMap<String, String> v = new java.util.LinkedHashMap<String, String>();
		if (sfx.equals("Mod"))
			v.put("TxnLineID", group.val("TxnLineID"));
		for (String p : group.values.keySet())
			if (!group.loaded || group.changed.contains(p))
				v.put(p, group.values.get(p));
		if (sfx.equals("Add"))
			v.remove("TxnLineID");
		QbxmlBean.appendOrdered(sb, v, new String[] { "TxnLineID", "ItemGroupRef", "Desc", "Quantity", "UnitOfMeasure" }, 0);
		if (sfx.equals("Mod"))
			for (QbxmlBean.Line l : children)
				sb.append(lineXml(l, "Mod"));
		sb.append("</").append(group.kind).append(sfx).append('>');
		return sb.toString();
	}

	/** A line of the group for a mod: its TxnLineID (-1 for a new line) and what was changed. */
	String lineXml(QbxmlBean.Line l, String sfx)
	{
		java.util.LinkedHashMap<String, String> v = new java.util.LinkedHashMap<String, String>();
		v.put("TxnLineID", l.val("TxnLineID").length() > 0 ? l.val("TxnLineID") : "-1");
		for (String p : l.values.keySet())
			if (!l.loaded || l.changed.contains(p))
				v.put(p, l.values.get(p));
		if (sfx.equals("Add"))
			v.remove("TxnLineID");
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(l.kind).append(sfx).append('>');
		QbxmlBean.appendOrdered(sb, v, new String[] { "TxnLineID", "ItemRef", "Desc", "Quantity", "UnitOfMeasure",
				"Rate", "RatePercent", "PriceLevelRef", "ClassRef", "Amount", "ServiceDate", "SalesTaxCodeRef",
				"IsManuallyClosed", "Other1", "Other2", "Cost", "CustomerRef", "BillableStatus" }, 1);
		sb.append("</").append(l.kind).append(sfx).append('>');
		return sb.toString();
	}

	/** A value of a line of the group by its config name, "LineItems[i].Name" ("" when not answered). */
	String lineValue(String name)
	{
		int a = name.indexOf('[');
		int b = name.indexOf("].");
		if (a < 0 || b < a)
			return group.val(QbxmlBean.toPath(name));
		int i = Integer.parseInt(name.substring(a + 1, b).trim());
		return child(i).val(QbxmlBean.toPath(name.substring(b + 2)));
	}

	/** The custom fields (DataExtRet elements) of an aggregate. */
	static String dataExt(String xml)
	{
		int a = xml.indexOf("<DataExtRet>");
		int b = xml.lastIndexOf("</DataExtRet>");
		return a < 0 || b < a ? "" : xml.substring(a, b + "</DataExtRet>".length());
	}

	public void addLine()
	{
		QbxmlBean.Line l = new QbxmlBean.Line(childKind());
		children.add(l);
	}

	public String config(String name)
	{
		return lineValue(name);
	}

	public String getAggregate()
	{
		return toXml();
	}

	public String getAmount()
	{
		return group.val("TotalAmount");
	}

	public String getAmount(int index)
	{
		return child(index).val("Amount");
	}

	public int getBillableStatus(int index)
	{
		return BillableStatusUtils.parseBillableStatus(child(index).val("BillableStatus"));
	}

	public String getChildAmount(int index)
	{
		return child(index).val("Amount");
	}

	public int getChildBillableStatus(int index)
	{
		return BillableStatusUtils.parseBillableStatus(child(index).val("BillableStatus"));
	}

	public String getChildClass(int index)
	{
		return child(index).val("ClassRef/FullName");
	}

	public String getChildClassId(int index)
	{
		return child(index).val("ClassRef/ListID");
	}

	public String getChildCost(int index)
	{
		return child(index).val("Cost");
	}

	public int getChildCount()
	{
		return children.size();
	}

	public String getChildCustomer(int index)
	{
		return child(index).val("CustomerRef/FullName");
	}

	public String getChildCustomerId(int index)
	{
		return child(index).val("CustomerRef/ListID");
	}

	public String getChildDescription(int index)
	{
		return child(index).val("Desc");
	}

	public String getChildId(int index)
	{
		return child(index).val("ItemRef/ListID");
	}

	public String getChildLineId(int index)
	{
		return child(index).val("TxnLineID");
	}

	public String getChildName(int index)
	{
		return child(index).val("ItemRef/FullName");
	}

	public String getChildOverrideAccount(int index)
	{
		return child(index).val("OverrideItemAccountRef/FullName");
	}

	public String getChildOverrideAccountId(int index)
	{
		return child(index).val("OverrideItemAccountRef/ListID");
	}

	public String getChildQuantity(int index)
	{
		return child(index).val("Quantity");
	}

	public String getChildTaxCode(int index)
	{
		return child(index).val("SalesTaxCodeRef/FullName");
	}

	public String getChildTaxCodeId(int index)
	{
		return child(index).val("SalesTaxCodeRef/ListID");
	}

	public String getChildUnitOfMeasure(int index)
	{
		return child(index).val("UnitOfMeasure");
	}

	public String getClassId(int index)
	{
		return child(index).val("ClassRef/ListID");
	}

	public String getClassName(int index)
	{
		return child(index).val("ClassRef/FullName");
	}

	public String getCost(int index)
	{
		return child(index).val("Cost");
	}

	public int getCount()
	{
		return children.size();
	}

	public String getCustomFields(int index)
	{
		return dataExt(child(index).aggregate);
	}

	public String getCustomFieldsXml(int index)
	{
		return dataExt(child(index).aggregate);
	}

	public String getCustomer(int index)
	{
		return child(index).val("CustomerRef/FullName");
	}

	public String getCustomerId(int index)
	{
		return child(index).val("CustomerRef/ListID");
	}

	public String getDescription(int index)
	{
		return child(index).val("Desc");
	}

	public String getGroupAmount()
	{
		return group.val("TotalAmount");
	}

	public String getGroupId()
	{
		return group.val("ItemGroupRef/ListID");
	}

	public String getGroupLineId()
	{
		return group.val("TxnLineID");
	}

	public String getGroupName()
	{
		return group.val("ItemGroupRef/FullName");
	}

	public String getItemAggregate(int index)
	{
		return child(index).aggregate.length() > 0 && child(index).changed.isEmpty() ? child(index).aggregate : lineXml(child(index), suffix());
	}

	public String getItemAmount(int index)
	{
		return child(index).val("Amount");
	}

	public int getItemBillableStatus(int index)
	{
		return BillableStatusUtils.parseBillableStatus(child(index).val("BillableStatus"));
	}

	public String getItemClass(int index)
	{
		return child(index).val("ClassRef/FullName");
	}

	public String getItemClassId(int index)
	{
		return child(index).val("ClassRef/ListID");
	}

	public String getItemClassName(int index)
	{
		return child(index).val("ClassRef/FullName");
	}

	public String getItemCost(int index)
	{
		return child(index).val("Cost");
	}

	public int getItemCount()
	{
		return children.size();
	}

	public String getItemCustomer(int index)
	{
		return child(index).val("CustomerRef/FullName");
	}

	public String getItemCustomerId(int index)
	{
		return child(index).val("CustomerRef/ListID");
	}

	public String getItemCustomerName(int index)
	{
		return child(index).val("CustomerRef/FullName");
	}

	public String getItemDescription(int index)
	{
		return child(index).val("Desc");
	}

	public String getItemId(int index)
	{
		return child(index).val("ItemRef/ListID");
	}

	public String getItemLineId(int index)
	{
		return child(index).val("TxnLineID");
	}

	public boolean getItemManuallyClosed(int index)
	{
		return "true".equalsIgnoreCase(child(index).val("IsManuallyClosed"));
	}

	public String getItemName(int index)
	{
		return child(index).val("ItemRef/FullName");
	}

	public String getItemOther1(int index)
	{
		return child(index).val("Other1");
	}

	public String getItemOther2(int index)
	{
		return child(index).val("Other2");
	}

	public String getItemOverrideAccount(int index)
	{
		return child(index).val("OverrideItemAccountRef/FullName");
	}

	public String getItemOverrideAccountId(int index)
	{
		return child(index).val("OverrideItemAccountRef/ListID");
	}

	public String getItemQuantity(int index)
	{
		return child(index).val("Quantity");
	}

	public String getItemRate(int index)
	{
		return child(index).val("Rate");
	}

	public String getItemRatePercent(int index)
	{
		return child(index).val("RatePercent");
	}

	public String getItemServiceDate(int index)
	{
		return child(index).val("ServiceDate");
	}

	public String getItemTaxCode(int index)
	{
		return child(index).val("SalesTaxCodeRef/FullName");
	}

	public String getItemTaxCodeId(int index)
	{
		return child(index).val("SalesTaxCodeRef/ListID");
	}

	public String getItemTaxCodeName(int index)
	{
		return child(index).val("SalesTaxCodeRef/FullName");
	}

	public String getItemUnitOfMeasure(int index)
	{
		return child(index).val("UnitOfMeasure");
	}

	public String getLineAmount(int index)
	{
		return child(index).val("Amount");
	}

	public int getLineBillableStatus(int index)
	{
		return BillableStatusUtils.parseBillableStatus(child(index).val("BillableStatus"));
	}

	public String getLineClassId(int index)
	{
		return child(index).val("ClassRef/ListID");
	}

	public String getLineClassName(int index)
	{
		return child(index).val("ClassRef/FullName");
	}

	public String getLineCost(int index)
	{
		return child(index).val("Cost");
	}

	public int getLineCount()
	{
		return children.size();
	}

	public String getLineCustomerId(int index)
	{
		return child(index).val("CustomerRef/ListID");
	}

	public String getLineCustomerName(int index)
	{
		return child(index).val("CustomerRef/FullName");
	}

	public String getLineDescription(int index)
	{
		return child(index).val("Desc");
	}

	public String getLineId()
	{
		return group.val("TxnLineID");
	}

	public String getLineId(int index)
	{
		return child(index).val("ItemRef/ListID");
	}

	public String getLineItemId(int index)
	{
		return child(index).val("ItemRef/ListID");
	}

	public String getLineItemLineId(int index)
	{
		return child(index).val("TxnLineID");
	}

	public String getLineItemName(int index)
	{
		return child(index).val("ItemRef/FullName");
	}

	public String getLineItemValue(String name)
	{
		return lineValue(name);
	}

	public String getLineOther1(int index)
	{
		return child(index).val("Other1");
	}

	public String getLineOther2(int index)
	{
		return child(index).val("Other2");
	}

	public String getLineQuantity(int index)
	{
		return child(index).val("Quantity");
	}

	public String getLineRate(int index)
	{
		return child(index).val("Rate");
	}

	public String getLineRatePercent(int index)
	{
		return child(index).val("RatePercent");
	}

	public String getLineServiceDate(int index)
	{
		return child(index).val("ServiceDate");
	}

	public String getLineTaxCodeId(int index)
	{
		return child(index).val("SalesTaxCodeRef/ListID");
	}

	public String getLineTaxCodeName(int index)
	{
		return child(index).val("SalesTaxCodeRef/FullName");
	}

	public String getLineTxnLineId(int index)
	{
		return child(index).val("TxnLineID");
	}

	public String getLineUnitOfMeasure(int index)
	{
		return child(index).val("UnitOfMeasure");
	}

	public String getLineXml()
	{
		return toXml();
	}

	public String getLineXml(int index)
	{
		return child(index).aggregate.length() > 0 && child(index).changed.isEmpty() ? child(index).aggregate : lineXml(child(index), suffix());
	}

	public String getName(int index)
	{
		return child(index).val("ItemRef/FullName");
	}

	public String getNamedValue(String path)
	{
		return group.val(path);
	}

	public String getOther1(int index)
	{
		return child(index).val("Other1");
	}

	public String getOther2(int index)
	{
		return child(index).val("Other2");
	}

	public String getPrintItemsInGroup()
	{
		return group.val("IsPrintItemsInGroup");
	}

	public String getQuantity(int index)
	{
		return child(index).val("Quantity");
	}

	public String getRate(int index)
	{
		return child(index).val("Rate");
	}

	public String getRatePercent(int index)
	{
		return child(index).val("RatePercent");
	}

	public String getServiceDate(int index)
	{
		return child(index).val("ServiceDate");
	}

	public String getTaxCode(int index)
	{
		return child(index).val("SalesTaxCodeRef/FullName");
	}

	public String getTaxCodeId(int index)
	{
		return child(index).val("SalesTaxCodeRef/ListID");
	}

	public String getTotalAmount()
	{
		return group.val("TotalAmount");
	}

	public String getTxnLineId()
	{
		return group.val("TxnLineID");
	}

	public String getUnitOfMeasure(int index)
	{
		return child(index).val("UnitOfMeasure");
	}

	public String getUom(int index)
	{
		return child(index).val("UnitOfMeasure");
	}

	public String getXml()
	{
		return toXml();
	}

	public boolean isManuallyClosed(int index)
	{
		return "true".equalsIgnoreCase(child(index).val("IsManuallyClosed"));
	}

	public boolean isPrintItemsInGroup()
	{
		return "true".equalsIgnoreCase(group.val("IsPrintItemsInGroup"));
	}

	public void loadXml(String xml)
	{
		load(xml);
	}

	public void removeLine(int index)
	{
		children.remove(child(index));
	}

	public void setAggregate(String xml)
	{
		load(xml);
	}

	public void setAggregateXml(String xml)
	{
		load(xml);
	}

	public void setContext(Object context)
	{
		this.context = context;
	}

	public void setCount(int value)
	{
		count = value;
	}

	public void setGroupAmount(String value)
	{
		set("TotalAmount", value);
	}

	public void setGroupId(String value)
	{
		set("ItemGroupRef/ListID", value);
	}

	public void setGroupName(String value)
	{
		set("ItemGroupRef/FullName", value);
	}

	public void setGroupNumber(int number)
	{
		index = number;
	}

	public void setGroupRef(String ref)
	{
		set("ItemGroupRef/FullName", ref);
	}

	public void setIndex(int value)
	{
		index = value;
	}

	public void setItemAmount(int index, String value)
	{
		setChild(index, "Amount", value);
	}

	public void setItemBillableStatus(int index, int value)
	{
		setChild(index, "BillableStatus", BillableStatusUtils.toQbxml(value));
	}

	public void setItemClass(int index, String value)
	{
		setChild(index, "ClassRef/FullName", value);
	}

	public void setItemClassId(int index, String value)
	{
		setChild(index, "ClassRef/ListID", value);
	}

	public void setItemCost(int index, String value)
	{
		setChild(index, "Cost", value);
	}

	public void setItemCustomer(int index, String value)
	{
		setChild(index, "CustomerRef/FullName", value);
	}

	public void setItemCustomerId(int index, String value)
	{
		setChild(index, "CustomerRef/ListID", value);
	}

	public void setItemDescription(int index, String value)
	{
		setChild(index, "Desc", value);
	}

	public void setItemId(int index, String value)
	{
		setChild(index, "ItemRef/ListID", value);
	}

	public void setItemLineId(int index, String value)
	{
		setChild(index, "TxnLineID", value);
	}

	public void setItemManuallyClosed(int index, int value)
	{
		setChild(index, "IsManuallyClosed", value == 1 ? "true" : "false");
	}

	public void setItemName(int index, String value)
	{
		setChild(index, "ItemRef/FullName", value);
	}

	public void setItemOther1(int index, String value)
	{
		setChild(index, "Other1", value);
	}

	public void setItemOther2(int index, String value)
	{
		setChild(index, "Other2", value);
	}

	public void setItemOverrideAccount(int index, String value)
	{
		setChild(index, "OverrideItemAccountRef/FullName", value);
	}

	public void setItemOverrideAccountId(int index, String value)
	{
		setChild(index, "OverrideItemAccountRef/ListID", value);
	}

	public void setItemPriceLevel(int index, String value)
	{
		setChild(index, "PriceLevelRef/FullName", value);
	}

	public void setItemPriceLevelId(int index, String value)
	{
		setChild(index, "PriceLevelRef/ListID", value);
	}

	public void setItemQuantity(int index, String value)
	{
		setChild(index, "Quantity", value);
	}

	public void setItemRate(int index, String value)
	{
		setChild(index, "Rate", value);
	}

	public void setItemRatePercent(int index, String value)
	{
		setChild(index, "RatePercent", value);
	}

	public void setItemServiceDate(int index, String value)
	{
		setChild(index, "ServiceDate", value);
	}

	public void setItemTaxCode(int index, String value)
	{
		setChild(index, "SalesTaxCodeRef/FullName", value);
	}

	public void setItemTaxCodeId(int index, String value)
	{
		setChild(index, "SalesTaxCodeRef/ListID", value);
	}

	public void setItemUnitOfMeasure(int index, String value)
	{
		setChild(index, "UnitOfMeasure", value);
	}

	public void setItemsAggregate(String xml)
	{
		load(xml);
	}

	public void setKind(int value)
	{
		kind = value;
	}

	public void setLevel(int value)
	{
		level = value;
	}

	public void setLineFlag(int index, int mode)
	{
		// mode 0: the line is sent unchanged (only its TxnLineID)
		if (mode == 0)
			child(index).changed.clear();
	}

	public void setLineId(int index, String value)
	{
		setChild(index, "ItemRef/ListID", value);
	}

	public void setLineTaxCodeId(int index, String value)
	{
		setChild(index, "SalesTaxCodeRef/ListID", value);
	}

	public void setLineType(int value)
	{
		lineType = value;
	}

	public void setLineXml(String xml)
	{
		load(xml);
	}

	public void setMode(int value)
	{
		mode = value;
	}

	public void setQBXMLVersion(String version)
	{
		qbxmlVersion = version == null ? "" : version;
	}

	public void setQbxmlVersion(String version)
	{
		qbxmlVersion = version == null ? "" : version;
	}

	public void setQuantity(String value)
	{
		set("Quantity", value);
	}

	public void setTaxCodeId(int index, String value)
	{
		setChild(index, "SalesTaxCodeRef/ListID", value);
	}

	public void setTxnLineId(String value)
	{
		set("TxnLineID", value);
	}

	public void setTxnType(int value)
	{
		txnType = value;
	}

	public void setUnitOfMeasure(String value)
	{
		set("UnitOfMeasure", value);
	}

	public void setUomSetId(String id)
	{
		uomSetId = id;
	}

	public void setXml(String xml)
	{
		load(xml);
	}
}

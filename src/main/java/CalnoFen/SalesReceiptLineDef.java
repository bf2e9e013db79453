/*
 * Defines the sales receipt line item by giving the base line-item definition this kind's name and
 * the tag names for lines, groups and their Ret forms.
 */
package CalnoFen;

public class SalesReceiptLineDef extends LineItemDef {
	public SalesReceiptLineDef() {
		super.init("SalesReceiptLine", 1, 1, 2);
	}
	public SalesReceiptLineDef(String type) {
		super.init("SalesReceiptLine", 1, 1, 2);
		// The type is applied before typeName is stored, so applyType sees the base value set by
		// init.
		applyType(type);
		super.typeName = type;
	}

	@Override
	protected void defineElements() {
		super.defineElements();
		setLineTag("SalesReceiptLine");
		setGroupTag("SalesReceiptLineGroup");
		setLineRetTag("SalesReceiptLineRet");
		setGroupRetTag("SalesReceiptLineGroupRet");
	}
}

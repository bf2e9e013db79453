package CalnoFen;

import java.util.Hashtable;

/**
 * A child table of a QuickBooks object (its line items, addresses, contacts, ...) while its rows are
 * collected: which aggregate column holds it, which key and value columns it has, which columns are arrays,
 * and the rows written so far as XML ("<Row>...</Row>").
 */
class TableBuffer
{
	/** Name of the child table's key column. */
	String keyName = "";
	/** The aggregate column of the parent that holds the child rows. */
	String fieldName = "";
	/** Name of the child table's value (line id) column. */
	String valueName = "";
	/** Array columns of the table: lower-case name to name. */
	Hashtable arrayColumns = new Hashtable();
	/** Output value name (lower case) to element name of a row. */
	Hashtable columnMap = new Hashtable();
	/** Elements of the row being collected. */
	StringBuilder currentRow = new StringBuilder();
	/** The rows collected, each as "<Row>...</Row>". */
	StringBuilder rowsXml = new StringBuilder();
	/** Output value that receives the rows. */
	String outputName = "";
	/** Element wrapped around the rows. */
	String tagName = "";
}

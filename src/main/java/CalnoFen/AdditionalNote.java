package CalnoFen;

/** One additional note of a customer or vendor: its id (from QuickBooks), date and text, and whether it was changed. */
class AdditionalNote
{
	String noteId = "";
	String date = "";
	/** The text of the note. */
	String text = "";
	private boolean changed = false;

	/** The note as Customer's AdditionalNotesAggregate holds it: NoteID, Date and Note elements. */
	String getNote() throws AsnException
	{
		return "<NoteID>" + noteId + "</NoteID><Date>" + date + "</Date><Note>" + XmlValueReader.escapeXml(text) + "</Note>";
	}

	/** Takes a note given as its elements (an empty or absent NoteID makes it a new note). */
	void setNote(String xml)
	{
		noteId = CustomerMapper.extractTagValue2(xml, "NoteID");
		text = CustomerMapper.extractTagValue2(xml, "Note");
	}

	boolean isChanged()
	{
		return changed;
	}

	void setChanged(boolean changed)
	{
		this.changed = changed;
	}
}

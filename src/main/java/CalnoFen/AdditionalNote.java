package CalnoFen;

/** One additional note of a customer or vendor: its id (from QuickBooks), date and text, and whether it was changed. */
class AdditionalNote
{
	String noteId = "";
	String date = "";
	private String note = "";
	private boolean changed = false;

	String getNote()
	{
		return note;
	}

	void setNote(String note)
	{
		this.note = note == null ? "" : note;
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

package CalnoFen;

import java.util.Vector;

/**
 * The additional notes of a customer or vendor: read from AdditionalNotesRet (NoteID, Date, Note); new notes
 * are sent as AdditionalNotes, changed ones as AdditionalNotesMod with their NoteID.
 */
class AdditionalNotesList extends QueryField
{
	private final Vector list = new Vector();
	private final String responseName;

	AdditionalNotesList(Object owner, String defaultValue, String fieldName, String requestName, String responseName, int min, int max, int last)
	{
		super(owner, fieldName, requestName, min, max, last);
		this.responseName = responseName;
	}

	int size()
	{
		return list.size();
	}

	Vector getList()
	{
		return list;
	}

	/** Customer's AdditionalNotesCount setter: keeps the first count notes, adding empty ones up to count. */
	void removeAt(int count)
	{
		while (list.size() > Math.max(count, 0))
			list.removeElementAt(list.size() - 1);
		while (list.size() < count)
			list.add(new AdditionalNote());
	}

	/** Adds a new note with this text. */
	@Override
	void setValue(String note)
	{
		AdditionalNote n = new AdditionalNote();
		n.text = note == null ? "" : note;
		n.setChanged(true);
		list.add(n);
	}

	@Override
	String getValue()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++)
			sb.append(i > 0 ? "\n" : "").append(((AdditionalNote) list.elementAt(i)).text);
		return sb.toString();
	}

	@Override
	boolean hasValue()
	{
		for (int i = 0; i < list.size(); i++)
			if (((AdditionalNote) list.elementAt(i)).isChanged())
				return true;
		return false;
	}

	@Override
	String render() throws AsnException
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++)
		{
			AdditionalNote n = (AdditionalNote) list.elementAt(i);
			if (!n.isChanged())
				continue;
			if (n.noteId.length() > 0)
				sb.append("<AdditionalNotesMod><NoteID>").append(n.noteId).append("</NoteID><Note>")
						.append(XmlValueReader.escapeXml(n.text)).append("</Note></AdditionalNotesMod>");
			else
				sb.append("<AdditionalNotes><Note>").append(XmlValueReader.escapeXml(n.text)).append("</Note></AdditionalNotes>");
		}
		return sb.toString();
	}

	/** Takes the notes of an answer (the current object of the reader). */
	void writeTo(XmlValueReader reader)
	{
		list.clear();
		reader.setXPath("/[1]");
		Vector children = reader.getChildElements();
		for (int i = 0; i < children.size(); i++)
		{
			XmlNode n = (XmlNode) children.elementAt(i);
			if (!n.getName().equals(responseName))
				continue;
			AdditionalNote note = new AdditionalNote();
			for (int k = 0; k < n.getChildCount(); k++)
			{
				XmlNode c = (XmlNode) n.getChildren().elementAt(k);
				if (c.getName().equals("NoteID"))
					note.noteId = c.getText();
				else if (c.getName().equals("Date"))
					note.date = c.getText();
				else if (c.getName().equals("Note"))
					note.text = c.getText();
			}
			list.add(note);
		}
	}
}

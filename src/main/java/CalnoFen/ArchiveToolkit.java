package CalnoFen;

/** Callbacks of an archive component to its host: asks for the password of an entry. */
interface ArchiveToolkit
{
	/** Puts the password of entry index in password[0]; leaving it empty gives up. */
	void requestPassword(int index, String[] password);
}

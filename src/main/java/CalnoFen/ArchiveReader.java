package CalnoFen;

/** A reader of an archive format; the archive components use none of its members. */
interface ArchiveReader
{
}

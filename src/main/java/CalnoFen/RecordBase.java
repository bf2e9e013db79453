package CalnoFen;

/** Base of the record classes (StubRecord); the files use none of its members. */
abstract class RecordBase {
}

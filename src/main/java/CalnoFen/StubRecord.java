/*
 * Adds nothing to RecordBase, so instances behave exactly as the base class.
 */
package CalnoFen;

class StubRecord extends RecordBase {
}

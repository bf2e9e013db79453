/*
 * Distinguishes routines as TABLE, FUNCTION or PROCEDURE kinds.
 */
package CalnoFen;

enum RoutineKind {
 TABLE,
 FUNCTION,
 PROCEDURE
}

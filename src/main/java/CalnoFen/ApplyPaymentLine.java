package CalnoFen;

/** A line of an ApplyPaymentRequest; the files use none of its members. */
class ApplyPaymentLine {
}

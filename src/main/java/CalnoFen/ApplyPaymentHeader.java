package CalnoFen;

/** The header of an ApplyPaymentRequest; the files use none of its members. */
class ApplyPaymentHeader {
}

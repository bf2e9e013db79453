package CalnoFen;

/**
 * Receives the validation warnings of the EDI parsers, in the fields of an
 * X12 997/999 or EDIFACT CONTRL report: warning code, message, segment number
 * and tag, technical, segment and element error codes, element position,
 * element repetition and component position.
 */
public interface PropertyContainer
{
	void processSegment(int warnCode, String message, int segmentNumber, String segmentTag, String technicalErrorCode,
		String segmentErrorCode, String elementErrorCode, int elementPosition, int elementRepetition, int componentPosition);
}

package CalnoFen;

/** The answer of an S3-style storage service to the last request: status and body. */
class ServiceResponse
{
	int status;
	byte[] body = EmptyBytes.EMPTY_BYTES;
}

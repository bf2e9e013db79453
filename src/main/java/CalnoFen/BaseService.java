package CalnoFen;

/** Base of the service marker interfaces; declares no members. */
interface BaseService
{
}

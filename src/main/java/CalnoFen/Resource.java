package CalnoFen;

/** Something a connection hands out to its users (an authenticated session, for instance); kept by type only. */
interface Resource
{
}

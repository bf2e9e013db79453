package CalnoFen;

/** The environment variables the host of a connection runs with (SERVER_SOFTWARE names the host server). */
interface HostEnvironment
{
  String getVariable(String name);
}

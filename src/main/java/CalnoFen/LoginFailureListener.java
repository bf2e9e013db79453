package CalnoFen;

/** Told of each refused login (for example to block an address). */
interface LoginFailureListener
{
  void onLoginFailed(String protocol, String user);
}

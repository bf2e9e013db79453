package CalnoFen;

/** Where the MySQL handshake of a connection stands. */
enum AuthState
{
  SentScramble, AuthSwitch, Authenticated
}

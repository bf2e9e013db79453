package CalnoFen;

/** Turns a client connection into TLS when the client asks for SSL in its handshake. */
interface SslUpgrader
{
  void upgrade() throws Exception;
}

package CalnoFen;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Checks the answer of a MySQL client to the server's scramble. For mysql_native_password the client sends
 * SHA1(password) XOR SHA1(scramble + SHA1(SHA1(password))); an empty answer matches an empty password.
 */
class PasswordVerifier
{
  private final byte[] response;
  private final byte[] scramble;
  private final String password;
  private final String scheme;

  public PasswordVerifier(byte[] response, byte[] scramble, String password, String scheme)
  {
    this.response = response == null ? new byte[0] : response;
    this.scramble = scramble;
    this.password = password == null ? "" : password;
    this.scheme = scheme;
  }

  public boolean verify() throws Exception
  {
    if (!"mysql_native_password".equals(scheme)) {
      throw ExceptionWrapper.wrap(new ErrorInfo(MessageCatalog.format("The password scheme {0} is not supported.", scheme)));
    }
    if (password.length() == 0) {
      return response.length == 0;
    }
    return MessageDigest.isEqual(response, scramble(password, scramble));
  }

  /** The answer a client gives for a password and a scramble. */
  static byte[] scramble(String password, byte[] seed) throws Exception
  {
    MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
    byte[] stage1 = sha1.digest(password.getBytes(StandardCharsets.UTF_8));
    byte[] stage2 = sha1.digest(stage1);
    sha1.update(seed);
    byte[] mask = sha1.digest(stage2);
    for (int i = 0; i < mask.length; i++) {
      mask[i] ^= stage1[i];
    }
    return mask;
  }
}

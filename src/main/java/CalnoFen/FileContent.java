package CalnoFen;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/** The bytes of a file loaded by {@link StringUtils#load} and the character set to read them as text. */
class FileContent
{
  private final byte[] data;
  private final Charset charset;

  FileContent(byte[] data, Charset charset)
  {
    this.data = data;
    this.charset = charset;
  }

  byte[] toBytes()
  {
    return data;
  }

  /** The content as text; what names the content in the error when it is not text in the character set. */
  String asText(String what) throws RequestException
  {
    try
    {
      return charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
          .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
    }
    catch (CharacterCodingException e)
    {
      throw new RequestException("rsb:" + what, "The " + what + " is not valid " + charset.name() + " text.");
    }
  }
}

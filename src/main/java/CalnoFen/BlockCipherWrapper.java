/*
 * Wraps an AesCipherEngine behind methods that throw only unchecked exceptions: each setter and
 * cipher call forwards to the engine and rethrows any EdiParseException as EngineRuntimeException.
 * The wrapper registers itself as the engine's progress listener and passes reports on to an
 * optional outer listener. Key, IV and nonce arrays are cloned before they reach the engine, so
 * later changes by the caller do not affect it. Mode and padding names map case-insensitively to
 * the integer codes the engine takes.
 */
package CalnoFen;

public class BlockCipherWrapper
  implements ProgressListener
{
  private AesCipherEngine engine = null;

  /**
   * Optional outer listener; when null, progress and status reports from the engine are dropped.
   */
  private ProgressListener listener = null;

  public BlockCipherWrapper() {
    this(null);
  }
  public BlockCipherWrapper(ProgressListener listener) {
    this(listener, null);
  }

  public BlockCipherWrapper(ProgressListener listener, Object parent) {
    this.listener = listener;
    // apply the engine defaults; setup errors are ignored
    try {
      // The wrapper is the engine's listener, so engine reports pass through the report methods
      // below; a null parent is replaced by the wrapper itself.
      engine = new AesCipherEngine(this, parent == null ? this : parent);
      // The flag is true only while the defaults are applied, and it is cleared after the try
      // block, so it ends false even when a default setter throws EdiParseException.
      engine.initializing = true;
      engine.setHexMode(false);
      engine.setCipherMode(0);

      engine.setInputPath("");
      engine.setKeyBytes(new byte[0]);
      engine.setIvBytes(new byte[0]);
      engine.setInput(new byte[0]);
      engine.setOutputPath("");

      engine.setPassphrase("");
      engine.setOverwrite(false);
      engine.setPaddingMode(0);
      engine.setStreaming(false);
    }
    catch (EdiParseException ex) {
    }
    engine.initializing = false;
  }

  public void setMode(int mode)
  {
    try {
      engine.setCipherMode(mode);
    } catch (EdiParseException ex) {
      throw new EngineRuntimeException(ex);
    }
  }

  public void setModeName(String mode) {
    try {
      if (mode == null) {
        throw new EdiParseException("The Enum string value can't be null.");
      }

      // Codes run CBC 0, ECB 1, OFB 2, CFB 3, CTS 4, 8OFB 5, GCM 6, 8CFB 7, CTR 8, XTS 9; for
      // example "gcm" calls setMode(6), and a null or unknown name surfaces as
      // EngineRuntimeException.
      if (mode.equalsIgnoreCase("CBC"))
        setMode(0);
      else if (mode.equalsIgnoreCase("ECB"))
        setMode(1);
      else if (mode.equalsIgnoreCase("OFB"))
        setMode(2);
      else if (mode.equalsIgnoreCase("CFB"))
        setMode(3);
      else if (mode.equalsIgnoreCase("CTS"))
        setMode(4);
      else if (mode.equalsIgnoreCase("8OFB"))
        setMode(5);
      else if (mode.equalsIgnoreCase("GCM"))
        setMode(6);
      else if (mode.equalsIgnoreCase("8CFB"))
        setMode(7);
      else if (mode.equalsIgnoreCase("CTR"))
        setMode(8);
      else if (mode.equalsIgnoreCase("XTS"))
        setMode(9);
      else
        throw new EdiParseException("The Enum string value '" + mode + "' is invalid.");
    }
    catch (EdiParseException ex)
    {
      throw new EngineRuntimeException(ex);
    }
  }

  public void setKey(byte[] value) {
    try {
      // The clone keeps the engine from sharing the caller's array; null is passed on as null.
      engine.setKeyBytes(value != null ? (byte[])(byte[])value.clone() : null);
    }
    catch (EdiParseException ex) {
      throw new EngineRuntimeException(ex);
    }
  }

  public void setIv(byte[] value) {
    try {
      engine.setIvBytes(value != null ? (byte[])(byte[])value.clone() : null);
    }
    catch (EdiParseException ex) {
      throw new EngineRuntimeException(ex);
    }
  }

  public void setNonce(byte[] value) {
    try {
      // This sets the engine's input, the same value that updateRange and updateString replace.
      engine.setInput(value != null ? (byte[])(byte[])value.clone() : null);
    }
    catch (EdiParseException ex) {
      throw new EngineRuntimeException(ex);
    }
  }

  public void updateRange(byte[] value, int startIndex, int endIndex) {
    try {
      // The engine gets a copy of the given range, not the caller's array.
      byte[] newValue = ByteStrings.copy(value, startIndex, endIndex);
      engine.setInput(newValue);
    }
    catch (EdiParseException ex) {
      throw new EngineRuntimeException(ex);
    }
  }

  public void updateString(String value) {
    try {
      // The string is encoded with the engine's current charset, so a charset change alters the
      // bytes produced.
      byte[] newValue = ByteStrings.stringToBytes(value, engine.getCharset());
      engine.setInput(newValue);
    }
    catch (EdiParseException ex) {
      throw new EngineRuntimeException(ex);
    }
  }

  public byte[] getResult() {
    return engine.getOutput();
  }

  public void setPadding(int value)
  {
    try {
      engine.setPaddingMode(value);
    } catch (EdiParseException ex) {
      throw new EngineRuntimeException(ex);
    }
  }

  public void setPaddingName(String padding)
  {
    try {
      if (padding == null) {
        throw new EdiParseException("The Enum string value can't be null.");
      }

      // Codes run PKCS7 0, ZEROS 1, NONE 2, ANSIX923 3, ISO10126 4; for example "none" calls
      // setPadding(2).
      if (padding.equalsIgnoreCase("PKCS7"))
        setPadding(0);
      else if (padding.equalsIgnoreCase("ZEROS"))
        setPadding(1);
      else if (padding.equalsIgnoreCase("NONE"))
        setPadding(2);
      else if (padding.equalsIgnoreCase("ANSIX923"))
        setPadding(3);
      else if (padding.equalsIgnoreCase("ISO10126"))
        setPadding(4);
      else
        throw new EdiParseException("The Enum string value '" + padding + "' is invalid.");
    }
    catch (EdiParseException ex)
    {
      throw new EngineRuntimeException(ex);
    }
  }

  public String transformString(String value) {
    try {
      // Returns whatever string the engine's config gives back for this value.
      return engine.config(value);
    } catch (EdiParseException ex) {
      throw new EngineRuntimeException(ex);
    }
  }

  public void reset()
  {
    try {
      engine.reset();
    } catch (EdiParseException ex) {
      throw new EngineRuntimeException(ex);
    }
  }

  public byte[] encryptBytes(byte[] indata, boolean finalData) {
    try {
      // The finalData flag is passed through unchanged, letting data be processed in several
      // chunks with the last one marked.
      return engine.encrypt(indata, finalData);
    } catch (EdiParseException ex) {
      throw new EngineRuntimeException(ex);
    }
  }

  public void finish()
  {
    try {
      engine.finish();
    } catch (EdiParseException ex) {
      throw new EngineRuntimeException(ex);
    }
  }

  public byte[] decryptBytes(byte[] indata, boolean finalData) {
    try {
      return engine.decrypt(indata, finalData);
    } catch (EdiParseException ex) {
      throw new EngineRuntimeException(ex);
    }
  }

  @Override
  public void report(int level, String status)
  {
    // Reports are forwarded only when an outer listener was supplied.
    if (listener != null)
      listener.report(level, status);
  }

  @Override
  public void report(long current, int total)
  {
    if (listener != null)
      listener.report(current, total);
  }
}

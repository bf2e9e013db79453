/*
 * Implements the TEXT_ENCODE function, which encodes its string argument into bytes with the
 * charset named by its second argument.
 */
package CalnoFen;

import java.nio.charset.Charset;

public class TextEncodeFunction extends MathFunction {
  public TextEncodeFunction() {
    super("TEXT_ENCODE", -3, 2, 2);
  }

  @Override
  public Object evaluate(EvalContext ctx, Object[] params) throws Exception {
    checkArgs(params);

    if ((isNull(params[0])) || (isNull(params[1])))
    {
      // A null text or charset name gives an empty array, not null.
      return new byte[0];
    }

    if (!(params[0] instanceof String)) {
      throw ExceptionWrapper.wrap(new ErrorInfo.Builder()
        .code(327684).message("TEXT_ENCODE requires a String as the first input.")
        .build());
    }

    if ((params[1] instanceof char[])) {
      // A char[] charset name is converted in place so that the String check below accepts it.
      params[1] = new String((char[])(char[])params[1]);
    }

    if (!(params[1] instanceof String)) {
      throw ExceptionWrapper.wrap(new ErrorInfo.Builder()
        .code(327684).message("TEXT_ENCODE requires a Charset name as the second input.")
        .build());
    }

    // An unknown or malformed name throws from Charset.forName.
    Charset charset = Charset.forName((String)params[1]);

    byte[] encodedStr = new TextEncoder()
      .encode(params[0], charset, 
      new byte[0]);

    return encodedStr;
  }
}

/*
 * Contract for setting query parameters by position or by name, as plain strings, text documents
 * with schema data, binary content, or delimited value arrays.
 */
package CalnoFen;

public interface ParameterSetter2 {
  
  void setIndexedParameter(int i, String parameter);

  void setStringParameter(String parameter, String value);

  void setTextParameter(String name, String xmlData, String dtdData, String xsdData);

  void setBinaryParameter(String parameter, String encoding, String filename, byte[] data);

  void setArrayParameter(String parameter, String[] values, String delimiter, boolean[] quoted);
  
}

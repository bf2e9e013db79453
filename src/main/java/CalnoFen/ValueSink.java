package CalnoFen;

public interface ValueSink {
    // Summary: Processes a single named value.
    // Parameter name: The name of the value.
    // Parameter value: The value.
    void setValue(String name, String value);

    // Summary: Processes a value.
    // Parameter alias: The alias of the query, used as a key.
    // Parameter name: The name of the value.
    // Parameter type: The type of the value.
    // Parameter value: The value.
    void setValue(String alias, String name, String type, String value);

    // Summary: Processes a binary value.
    // Parameter alias: The alias of the query, used as a key.
    // Parameter name: The name of the value.
    // Parameter type: The type of the value.
    // Parameter value: The bytes of the value.
    void setBytes(String alias, String name, String type, byte[] value);

    // Summary: Processes a set of values.
    // Parameter alias: The alias of the query, used as a key.
    // Parameter names: The names of the values.
    // Parameter type: The type of the values.
    // Parameter truncated: Whether each value was truncated.
    void setArray(String alias, String[] names, String type, boolean[] truncated);
}

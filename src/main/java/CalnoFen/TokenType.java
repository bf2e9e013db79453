package CalnoFen;

/**
 * The kind of a SQL token, also used as the kind of a literal value ({@link DataType}).
 */
public enum TokenType {
    IDENTIFIER,
    KEYWORD,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL,
    DATETIME,
    PARAMETER,
    OPERATOR,
    PUNCTUATION,
    OPEN_PAREN,
    CLOSE_PAREN,
    TERMINATOR,
    DEFAULT,
    ANY,
    EMPTY,
    END
}

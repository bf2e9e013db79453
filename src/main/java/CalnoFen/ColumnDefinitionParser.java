/*
 * Static helpers that move column definitions between tokens, ColumnInfo objects and SQL text.
 * parseColumn reads a name through resolveColumnName, a type through parseDataType, then any
 * trailing PRIMARY KEY and NOT NULL clauses. columnDefinition writes a ColumnInfo back out through
 * typeWithArgs. negatedList and collatedList render function arguments through a SqlWriter.
 */
package CalnoFen;

import java.util.ArrayList;

public class ColumnDefinitionParser {
	
	public static TypeSpec parseDataType(TokenReader reader, String[] types) throws Exception {
		Token next = reader.next();
		String dataType = null;
		if (types != null) {
			reader.peek();
			String match = null;
			String secondMatch = null;

			// A formatter with k spaces is a type of k+1 words, such as DOUBLE PRECISION with k =
			// 1. It is compared with the current token plus the next k token texts, and the first
			// hit ends the loop. A one-word formatter only records the last equal name.
			for (String formatter : types) {
				int formatLen = countChar(formatter, ' ');

				if (formatLen > 0) {
					Token[] tokens = reader.nextTokens(formatLen);
					String expected = joinTokens(tokens);
					if (StringUtils.equalsIgnoreCase(formatter, next.text + " " + expected)) {
						match = formatter;
						// Moves the reader past the k extra words of the matched type, so the next
						// peek sees what follows it.
						for (int i = 0; i < formatLen; i++) {
							reader.next();
						}

						break;
					}
				} else {
					if (StringUtils.equalsIgnoreCase(next.text, formatter)) {
						secondMatch = formatter;
					}
				}
			}

			if (match != null || secondMatch != null) {
				// A multi-word match wins over a one-word one.
				dataType = match == null ? secondMatch : match;
			}
		} else {
			dataType = next.text;
		}

		if (dataType != null) {
			Token dataTypeF = reader.peek();
			ArrayList<String> list = new ArrayList<String>();

			if (dataTypeF.is("(")) {
				// parse arguments
				reader.next();

				// Collects argument texts up to the closing parenthesis and skips commas, so
				// DECIMAL(10,2) gives the args 10 and 2. A NULL token before the close throws.
				while (!reader.isAtEnd()) {
					Token value = reader.next();

					if (value.type == TokenType.NULL)
						throw SqlException.create("Invalid data type formatter.");
					else if (value.is(",")) {
						value = reader.next();
					}

					if (value.is(")"))
						break;

					list.add(value.text);
				}
			}

			return new TypeSpec(dataType, list.toArray(new String[list.size()]));
		}
		
		throw SqlException.create("Invalid data type formatter.");
	}
	
	/**
	 * For example, (VARCHAR, 50, empty) gives VARCHAR(50). An empty length drops any scale.
	 */
	public static String typeWithArgs(String formatter, String typeLength, String typeScale) {
		if (StringUtils.isEmpty(typeLength))
			return formatter;
		else if (StringUtils.isEmpty(typeScale))
			return formatter + "(" + typeLength + ")";
		
		return formatter + "(" + typeLength + "," + typeScale + ")";
	}
	
	public static String columnDefinition(ColumnInfo colDef, QbXmlVisitor targetDialect) {
		StringBuilder builder = new StringBuilder();
		builder.append(" ").append(targetDialect.quoteIdentifier(colDef.columnName));
		String typeWithArgs = typeWithArgs(colDef.sqlType, colDef.length, colDef.scale);
		builder.append(" ").append(typeWithArgs);
		if(colDef.primaryKey){
			builder.append(" PRIMARY KEY");
		}
		if(!colDef.nullable){
			builder.append(" NOT NULL");
		}
		if(!StringUtils.isEmpty(colDef.defaultValue)){
			builder.append(" DEFAULT ").append(colDef.defaultValue);
		}
		
		return builder.toString();
	}
	
	public static ColumnInfo parseColumn(TokenReader reader, String[] dataTypes, QbXmlVisitor provider) throws Exception {
		Token next = reader.next();
		
		ColumnInfo colDef = new ColumnInfo();
		colDef.columnName = resolveColumnName(next, provider);
		
		TypeSpec ts = parseDataType(reader, dataTypes);
		
		colDef.sqlType = ts.getName();
		
		// The first type argument is the length and the second is the scale; any further ones are
		// ignored.
		if(ts.getArgs().length >= 1){
			colDef.length = ts.getArgs()[0];
		}
		if(ts.getArgs().length >= 2){
			colDef.scale = ts.getArgs()[1];
		}
		
		// Accepts PRIMARY KEY and NOT NULL any number of times and in any order. The first other
		// token is left unread and ends the column.
		while (true) {
			Token nextF = reader.peek();

			if (nextF.is("PRIMARY")) {
				reader.next();
				reader.expect("KEY");

				colDef.primaryKey = true;
				continue;
			} else if (nextF.is("NOT")) {
				reader.next();
				reader.expect("NULL");

				colDef.nullable = false;
				continue;
			}
			
			return colDef;
		}
	}

	public static String resolveColumnName(Token token, QbXmlVisitor provider) throws Exception {
		String columnName = null;
		if (provider != null) {
			columnName = provider.resolveName(token);
		}
		// Falls back to the raw token text when there is no provider or the provider resolves an
		// empty name.
		columnName = StringUtils.isEmpty(columnName) ? token.text : columnName;
		return columnName;
	}
	
	public static String negatedList(ItemList itemList, SqlWriter provider) throws Exception {
		StringBuilder columnName = new StringBuilder();
		ColumnList cols = itemList.getArguments();
		// An empty argument list yields null; otherwise the arguments a and b become -(a, b).
		if (cols.size() == 0) return null;
		
		columnName.append("-(");
		
		for (int i = 0; i < cols.size(); i++) {
			if (i > 0) columnName.append(", ");
			Expression item = (Expression)cols.get(i);
			columnName.append(provider.formatExpression(item));
		}
		
		columnName.append(")");
		
		return columnName.toString();
	}
	
	public static String collatedList(ItemList itemList, SqlWriter provider) throws Exception {
		StringBuilder columnName = new StringBuilder();
		ColumnList cols = itemList.getArguments();
		if (cols.size() == 0) return null;
		
		Expression srcExpr = (Expression)cols.get(0);
		String targetCol = provider.formatExpression(srcExpr);
		columnName.append(targetCol);
		
		// Without a second argument the collation defaults to this name; a second argument must be
		// an Identifier.
		String collation = "utf8mb4_unicode_ci";
		columnName.append(" collate ");
		if (cols.size() >= 2) {
			collation = ((Identifier)cols.get(1)).getStringValue();
		}
		columnName.append(collation);
		
		return columnName.toString();
	}
	
	private static int countChar(String value, char target) {
		int count = 0;
		if (value == null) return count;
		
        for (int i = 0; i < value.length(); i++) {
            if(target == value.charAt(i)) count++;
        }
        
        return count;
	}
	
	private static String joinTokens(Token[] tokens) {
		if (tokens == null || tokens.length == 0) return "";
		
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < tokens.length; i++) {
			if (i != 0) value.append(" ");
			value.append(tokens[i].text);
		}
		
		return value.toString();
	}
}

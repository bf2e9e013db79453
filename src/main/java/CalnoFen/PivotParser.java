/*
 * Parses a PIVOT or UNPIVOT clause after a table reference and attaches it to a copy of that
 * reference. parsePivot drives one TokenReader in order: keyword and parenthesis, aggregates
 * ending at FOR, pivot columns, the IN value list, the closing parenthesis and an optional alias.
 * Values are read as grouped tuples when there is more than one pivot column and as a flat list
 * otherwise. PivotClause keeps the parsed lists and turns bare identifiers among the values into
 * string constants.
 */
package CalnoFen;

public class PivotParser
{

  /**
   * Reads the aggregates up to and including FOR; start marks the source position of the first one
   * so its raw text can be re-read.
   */
  private static ColumnList<BaseNode> parseAggregates( SelectStatement stmt, TokenReader tokens )
    throws Exception
  {
    // parse aggregate function
    // aggregates
    // either aggregate AS name
    // or aggregate_name AS name
    int start = tokens.peek().position;
    ColumnList<BaseNode> aggregates = ExpressionParser.parseColumns( tokens, stmt );
    // If FOR was read as the alias of the last aggregate, parse the aggregates again without it
    if( StringUtils.endsWith( aggregates.get( aggregates.size() - 1 ).getAlias(), "FOR", true ) )
    {
      // The caller's reader is already past FOR here; cutting those three characters and
      // re-parsing a fresh reader drops the alias, so 'SUM(x) FOR' becomes 'SUM(x) '.
      int end = tokens.peek().position;
      String aggrsString = tokens.getText().substring( start, end ).trim();
      aggrsString = aggrsString.substring( 0, aggrsString.length() - "FOR".length() );
      tokens = new TokenReader( aggrsString );
      aggregates = ExpressionParser.parseColumns( tokens, stmt );
    }
    else
    {
      // Otherwise FOR must come next, so both branches leave the reader on the first pivot column.
      tokens.expect( "FOR" );
    }
    return aggregates;
  }

  /**
   * Reads the pivot columns, optionally parenthesized, resolving each name through the visitor
   * into an ElementSpec.
   */
  private static ColumnList<BaseNode> parseAggregateItems( TokenReader tokens,
      QbXmlVisitor qbXmlParser ) throws Exception
  {
    ColumnList<BaseNode> aggregateItemList = new ColumnList<BaseNode>();
    boolean parens = false;
    if( tokens.peek().is( Token.OPEN_PAREN.text ) )
    {
      parens = true;
      tokens.next();
    }

    // the pivot columns are the identifiers after FOR, e.g.
    // B in
    // select * from table pivot (f1(A) for B in ('B1', 'B2'))
    while( !tokens.isAtEnd() )
    {
      Token aggrItem = tokens.next();
      aggregateItemList.add( new ElementSpec( qbXmlParser.resolveName( aggrItem ) ) );
      Token nextToken = tokens.peek();
      if( nextToken.is( "," ) )
      {
        tokens.next();
      }
      else if( nextToken.is( Token.CLOSE_PAREN.text ) || nextToken.is( "IN" ) )
      {
        // IN or a closing parenthesis is left unread for the caller to expect.
        break;
      }
    }

    if( parens )
    {
      tokens.expect( Token.CLOSE_PAREN.text );
    }
    return aggregateItemList;
  }

  /**
   * Used for multi-column pivots: adds one expression array per group to the result and one name
   * per group to valueAliases, keeping the two lists in step.
   */
  private ColumnList<Expression[]> parsePivotValues(
      SelectStatement stmt,
      TokenReader tokens,
      ColumnList<String> valueAliases,
      QbXmlVisitor qbXmlParser ) throws Exception
  {
    tokens.expect( "IN" );
    tokens.expect( Token.OPEN_PAREN.text );
    ColumnList<Expression[]> pivotValues = new ColumnList<Expression[]>();

    while( !tokens.isAtEnd() )
    {
      // each pivot value is either a parenthesized list, or just a list of identifiers
      // which is also a list of literals
      boolean parens = false;
      if( tokens.peek().is( Token.OPEN_PAREN.text ) )
      {
        parens = true;
        tokens.next();
      }
      ColumnList<Expression> pivotValue = new ColumnList<Expression>();
      ColumnList<Token> valueItems = new ColumnList<Token>();
      while( !tokens.isAtEnd() )
      {
        // The first token of each expression is kept before parseExpression consumes it, to build
        // a default alias.
        valueItems.add( tokens.peek() );
        Expression item = ExpressionParser.parseExpression( tokens, stmt );
        if( item == null )
        {
          throw ExceptionWrapper.wrap( new ErrorInfo( ErrorCategory.STMT, "Invalid expression." ) );
        }

        pivotValue.add( item );
        if( !tokens.peek().is( "," ) )
        {
          break;
        }
        tokens.next();
      }

      if( parens )
      {
        tokens.expect( Token.CLOSE_PAREN.text );
      }

      // Without parentheses the inner loop takes every comma-separated expression, so the whole
      // list becomes one group.
      pivotValues.add( pivotValue.toArray( new Expression[pivotValue.size()] ) );

      String alias = "";
      Token item = tokens.peek();
      // Any token but a comma or closing parenthesis after a group is read as its alias, with AS
      // optional.
      boolean isAliased = !item.is( "," ) && !item.is( Token.CLOSE_PAREN.text );
      if( isAliased )
      {
        if( item.is( "AS" ) )
        {
          tokens.next();
        }
        alias = qbXmlParser.resolveName( tokens.next() );
      }
      else
      {
        // The default alias joins the group's first tokens with underscores, so a group (3, 4) is
        // named 3_4.
        alias = joinColumnNames( valueItems );
      }

      valueAliases.add( alias );

      if( !tokens.peek().is( "," ) )
      {
        break;
      }
      tokens.next();
    }
    tokens.expect( Token.CLOSE_PAREN.text );
    return pivotValues;
  }

  /**
   * For a single pivot column: all values go into one array, stored as the only entry of the
   * result, while valueAliases gets one name per value.
   */
  private ColumnList<Expression[]> parseUnpivotValues(
      SelectStatement stmt,
      TokenReader tokens,
      ColumnList<String> valueAliases,
      QbXmlVisitor parser )
        throws Exception
  {
    tokens.expect( "IN" );
    tokens.expect( Token.OPEN_PAREN.text );
    ColumnList<Expression[]> pivotValues = new ColumnList<Expression[]>();
    ColumnList<Expression> pivotValue = new ColumnList<Expression>();
    while( !tokens.isAtEnd() )
    {
      Token t = tokens.peek();
      Expression stmtValue = ExpressionParser.parseExpression( tokens, stmt );
      if( stmtValue == null )
      {
        throw ExceptionWrapper.wrap( new ErrorInfo( ErrorCategory.STMT, "Invalid expression." ) );
      }
      pivotValue.add( stmtValue );
      String alias = "";
      Token item = tokens.peek();
      boolean isAliased = !item.is( "," ) && !item.is( Token.CLOSE_PAREN.text );
      if( isAliased )
      {
        if( item.is( "AS" ) )
        {
          tokens.next();
        }
        alias = parser.resolveName( tokens.next() );
      }
      else
      {
        // default alias of the value is the same as its source name
        alias = t.text;
      }
      valueAliases.add( alias );
      if( !tokens.peek().is( "," ) )
      {
        break;
      }
      tokens.next();
    }
    pivotValues.add( pivotValue.toArray( new Expression[pivotValue.size()] ) );
    tokens.expect( Token.CLOSE_PAREN.text );

    return pivotValues;
  }

  public TableRef parsePivot(
      TableRef tableRef,
      SelectStatement stmt,
      TokenReader tokens,
      QbXmlVisitor qbXmlParser ) throws Exception
  {
    //PIVOT/UNPIVOT ( aggrs FOR pivot_cols IN values ) AS alias
    PivotMode mode = tokens.next().is( "PIVOT" ) ? PivotMode.PIVOT : PivotMode.UNPIVOT;
    tokens.expect( Token.OPEN_PAREN.text );

    ColumnList<BaseNode> aggrs = parseAggregates( stmt, tokens );
    ColumnList<BaseNode> pivotCols = parseAggregateItems( tokens, qbXmlParser );

    //values include both value and its alias
    ColumnList<Expression[]> values;
    ColumnList<String> valueAliases = new ColumnList<String>();
    // The count of pivot columns, not the PIVOT or UNPIVOT keyword, picks the value parser.
    boolean isPivot = pivotCols.size() > 1;
    if( isPivot )
    {
      values = parsePivotValues( stmt, tokens, valueAliases, qbXmlParser );
    }
    else
    {
      values = parseUnpivotValues( stmt, tokens, valueAliases, qbXmlParser );
    }
    // The value parsers already closed the list after IN, so this closes the parenthesis opened
    // after the keyword.
    tokens.expect( Token.CLOSE_PAREN.text ); // end of agg func

    String sourceStr = sourceName( tableRef );

    String alias = parseAlias( tokens, qbXmlParser );
    PivotClause pivot = new PivotClause( mode, aggrs, pivotCols, values, valueAliases, sourceStr, alias );

    return new TableRef.Builder( tableRef ).alias( alias ).pivot( pivot ).build();
  }

  protected String sourceName( TableRef source )
  {
    return StringUtils.matches( source.getName(), "NESTED_QUERY", true ) ? "" : source.getName();
  }

  /**
   * Returns null and leaves the token unread when no identifier follows, though a lone AS is still
   * consumed.
   */
  protected String parseAlias( TokenReader tokenReader, QbXmlVisitor qbXmlParser )
      throws Exception
  {
    Token token = tokenReader.peek();
    String pivotAlias = null;
    if( token.is( "AS" ) )
    {
      tokenReader.next();
      token = tokenReader.peek();
    }
    if( !token.isEmpty() && token.type == TokenType.IDENTIFIER )
    {
      tokenReader.next();
      pivotAlias = qbXmlParser.resolveName( token );
    }
    return pivotAlias;
  }

  /**
   * Joins each token's columnName with underscores; an empty list gives an empty string.
   */
  protected String joinColumnNames( ColumnList<Token> items )
  {
    boolean appendSeparator = false;
    StringBuilder buf = new StringBuilder();
    for( Token col : items )
    {
      if( appendSeparator )
      {
        buf.append( "_" );
      }
      buf.append( columnName( col ) );
      appendSeparator = true;
    }
    return buf.toString();
  }

  protected String columnName( Token token )
  {
    return token.text;
  }

  static class PivotClause extends PivotDefinition
  {
    private final ColumnList<BaseNode> aggregates;
    private final ColumnList<BaseNode> pivotColumns;
    private final ColumnList<Expression[]> valueLists;
    private final ColumnList<String> valueNames;
    private final String alias;

    public PivotClause(
        PivotMode mode,
        ColumnList<BaseNode> aggregates,
        ColumnList<BaseNode> pivotColumns,
        ColumnList<Expression[]> valueLists,
        ColumnList<String> valueNames,
        String baseTableName,
        String alias )
    {
      // Only the first entry of each list goes to the base definition, so each list needs at least
      // one element.
      super( mode, aggregates.get( 0 ), pivotColumns.get( 0 ), valueLists.get( 0 ), baseTableName );
      this.aggregates = aggregates;
      this.pivotColumns = pivotColumns;
      // The value arrays are rewritten in place, so the caller's lists see the same replacements.
      this.valueLists = wrapConstants( valueLists );
      this.valueNames = valueNames;
      this.alias = alias;
    }

    public ColumnList<BaseNode> getAggregates()
    {
      return aggregates;
    }

    public ColumnList<BaseNode> getPivotColumns()
    {
      return pivotColumns;
    }

    public ColumnList<Expression[]> getValueLists()
    {
      return valueLists;
    }

    public ColumnList<String> getValueNames()
    {
      return valueNames;
    }

    public String getAlias()
    {
      return alias;
    }

    // Replaces bare identifiers in the value lists with string constants
    private ColumnList<Expression[]> wrapConstants( ColumnList<Expression[]> valueLists )
    {
      for( int i = 0; i < valueLists.size(); i++ )
      {
        Expression[] elems = valueLists.get( i );
        if( elems != null )
        {
          for( int j = 0; j < elems.length; j++ )
          {
            if( elems[j] instanceof ElementSpec )
            {
              // The label becomes a STRING-typed value; other expressions and null arrays are left
              // as they are.
              elems[j] = new Identifier( new DataType( TokenType.STRING, ( (ElementSpec) elems[j] ).getLabel() ) );
            }
          }
        }
      }
      return valueLists;
    }
  }
}

package CalnoFen;

public class CreateSchemaStatement extends BaseStatement
{
  private boolean ifNotExists = false; // IF clause given
  private String schemaName = "";
  
  /**
   * Initialize create schema statement in non-positional way. 
   * @param visitor might be null
   */
  public CreateSchemaStatement(QbXmlVisitor visitor)
  {
    super(visitor);
  }

  /**
   * Initialize create schema statement in positional way. 
   * Expects the reader positioned on CREATE.
   * @param reader TokenReader set on input parsed up to current position
   * @param visitor might be null
   * @throws Exception on error
   */
  public CreateSchemaStatement(TokenReader reader, QbXmlVisitor visitor) throws Exception
  {
    super(visitor);

    reader.next(); // move over CREATE
    reader.expect("SCHEMA");
    Token token = reader.peek();
    if (token.is("IF"))
    {
      reader.next();
      reader.expect("NOT");
      reader.expect("EXISTS");
      ifNotExists = true;
      token = reader.peek();
    }
    if (token.isEnd())
      throw reader.error(MessageCatalog.format("Expected schema name but statement ended prematurely."));
    schemaName = token.text;
    reader.next();
  }

  /**
   * True if the IF clause was given
   */
  public boolean isIfNotExists()
  {
    return ifNotExists;
  }

  /**
   * Returns schema name part 
   */
  public String getSchemaName()
  {
    return schemaName;
  }

  @Override
  public void accept(SqlVisitor sqlVisitor) throws Exception
  {
    // no-op
  }

  @Override
  public Object clone()
  {
    CreateSchemaStatement clone = new CreateSchemaStatement(null);
    clone.copyFrom(this);
    return clone;
  }

  @Override
  protected void copyFrom(BaseStatement source)
  {
    super.copyFrom(source);
    CreateSchemaStatement src = (CreateSchemaStatement) source;
    ifNotExists = src.ifNotExists;
    schemaName = src.schemaName;
  }
}

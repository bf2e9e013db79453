/*
 * Holds a single name read from the token stream: the constructor drops the first token, keeps the
 * second token's text and lets ExpressionParser consume the statement end, while clone copies the
 * name through copyFrom.
 */
package CalnoFen;

public class NamedEntity extends BaseStatement
{
  private String name;

  public NamedEntity(TokenReader tokens, QbXmlVisitor stack) throws Exception
  {
    super(stack);
    
    /* Skip the first token */
    tokens.next();
    
    this.name = tokens.next().text;

    ExpressionParser.parseStatementEnd(this, tokens);

    return;
  }
  
  private NamedEntity(QbXmlVisitor stack)
  {
     super(stack);
  }

  @Override
  public void accept(SqlVisitor visitor) throws Exception
  {
  }
  
  public String getName()
  {
     return this.name;
  }
  
  @Override
  public Object clone()
  {
     // The private constructor takes a null stack here; copyFrom then fills in the inherited state
     // and the name.
     NamedEntity isc = new NamedEntity(null);
     isc.copyFrom(this);

     return isc;
  }
  
  @Override
  protected void copyFrom(BaseStatement from)
  {
     super.copyFrom(from);
       
     NamedEntity that = (NamedEntity) from;
     
     this.name = that.name;
  }
}

package CalnoFen;

public class NamedEntity extends AbstractQbSession
{
  private String label2;

  public NamedEntity(TokenReader tokens, QbXmlVisitor stack) throws Exception
  {
    super(stack);
    
    /* Skip the first token */
    tokens.nextToken();
    
    this.label2 = tokens.nextToken().text;

    ExpressionParser.parse(this, tokens);

    return;
  }
  
  private NamedEntity(QbXmlVisitor stack)
  {
     super(stack);
  }

  @Override
  public void visit(SqlVisitor visitor) throws Exception
  {
  }
  
  public String getLabel2()
  {
     return this.label2;
  }
  
  @Override
  public Object clone()
  {
     NamedEntity isc = new NamedEntity(null);
     isc.copyFrom(this);

     return isc;
  }
  
  @Override
  protected void copyFrom(AbstractQbSession from)
  {
     super.copyFrom(from);
       
     NamedEntity that = (NamedEntity) from;
     
     this.label2 = that.label2;
  }
}

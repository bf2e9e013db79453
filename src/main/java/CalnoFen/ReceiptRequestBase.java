package CalnoFen;

class ReceiptRequestBase extends BaseRequest 
{
}

/*
 * Wraps a QbTransaction behind plain getters and setters and relays its events. The constructor
 * creates the transaction with this object as its event handler and gives it default values. After
 * that, header setters forward to the transaction and per-line setters forward to the QbLineItem
 * at a position in its items list, turning any ValidationException into a SessionException;
 * getters forward without wrapping. Event callbacks go to the listener given at construction, or
 * are dropped when it is null.
 */
package CalnoFen;

public class QbSessionWrapper implements QbEventHandler
{
	private QbTransaction session = null;
	private QbEventListener listener = null;

	public QbSessionWrapper()
	{
		// Chains to the two-argument constructor with no listener and no container, so events are
		// dropped and the transaction gets this object as its container.
		this( null );
	}
	
	public QbSessionWrapper( QbEventListener listener )
	{
		this( listener, null );
	}

	public QbSessionWrapper( QbEventListener listener, Object container )
	{
		this.listener = listener;

		try
		{
			// This object is the transaction's event handler, and when no container is given it
			// also stands in as the container argument.
			session = new QbTransaction( this, (container==null)?this:container );
			// initializing is raised for the default assignments below and lowered afterwards,
			// whether or not they succeed.
			session.initializing = true;
			session.setEnabled( false );
			session.setCount( 0 );
			session.setMemo( "" );
			( (QbRequestBase)session ).setRequestMode( 0 );
			session.setAccountRef( "" );
			session.setAddressName( "" );
		}
		catch ( ValidationException e )
		{
		}
		// A ValidationException from any default above is ignored and the defaults after it are
		// skipped, but initializing is still lowered here.
		session.initializing = false;
	}

	public int getCount()
	{
		return session.getCount();
	}

	public void setCount( int num )
	{
		try
		{
			session.setCount( num );
		}
		catch ( ValidationException e )
		{
			// SessionException needs no throws clause here, so it is unchecked. The same
			// conversion is used by every setter and by lookup, flush, save and clearBuffer below.
			throw new SessionException( e );
		}
	}

	public void removeItem( int index )
	{
		// Removing and clearing act directly on the transaction's items list; nothing in this
		// class keeps a copy.
		session.getItems().remove( index );
	}

	public void clearItems()
	{
		session.getItems().clear();
	}

	public void addItem()
	{
		// Appends a blank QbLineItem. The per-index accessors below cast list entries to
		// QbLineItem, so entries added this way satisfy that cast.
		session.getItems().add( new QbLineItem() );
	}

	public int getItemCount()
	{
		// Reports the size of the items list directly, not the value held through getCount and
		// setCount.
		return session.getItems().size();
	}

	public String getItemName( int index )
	{
		// Each per-line accessor takes a position in the items list and reads or writes one field
		// of the QbLineItem there.
		return ( (QbLineItem)session.getItems().get( index ) ).getItemName();
	}

	public void setItemName( int index, String name )
	{
		try
		{
			( (QbLineItem)session.getItems().get( index ) ).setItemName( name );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String getItemDesc( int index )
	{
		return ( (QbLineItem)session.getItems().get( index ) ).getItemDesc();
	}

	public void setItemDesc( int index, String desc )
	{
		try
		{
			( (QbLineItem)session.getItems().get( index ) ).setItemDesc( desc );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String getItemMemo( int index )
	{
			return ( (QbLineItem)session.getItems().get( index ) ).getItemMemo();
	}

	public void setItemMemo( int index, String memo )
	{
		try
		{
			( (QbLineItem)session.getItems().get( index ) ).setItemMemo( memo );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public int getQuantity( int index )
	{
		return ( (QbLineItem)session.getItems().get( index ) ).getQuantity();
	}

	public void setQuantity( int index, int quan )
	{
		try
		{
			( (QbLineItem)session.getItems().get( index ) ).setQuantity( quan );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String getCost( int index )
	{
		return ( (QbLineItem)session.getItems().get( index ) ).getCost();
	}

	public void setCost( int index, String cost )
	{
		try
		{
			( (QbLineItem)session.getItems().get( index ) ).setCost( cost );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String getAmount( int index )
	{
		return ( (QbLineItem)session.getItems().get( index ) ).getAmount();
	}

	public void setAmount( int index, String amount )
	{
		try
		{
			( (QbLineItem)session.getItems().get( index ) ).setAmount( amount );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String getClassName( int index )
	{
		return ( (QbLineItem)session.getItems().get( index ) ).getClassName();
	}

	public void setClassName( int index, String className )
	{
		try
		{
			( (QbLineItem)session.getItems().get( index ) ).setClassName( className );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String getLinkToTxnId( int index )
	{
		return ( (QbLineItem)session.getItems().get( index ) ).getLinkToTxnId();
	}

	public void setLinkToTxnId( int index, String linkTo )
	{
		try
		{
			( (QbLineItem)session.getItems().get( index ) ).setLinkToTxnId( linkTo );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String getLotNumber( int index )
	{
		return ( (QbLineItem)session.getItems().get( index ) ).getLotNumber();
	}

	public void setLotNumber( int index, String lotNum )
	{
		try
		{
			( (QbLineItem)session.getItems().get( index ) ).setLotNumber( lotNum );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public int getUnitCount( int index )
	{
		return ( (QbLineItem)session.getItems().get( index ) ).getUnitCount();
	}

	public void setUnitCount( int index, int count )
	{
		try
		{
			( (QbLineItem)session.getItems().get( index ) ).setUnitCount( count );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String getOwnerId( int index )
	{
		return ( (QbLineItem)session.getItems().get( index ) ).getOwnerId();
	}

	public void setOwnerId( int index, String ownerId )
	{
		try
		{
			( (QbLineItem)session.getItems().get( index ) ).setOwnerId( ownerId );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String getFullName( int index )
	{
		return ( (QbLineItem)session.getItems().get( index ) ).getFullName();
	}

	public void setFullName( int index, String name )
	{
		try
		{
			( (QbLineItem)session.getItems().get( index ) ).setFullName( name );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String getTaxCode( int index )
	{
		return ( (QbLineItem)session.getItems().get( index ) ).getTaxCode();
	}

	public void setTaxCode( int index, String code )
	{
		try
		{
			( (QbLineItem)session.getItems().get( index ) ).setTaxCode( code );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public void setMemo( String memo )
	{
		try
		{
			// Header setters such as this one change the transaction itself rather than a line
			// item.
			session.setMemo( memo );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String getDocNumber()
	{
		return session.getDocNumber();
	}

	public void setIndex( int index )
	{
		// Passes index to the transaction as its request mode, the setting the constructor starts
		// at 0.
		try
		{
			( (QbRequestBase)session ).setRequestMode( index );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String getRefNumber()
	{
		return session.getRefNumber();
	}

	public void setTxnDate( String date )
	{
		try
		{
			session.setTxnDate( date );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public void setPayee( String payee )
	{
		try
		{
			session.setPayee( payee );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String lookup( String qbClass )
	{
		try
		{
			// Returns whatever the transaction's lookup gives for the class name, wrapping a
			// ValidationException as the setters do.
			return session.lookup( qbClass );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public void flush()
	{
		try
		{
			session.flush();
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String getTxnId()
	{
		return session.getTxnId();
	}

	public String getEditSequence()
	{
		return session.getEditSequence();
	}

	public void setAccountRef( String accountRef )
	{
		try
		{
			session.setAccountRef( accountRef );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public String getVendorRef()
	{
		return session.getVendorRef();
	}

	public void setSourceFile( String filename )
	{
		try
		{
			session.setSourceFile( filename );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public void setAddressName( String addrName )
	{
		try
		{
			session.setAddressName( addrName );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public void save()
	{
		try
		{
			session.save();
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public void clearBuffer()
	{
		try
		{
			session.clearBuffer();
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	public void setProperty( String name, String value )
	{
		// Stores the name and value as a custom field on the transaction, viewed as a
		// QbRequestBase.
		try
		{
			( (QbRequestBase)session ).setCustomField( name, value );
		}
		catch ( ValidationException e )
		{
			throw new SessionException( e );
		}
	}

	@Override
	public void onStatus( int statusCode, String message )
	{
		// Each callback below passes its arguments on unchanged when a listener exists and
		// otherwise does nothing.
		if ( listener != null )
			listener.onStatus( statusCode, message );
	}

	@Override
	public void onResponse( byte[] transNum, String message, String callback, String response, boolean[] suggestions )
	{
		if ( listener != null )
			listener.onResponse( transNum, message, callback, response, suggestions );
	}

	@Override
	public void onUnhandledMessage( String response )
	{
		if ( listener != null )
			listener.onUnhandledMessage( response );
	}

	@Override
	public void onError( String response )
	{
		if ( listener != null )
			listener.onError( response );
	}

	@Override
	public void onWarning( int status, String message )
	{
		if ( listener != null )
			listener.onWarning( status, message );
	}
	
	
}

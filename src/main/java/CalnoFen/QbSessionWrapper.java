package CalnoFen;

public class QbSessionWrapper implements QbCallback2
{
	private JournalEntryData session = null;
	private QbCallback2 listener = null;

	public QbSessionWrapper()
	{
		this( null );
	}
	
	public QbSessionWrapper( QbCallback2 listener )
	{
		this( listener, null );
	}

	public QbSessionWrapper( QbCallback2 listener, Object container )
	{
		this.listener = listener;

		try
		{
			session = new JournalEntryData();
			session.initializing = true;
			session.setConnected( false );
			session.setAdjustment( 0 );
			session.setConnectionString( "" );
			( (QbxmlBean)session ).setRequestMode( 0 );
			session.setAccountRef( "" );
			session.setAddressName( "" );
		}
		catch ( AsnException e )
		{
		}
		session.initializing = false;
	}

	public int getCount()
	{
		return session.getAdjustment();
	}

	public void setCount( int num )
	{
		try
		{
			session.setAdjustment( num );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public void removeItem( int index )
	{
		session.removeLine( index );
	}

	public void clearItems()
	{
		session.clearLines();
	}

	public void addItem()
	{
		session.addLine();
	}

	public int getItemCount()
	{
		return session.getLineCount();
	}

	public String getItemName( int index )
	{
		return session.getLineAccountId( index );
	}

	public void setItemName( int index, String name )
	{
		try
		{
			session.setLineAccountId( index, name );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public String getItemDesc( int index )
	{
		return session.getLineAccount( index );
	}

	public void setItemDesc( int index, String desc )
	{
		try
		{
			session.setLineAccount( index, desc );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public String getItemMemo( int index )
	{
			return session.getLineAmount( index );
	}

	public void setItemMemo( int index, String memo )
	{
		try
		{
			session.setLineAmount( index, memo );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public int getQuantity( int index )
	{
		return session.getLineBillableStatus( index );
	}

	public void setQuantity( int index, int quan )
	{
		try
		{
			session.setLineBillableStatus( index, quan );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public String getCost( int index )
	{
		return session.getLineClassId( index );
	}

	public void setCost( int index, String cost )
	{
		try
		{
			session.setLineClassId( index, cost );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public String getAmount( int index )
	{
		return session.getLineClass( index );
	}

	public void setAmount( int index, String amount )
	{
		try
		{
			session.setLineClass( index, amount );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public String getClassName( int index )
	{
		return session.getLineEntityId( index );
	}

	public void setClassName( int index, String className )
	{
		try
		{
			session.setLineEntityId( index, className );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public String getLinkToTxnId( int index )
	{
		return session.getLineEntityName( index );
	}

	public void setLinkToTxnId( int index, String linkTo )
	{
		try
		{
			session.setLineEntityName( index, linkTo );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public String getLotNumber( int index )
	{
		return session.getLineId( index );
	}

	public void setLotNumber( int index, String lotNum )
	{
		try
		{
			session.setLineId( index, lotNum );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public int getUnitCount( int index )
	{
		return session.getLineType( index );
	}

	public void setUnitCount( int index, int count )
	{
		try
		{
			session.setLineType( index, count );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public String getOwnerId( int index )
	{
		return session.getLineMemo( index );
	}

	public void setOwnerId( int index, String ownerId )
	{
		try
		{
			session.setLineMemo( index, ownerId );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public String getFullName( int index )
	{
		return session.getLineTaxItemId( index );
	}

	public void setFullName( int index, String name )
	{
		try
		{
			session.setLineTaxItemId( index, name );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public String getTaxCode( int index )
	{
		return session.getLineTaxItem( index );
	}

	public void setTaxCode( int index, String code )
	{
		try
		{
			session.setLineTaxItem( index, code );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public void setMemo( String memo )
	{
		try
		{
			session.setConnectionString( memo );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public String getDocNumber()
	{
		return session.getRequestXml();
	}

	public void setIndex( int index )
	{
		try
		{
			( (QbxmlBean)session ).setRequestMode( index );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public String getRefNumber()
	{
		return session.getResponseXml();
	}

	public void setTxnDate( String date )
	{
		try
		{
			session.setQbxmlVersion( date );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public void setPayee( String payee )
	{
		try
		{
			session.setRefNumber( payee );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public String lookup( String qbClass )
	{
		try
		{
			return session.addSetting( qbClass );
		}
		catch ( AsnException e )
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
		catch ( AsnException e )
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
		catch ( AsnException e )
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
		catch ( AsnException e )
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
		catch ( AsnException e )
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
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public void clearBuffer()
	{
		try
		{
			session.reset();
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	public void setProperty( String name, String value )
	{
		try
		{
			( (QbxmlBean)session ).setCustomField( name, value );
		}
		catch ( AsnException e )
		{
			throw new SessionException( e );
		}
	}

	@Override
	public void onStatus( int statusCode, String message )
	{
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

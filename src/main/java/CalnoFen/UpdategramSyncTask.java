/*
 * Executes an updategram statement: it parses the XML into sync blocks, runs each block's
 * operations with typed parameters, sums the update counts, and returns a result carrying that
 * total. A block with one operation is compiled and run directly. A block with several operations
 * goes through a batch result source, whose per-operation counts and errors are read after each
 * block. Errors are collected with their 1-based block number and raised together after all blocks
 * have been attempted, so a failing block does not stop later ones.
 */
package CalnoFen;

import java.util.List;

class UpdategramSyncTask extends QueryCommand
{
	@Override
    protected void initialize()
		throws Exception
	{

	}
	
    @Override
    protected ResultCursor transform(final ResultCursor res)
		throws Exception
	{
	
		// all command-specific work will be done in execute
		return res;
	}
	
	@Override
    public ResultCursor execute()
		throws Exception
	{
		ResultSource res = null;

		XmlStatement xmlContent = statement.getXml();
		SyncDocument sync = new SyncDocument(xmlContent.getXml());
				
		StringBuilder errMsg = new StringBuilder();
		
		int syncNum = 1;
		SyncDocument.Block[] sb = sync.getSyncBlocks();
		
		// Multiple blocks are rejected only when the property turns them off; a single block is
		// always allowed.
		if (sb.length>1 && !isMultipleSyncsEnabled())
			throw ExceptionFactory.create(ErrorCategory.STMT, "Multiple sync blocks were detected but EnableMultipleSyncs was set to false.");
				
		int db = 0;
		for (SyncDocument.Block s : sb)
		{
			
			try {
				if (s.size()==1)
				{
					SyncOperation fsyncop = s.get(0);
					
					String vql = fsyncop.buildStatement(SqlWriter.create(QbXmlVisitor.DEFAULT));
					List<SyncField> lf_arr = fsyncop.fields;
					
                    // The shared parameter list is cleared so values bound for an earlier
                    // operation do not carry over.
                    parameters.clear();
					for (SyncField l : lf_arr)
					{
						// Each field's type name is mapped to a SQL type, and the value is
						// converted to it before being bound by name.
						final int ty = TypeMapper.toSqlType(l.typeName);
						final Object oLog = RowResultSet.convert((Object) l.value, ty);
						parameters.add(new QueryParameter(l.name, oLog));
					} // l_arr

					ResultCursor batchRes = null;
					try {
						batchRes = this.runUpdategram(vql, parameters);
						
						// Only positive counts are added, so a zero or negative count leaves the
						// total unchanged.
						if (batchRes.getUpdateCount()>0)
							db += batchRes.getUpdateCount();
					}
					finally
					{
						// The cursor is closed even when execution or the count check throws.
						if (batchRes!=null)
							batchRes.close();
					}
				}
				else
				{

					for (int cou=0; cou<s.size(); cou++)
					{
						
						QueryService svc = QueryService.parse(s.get(cou).getStatementText());
					    
	                    // The batch source is created on the first multi-operation block and is
	                    // then reused by every later block.
	                    if (res==null)
	                        res = new BatchResultSource(this.connection);
	                    
						List<SyncField> lf_arr = s.get(cou).fields;
						
                        parameters.clear();
						for (SyncField l : lf_arr)
						{
                            final int ty = TypeMapper.toSqlType(l.typeName);
                            final Object oLog = RowResultSet.convert((Object) l.value, ty);
                            parameters.add(new QueryParameter(l.name, oLog));
						} // l_arr
						
						res.executeWith(null, svc, parameters);

					} // cou	

				}
			}
			catch (Exception ex2)
			{
				// something did not work within a sync part
                if (errMsg.length()>0)
                    errMsg.append(StringUtils.getSystemProperty("line.separator", "\r\n"));
				// Block numbers start at 1, and messages are joined by the system line separator,
				// falling back to CRLF.
				errMsg.append("Sync[" + syncNum + "]: " + StringUtils.describe(ex2));
			}

			// Once a batch source exists, its counts and errors are read after every block,
			// including single-operation ones.
			if (res != null)
			{
                final int[] di = res.getColumnTypes();  // update counts
				
				if (di!=null)
				{
					for (int cou2=0; cou2<di.length; cou2++)
					{
                        final Exception exUpdate = res.errorAt(cou2);
						if (exUpdate != null)
						{
                            if (errMsg.length()>0)
                                errMsg.append(StringUtils.getSystemProperty("line.separator", "\r\n"));
							errMsg.append("Sync[" + syncNum + "]: " + StringUtils.describe(exUpdate));
						}
						else
						{
						    // Successful batch operations add their count to the total that the
						    // result reports.
						    db += di[cou2];
						}
	
					} // cou2

				} // di
				
			}
			
			syncNum++;
			
		} // for s

		// All collected block errors are raised together as one statement error.
		if (errMsg.length()>0)
			throw ExceptionFactory.create(ErrorCategory.STMT, "Updategrams error: {0}", new Object[]{errMsg.toString()});
	
		// The summed update count is reported through the builder's limit.
		return new ResultSetBuilder(this.connection, null)
			.withLimit(db)
		
			.getResultSet();
    }
	
	/**
	 * Runs a single updategram statement with the given parameters.
	 */
	private ResultCursor runUpdategram(String vql, QueryParameters parms)
			throws Exception
	{
        return new DefaultNode().compileSql(connection, 1, vql).execute(parms);
	}
	
	private Boolean isMultipleSyncsEnabled()
			throws ProcessingException
	{
	
		final String allow_multi_sync = connection.getProperty("enablemultiplesyncs");
		// A missing or empty property keeps multiple syncs on; a non-empty value is converted with
		// false as the default.
		boolean fMulti = true;  // enabled unless the property says otherwise
		if (allow_multi_sync!=null && allow_multi_sync.length()>0)
			fMulti = StringUtils.toBoolean(allow_multi_sync, false);
		return fMulti;
	}
}

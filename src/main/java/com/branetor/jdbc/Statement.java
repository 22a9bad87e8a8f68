/*
 * Runs SQL text on a KBS connection by taking a fresh KBSStatement for each execute and preparing
 * it. It then either builds a ResultSet over that statement, when the server reports result sets,
 * or reads a row count when it does not. The outcome is kept in shared fields (resultSet,
 * resultSetMetaData, updateCount and numberOfResultSet), which getResultSet, getUpdateCount,
 * executeQuery and executeUpdate read afterwards, so they depend on execute having run first.
 * Batches are plain SQL strings replayed through executeUpdate. An IOException from the server
 * link closes the owning connection through closeDueToError before it is rethrown as SQLException.
 */
package com.branetor.jdbc;

import com.branetor.jdbc.exception.MethodNotSupported;
import com.branetor.jdbc.sys.KBSException;
import com.branetor.jdbc.sys.KBSStatement;
import com.branetor.jdbc.util.Defines;
import com.branetor.jdbc.util.Msg;
import com.branetor.jdbc.util.U;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;

/**
 *  The KBS JDBC driver implementation of JDBC Statement interface
 *  @see Connection
 *  @see ResultSet
 *  @see ResultSetMetaData
 *
 */
public class Statement 
  implements java.sql.Statement
{
  /**
   * Server-side handle for the current SQL; it is null before the first execute and after close,
   * and each execute closes it and replaces it.
   */
  protected KBSStatement kbsStmt;

  protected int fetchDirection;
  /**
   * Rows per fetch, kept within 20 to 60 by setFetchSize; execute multiplies it by 1024 to set the
   * frame size.
   */
  protected int fetchSize = 20;
  protected String cursorName;
  protected boolean escapeProcessing = true;
  protected int maxFieldSize;
  protected int maxRows;
  protected int queryTimeout;
  protected java.sql.Connection connection;
  protected java.sql.ResultSet resultSet;
  protected ResultSetMetaData resultSetMetaData;
  protected int numberOfResultSet = 0;
  protected int resultSetConcurrency;
  protected int resultSetType;
  /**
   * -1 means no update count is available; execute sets it to 0 first and then to the server's row
   * count.
   */
  protected int updateCount = -1;
  /**
   * Created by the first addBatch; holds the SQL strings in the order they were added.
   */
  ArrayList<String> batchAList = null;
  protected SQLWarning sqlWarning = null;

  /**
   * The same object as connection, cast to the driver's Connection so that calls such as
   * getNewKBSStatement, getSVersion and closeDueToError can be reached.
   */
  private Connection kbsConn = null;
  
  

  public Statement(java.sql.Connection con)
    throws SQLException
  {
    // A closed connection is refused up front; the cast below also requires con to be this
    // driver's Connection, or a ClassCastException is thrown.
    if (con.isClosed()) 
       throw new SQLException(Msg.ClosedConnection);
    
    connection =  con;
    kbsConn = (Connection)con ;
    fetchDirection = java.sql.ResultSet.FETCH_FORWARD;

    // The fetchsize connection property, read through U.parseIntNotNullDefault with 20 as the
    // fallback, goes through setFetchSize and is clamped there: 100 becomes 60 and 5 becomes 20.
    setFetchSize ( U.parseIntNotNullDefault (  kbsConn.getConnProp ( ) .getProperty ( KBSPropKeys.FETCHSIZE ) , fetchSize ) ) ;
  
    
  }


  public int getFetchDirection() throws SQLException
  {
    return fetchDirection;
  }

 
  public int getFetchSize() throws SQLException
  {
    return fetchSize;
  }

  
  public int getMaxFieldSize() throws SQLException
  {
    return maxFieldSize;
  }

  
  public int getMaxRows() throws SQLException
  {
    return maxRows;
  }

  
  public int getQueryTimeout() throws SQLException
  {
    return queryTimeout;
  }
  
  
  public int getResultSetConcurrency() throws SQLException
  {
    return resultSetConcurrency;
  }



  public int getResultSetHoldability() throws SQLException
  {
      // Holdability is fixed; this class has no setter for it.
      return java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }


  public int getResultSetType() throws SQLException
  {
    return resultSetType;
  }


  public int getUpdateCount() throws SQLException
  {
    return updateCount;
  }


  public void cancel() throws SQLException
  {
    // Cancel only reaches the server once a statement has been executed; before that it does
    // nothing.
    if (kbsStmt != null) {
      try {kbsStmt.sqlCancel();} 
      catch (IOException ioe) {
          // An I/O failure leaves the link unusable, so the whole connection is closed before the
          // error is reported.
          kbsConn.closeDueToError();
          throw new SQLException(ioe.getMessage());
      } 
      catch (KBSException kbe) 
      {throw new SQLException(Msg.KBSServerSideError +kbe.getMessage());}
    }
  }
  
  public void clearBatch() throws SQLException
  {
    if (batchAList != null)
      batchAList.clear();
  }


  public void clearWarnings() throws SQLException
  {
    sqlWarning = null;
  }


  public void close() throws SQLException
  {
    if (kbsStmt != null)
      kbsStmt.Close();
    // Clearing the handle makes isClosed report true and lets the next execute start fresh.
    kbsStmt = null;
  }


  public boolean getMoreResults() throws SQLException
  {
      // There is one result only, so after it there is neither a result set nor an update count.
      resultSet = null;
      updateCount = -1;
      return false;
  }


  public int[] executeBatch() throws SQLException
  {
    if ((batchAList != null) && (!batchAList.isEmpty()))
    {
      int[] r = new int[batchAList.size()];
      // Entries run in order, each through executeUpdate, so three UPDATEs give an array of three
      // row counts. An entry that produces a result set throws, which stops the batch and leaves
      // the list uncleared; only a full run clears it.
      for (int i = 0; i < batchAList.size(); i++)
      {
        String sql = batchAList.get(i);
        r[i] = executeUpdate(sql);
      }
      batchAList.clear();
      return r;
    }
    else throw new SQLException(Msg.BatchListEmpty);
  }


  public void setFetchDirection(int fd) throws SQLException
  {
    // Only forward fetching is supported; any other direction is rejected and the current one is
    // kept.
    if (fd == java.sql.ResultSet.FETCH_FORWARD)
       fetchDirection = fd;
    else
       throw new SQLException(Msg.IllegalFetchDirection);
  }



  public void setFetchSize(int rows) throws SQLException
  {
	// Out-of-range sizes are clamped, not rejected: 0 becomes 20 and 500 becomes 60.
	if (rows < 20) rows = 20;
	if (rows > 60) rows = 60;	  
    fetchSize = rows;
  }



  public void setMaxFieldSize(int max) throws SQLException
  {
    // Zero and negative limits are rejected; any positive value is stored and returned by
    // getMaxFieldSize.
    if (max < 1)
      throw new SQLException(Msg.IllegalMaxFieldSize);
      maxFieldSize = max;
  }



  public void setMaxRows(int max) throws SQLException
  {
      // Any value is accepted without checks and is only stored for getMaxRows.
      maxRows = max;
  }


  public void setQueryTimeout(int seconds) throws SQLException
  {
     queryTimeout = seconds;
  }


  public boolean getMoreResults(int current) throws SQLException
  {
    // Each execute yields a single result, so this form ends it the same way as getMoreResults(),
    // whatever current is.
    resultSet = null;
    updateCount = -1;
    return false;
  }


  public void setEscapeProcessing(boolean enable) throws SQLException
  {
    escapeProcessing = enable;
  }


  /**
   * A false from execute means no result set, so the update count that execute stored is returned.
   */
  public int executeUpdate(String sql) throws SQLException
  {
      // Above sql should not really be a SQL statemnet returning resultset , as per spec.
      if (!execute(sql)) return updateCount;
      else throw new SQLException(Msg.ResultSetProduced);
  }


  public void addBatch(String sql) throws SQLException
  {
    if (batchAList == null)
      batchAList = new ArrayList<String>();
      batchAList.add(sql);
  }


  /**
   * Cursor names are accepted and ignored.
   */
  public void setCursorName(String name) throws SQLException
  {
  }



  public boolean execute(String sql) 
    throws SQLException
  {
      try {
		// Reset first, so a failure partway through leaves 0 instead of the previous statement's
		// count.
		updateCount = 0;
		// The previous server statement is closed before a new one is taken from the connection,
		// so this field never refers to two statements.
		if(kbsStmt != null)kbsStmt.Close();
        	kbsStmt = kbsConn.getNewKBSStatement();
               
        // The statement is allocated under the connection's current schema and then prepared with
        // the SQL text and its length.
        kbsStmt.kbAllocStmt(connection.getSchema());
        
        kbsStmt.sqlPrepare(sql, sql.length());

        // The prepare step reports how many result sets the SQL yields; this count chooses the
        // branch below and is kept for executeQuery.
        numberOfResultSet = kbsStmt.getNumberOfResultSet();
        if (numberOfResultSet > 0) 
        {
        	/** When numberOfResultSet is > 0, That means the SQL statement is returning resultSet that doesnt mean It should always be a SELECT statement only.
        	 *  example : Select * from Company; will have number of result set = 1.
        	 *  		  sqlSpecialPreprocess; will also have number of result set = 1.
        	 * */
        	
      		kbsStmt.KBSColAttributes();
	    	// Column descriptors are fetched by KBSColAttributes before being wrapped, so the
	    	// metadata exists before any row is read.
	    	resultSetMetaData = new ResultSetMetaData(kbsStmt.getKBSColumns());

	        /*
	         *  Now KBS got prepared. Execute the statement here
	         *  This is important because result of it i.e. updatecount
	         *  should be known as soon as the execute statement returns;
	         */
        	kbsStmt.sqlExecuteOnce();
	        updateCount = kbsStmt.getRowCount();

            // Frame size is the fetch size in kilobytes converted to bytes: the default 20 gives
            // 20480.
            kbsStmt.setFrameSize(fetchSize * 1024);   //   fetchsize in kb
            // The result set gets the live KBSStatement and this Statement rather than rows
            // already read.
            resultSet = new ResultSet(resultSetMetaData, kbsStmt, this);
            return true;
         }
         else 
         {
        	 	 /** When numberOfResultSet = 0 , then the sql statement might be of either insert , update , delete , execute statement with out any result set , other statements like connect , disconnect etc.*/
        	 	 resultSet = null;
       		 	 kbsStmt.sqlExecuteOnce();
	        
       		 	 // Servers at or above Defines.RowCountInExecuteVer return the row count with the
       		 	 // execute reply; for older ones it is asked for through sqlRowCount.
       		 	 if(kbsConn.getSVersion() >= Defines.RowCountInExecuteVer)
       		 	 	updateCount = kbsStmt.getRowCount();
       		 	 else	 
       		 	 	updateCount = kbsStmt.sqlRowCount();
       		 	 	
       		 	 return false;
          }
      } 
      catch (IOException ioe) 
      {
          kbsConn.closeDueToError();
    	  throw new SQLException(ioe.getMessage());
      }
      catch (KBSException kbe) 
      {  throw new SQLException(Msg.KBSServerSideError + kbe.getMessage()); }
   }


   public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
   {  throw new MethodNotSupported(); }
   
   
   
   public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
   {  throw new MethodNotSupported(); }

   
   
   public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
   {  throw new MethodNotSupported(); }
   
   
   
   public boolean execute(String sql, int[] columnIndexes) 
     throws SQLException
   {  throw new MethodNotSupported();}

   
   
   public java.sql.Connection getConnection() throws SQLException
   {
    return connection;
   }

   
   
   public java.sql.ResultSet getGeneratedKeys() throws SQLException
   {
	   try{
		   // Generated keys come from the current KBSStatement, so they only follow an execute.
		   return kbsStmt.sqlAutoKeys();
	   }
      catch (IOException ioe) 
      {
          kbsConn.closeDueToError();
    	  throw new SQLException(ioe.getMessage());
      }
      catch (KBSException kbe) 
      {  throw new SQLException(Msg.KBSServerSideError + kbe.getMessage()); }
   
   
}

   public java.sql.ResultSet getResultSet() 
     throws SQLException
   {
     // Returns what the last execute left: null after SQL without a result set or after
     // getMoreResults.
     return resultSet;
   }


   public SQLWarning getWarnings() throws SQLException
   {
      return sqlWarning;
   }


   public int executeUpdate(String sql, String[] columnNames) 
     throws SQLException
   {  throw new MethodNotSupported(); }

   
   public boolean execute(String sql, String[] columnNames) throws SQLException
   {  throw new MethodNotSupported(); }

      
   public java.sql.ResultSet executeQuery(String sql) throws SQLException
   {
     execute(sql);
     
     // Anything other than exactly one result set raises an error, including an UPDATE, which
     // reports a count of 0; by then the SQL has already run on the server.
     if (numberOfResultSet == 1)
        return getResultSet();
     else
        throw new SQLException(Msg.NumOfResultSetsNotOne + " (numberOfResultSet=" + numberOfResultSet + ")");
   }



   /**
    * Package-private, so only classes in this package can set it; the value is only stored and
    * reported.
    */
   void setResultSetConcurrency(int concurrencyFlag)
   {
     resultSetConcurrency = concurrencyFlag;
   }

   
   void setResultSetType(int typeFlag)
   {
     resultSetType = typeFlag;
   }
  
   public boolean isClosed ( ) throws SQLException
   {
	  // With no handle, the statement has never run or was closed, and both count as closed;
	  // otherwise the server statement's own flag decides.
	  if (kbsStmt == null) return true ; 
	  else return kbsStmt.isClosedFlag() ;
   }
   
   private boolean poolable = false ;
   
   public boolean isPoolable() throws SQLException {
	return poolable  ;
}

public void setPoolable(boolean poolable) throws SQLException {
	this.poolable = poolable ;
	
}

	protected Connection getKbsConn() {
		return kbsConn;
	}


	public <T> T unwrap(Class<T> iface) throws SQLException {
		// When this object is not an instance of iface, the cast throws ClassCastException rather
		// than SQLException.
		return iface.cast(this);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

    public void closeOnCompletion () throws SQLException {
	}
    
	/**
	 * Reports true whether or not closeOnCompletion was called.
	 */
	public boolean isCloseOnCompletion()	throws SQLException {
		return true;
	}
}

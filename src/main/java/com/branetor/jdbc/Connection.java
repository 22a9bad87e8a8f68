/*
 * Holds one KBSSys session with the server and presents it as a java.sql.Connection. The
 * constructor applies logging options from the properties, then opens the session; afterwards most
 * calls are forwarded to kbsSys. getAttr, setAttr and endTran map attributes and commit or
 * rollback to server calls and turn failures into SQLException through toSQLException, which also
 * closes the session on an IOException. Statements, prepared and callable statements and metadata
 * objects are built with this connection and use its package-private helpers for versions, new
 * server statements and error conversion. Schema and holdability are handled on the client only,
 * and the remaining optional JDBC features throw MethodNotSupported.
 */
package com.branetor.jdbc;

import com.branetor.jdbc.exception.MethodNotSupported;
import com.branetor.jdbc.net.SQLVersion;
import com.branetor.jdbc.sys.KBSException;
import com.branetor.jdbc.sys.KBSStatement;
import com.branetor.jdbc.sys.KBSSys;
import com.branetor.jdbc.sys.SQLDef;
import com.branetor.jdbc.util.Err;
import com.branetor.jdbc.util.LogUtil;
import com.branetor.jdbc.util.Msg;
import com.branetor.jdbc.util.U;

import java.io.IOException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 *  The KBS JDBC driver implementation of JDBC Connection interface: one KBSSys session with the
 *  server, opened by KBSDriver.connect.
 *  @see Statement
 *  @see KBSDriver
 */
public class Connection
  implements java.sql.Connection
{
  private KBSSys kbsSys;
  private String url;
  private String user;
  private Properties connProp;
  /**
   * Kept only in this object: setSchema stores it without telling the server, and it is null until
   * set.
   */
  private String schema;

  public Connection(String host, int port, String user, String password, String url, Properties info)
    throws SQLException
  {
    this.url = url;
    this.user = user;
    // A null info becomes an empty Properties so the getProperty calls below return null rather
    // than fail. A non-null info is kept as the same object, so getConnProp hands back the
    // caller's own Properties.
    connProp = (info == null) ? new Properties() : info;

    // Logging is set up before connect so the connect exchange already runs under these settings.
    // The setters are static calls on U and LogUtil, not fields of this connection.
    U.setDebugTraceOn(U.parseBooleanFlag(connProp.getProperty(KBSPropKeys.DEBUG)));
    U.setLogToFile(U.parseBooleanFlag(connProp.getProperty(KBSPropKeys.LOGTOFILE)));
    if (U.StringNotNullNotEmpty(connProp.getProperty(KBSPropKeys.FILENAME)))
      LogUtil.setFileName(connProp.getProperty(KBSPropKeys.FILENAME));
    // When LOGLEVEL is absent the current level is passed as the default, so leaving it out keeps
    // the level already in force.
    U.setLogLevel(U.parseIntNotNullDefault(connProp.getProperty(KBSPropKeys.LOGLEVEL), U.getLogLevel()));

    kbsSys = new KBSSys();
    try {
      // The application name sent on connect falls back to LogUtil.defAppName.
      kbsSys.connect(user, password, host, port, connProp.getProperty(KBSPropKeys.APPNAME, LogUtil.defAppName));
    }
    catch (IOException ioe) {
      // Only an IOException is wrapped here, with a null SQLState and Err.CANNOT_CONNECT as the
      // vendor code; the message embeds the exception's toString.
      throw new SQLException(Msg.FailedToConnect + Msg.UnderlyingException + ioe, null, Err.CANNOT_CONNECT);
    }
    U.logDebug(this, "connected to " + host + ":" + port + " as " + user);
  }


  Properties getConnProp()
  {
    return connProp;
  }

  String getUrl()
  {
    return url;
  }

  String getUser()
  {
    return user;
  }

  SQLVersion getSqlVersion()
  {
    return kbsSys.getSqlVersion();
  }

  /**
   * Numeric server version, which CallableStatement compares against
   * Defines.NamedParameterSupportedVersion before it uses parameter names.
   */
  int getSVersion()
  {
    return kbsSys.getSVersion();
  }

  KBSStatement getNewKBSStatement() throws IOException
  {
    // Returns a fresh server statement on every call; DatabaseMetaData takes one just to load info
    // values.
    return kbsSys.createNewStatement();
  }

  /**
   * Drops the link after an I/O failure, without the disconnect exchange.
   */
  void closeDueToError()
  {
    kbsSys.close();
  }

  /**
   * An IOException closes the connection; a KBSException is the server's error.
   */
  SQLException toSQLException(Exception e)
  {
    // The session is closed before the exception is returned, so after an I/O error the link is
    // dropped even if the caller catches the SQLException. Only the message is copied; the cause
    // is not attached. A KBSException with message x becomes Msg.KBSServerSideError followed by x,
    // and the session stays open.
    if (e instanceof IOException) {
      closeDueToError();
      return new SQLException(e.getMessage());
    }
    return new SQLException(Msg.KBSServerSideError + e.getMessage());
  }

  private String getAttr(int attribute) throws SQLException
  {
    // Attributes travel as strings both ways, and callers parse the reply themselves.
    try { return kbsSys.SQLGetConnectAttr(attribute); }
    catch (IOException | KBSException e) { throw toSQLException(e); }
  }

  private void setAttr(int attribute, String value) throws SQLException
  {
    try { kbsSys.SQLSetConnectAttr(attribute, value); }
    catch (IOException | KBSException e) { throw toSQLException(e); }
  }

  private void endTran(int completionType) throws SQLException
  {
    try { kbsSys.SQLEndTran(completionType); }
    catch (IOException | KBSException e) { throw toSQLException(e); }
  }


  public java.sql.Statement createStatement() throws SQLException
  {
    return new Statement(this);
  }

  public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
  {
    Statement stmt = new Statement(this);
    stmt.setResultSetType(resultSetType);
    stmt.setResultSetConcurrency(resultSetConcurrency);
    return stmt;
  }

  public java.sql.PreparedStatement prepareStatement(String sql) throws SQLException
  {
    return new PreparedStatement(this, sql);
  }

  public java.sql.CallableStatement prepareCall(String sql) throws SQLException
  {
    return new CallableStatement(this, sql);
  }

  public java.sql.DatabaseMetaData getMetaData() throws SQLException
  {
    return new DatabaseMetaData(this);
  }

  public String nativeSQL(String sql) throws SQLException
  {
    try { return kbsSys.SQLNativeSql(sql); }
    catch (IOException | KBSException e) { throw toSQLException(e); }
  }

  public void setAutoCommit(boolean autoCommit) throws SQLException
  {
    // Autocommit goes to the server as "1" or "0", and getAutoCommit reads it back the same way.
    setAttr(SQLDef.SQL_AUTOCOMMIT, autoCommit ? "1" : "0");
  }

  public boolean getAutoCommit() throws SQLException
  {
    // A null reply parses to the default 0, which reads as false.
    return U.intToboolean(U.parseIntNotNullDefault(getAttr(SQLDef.SQL_AUTOCOMMIT), 0));
  }

  public void commit() throws SQLException
  {
    endTran(SQLDef.SQL_COMMIT);
  }

  public void rollback() throws SQLException
  {
    endTran(SQLDef.SQL_ROLLBACK);
  }

  public void setTransactionIsolation(int level) throws SQLException
  {
    // Only the four standard levels are sent, as their JDBC numbers in text; for example
    // TRANSACTION_READ_COMMITTED goes as "2". TRANSACTION_NONE or any other value throws before
    // the server is contacted.
    switch (level) {
      case TRANSACTION_READ_UNCOMMITTED:
      case TRANSACTION_READ_COMMITTED:
      case TRANSACTION_REPEATABLE_READ:
      case TRANSACTION_SERIALIZABLE:
        setAttr(SQLDef.SQL_TXN_ISOLATION, String.valueOf(level));
        break;
      default:
        throw new SQLException(Msg.IllegalIsolationLevel);
    }
  }

  public int getTransactionIsolation() throws SQLException
  {
    // A null reply gives TRANSACTION_NONE.
    return U.parseIntNotNullDefault(getAttr(SQLDef.SQL_TXN_ISOLATION), TRANSACTION_NONE);
  }

  public void setCatalog(String catalog) throws SQLException
  {
    // The catalog string is passed to the server attribute as given, null included.
    setAttr(SQLDef.SQL_CURRENT_QUALIFIER, catalog);
  }

  public String getCatalog() throws SQLException
  {
    return getAttr(SQLDef.SQL_CURRENT_QUALIFIER);
  }

  public void setReadOnly(boolean readOnly) throws SQLException
  {
    setAttr(SQLDef.SQL_ACCESS_MODE, readOnly ? "1" : "0");
  }

  public boolean isReadOnly() throws SQLException
  {
    return U.intToboolean(U.parseIntNotNullDefault(getAttr(SQLDef.SQL_ACCESS_MODE), 0));
  }

  public void setSchema(String schema) throws SQLException
  {
    this.schema = schema;
  }

  public String getSchema() throws SQLException
  {
    return schema;
  }

  public void setHoldability(int holdability) throws SQLException
  {
    // Only HOLD_CURSORS_OVER_COMMIT is accepted, and accepting it changes nothing, which matches
    // the fixed value getHoldability returns.
    if (holdability != java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT)
      throw new SQLException(Msg.CanNotSetHoldability);
  }

  public int getHoldability() throws SQLException
  {
    return java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
  {
    // The executor is ignored, and the timeout is applied by kbsSys directly.
    try { kbsSys.setNetworkTimeout(milliseconds); }
    catch (IOException e) { throw toSQLException(e); }
  }

  public int getNetworkTimeout() throws SQLException
  {
    try { return kbsSys.getNetworkTimeout(); }
    catch (IOException e) { throw toSQLException(e); }
  }

  public boolean isClosed() throws SQLException
  {
    return kbsSys.isClosed();
  }

  public boolean isValid(int timeout) throws SQLException
  {
    // The timeout is ignored and no round trip is made; the answer is kbsSys's own open state.
    return kbsSys.isOpen();
  }

  public void close() throws SQLException
  {
    U.logDebug(this, "closing connection to " + url);
    try {
      // An IOException during disconnect is reported with Err.CLOSE_DISCONNECT_ERROR; this path
      // does not call closeDueToError.
      kbsSys.disconnect();
    }
    catch (IOException ioe) {
      throw new SQLException(Msg.ErrorOnClose + Msg.UnderlyingException + ioe, null, Err.CLOSE_DISCONNECT_ERROR);
    }
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    // iface.cast throws ClassCastException, not SQLException, when this connection is not of that
    // type.
    return iface.cast(this);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    return iface.isInstance(this);
  }


  /**
   * These overloads throw whatever the extra arguments are, even HOLD_CURSORS_OVER_COMMIT, the one
   * holdability setHoldability accepts.
   */
  public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
    int resultSetHoldability) throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
    throws SQLException
  {  throw new MethodNotSupported(); }

  public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
    int resultSetHoldability) throws SQLException
  {  throw new MethodNotSupported(); }

  public SQLWarning getWarnings() throws SQLException
  {  throw new MethodNotSupported(); }

  public void clearWarnings() throws SQLException
  {  throw new MethodNotSupported(); }

  public Map<String, Class<?>> getTypeMap() throws SQLException
  {  throw new MethodNotSupported(); }

  public void setTypeMap(Map<String, Class<?>> map) throws SQLException
  {  throw new MethodNotSupported(); }

  public Savepoint setSavepoint() throws SQLException
  {  throw new MethodNotSupported(); }

  public Savepoint setSavepoint(String name) throws SQLException
  {  throw new MethodNotSupported(); }

  public void rollback(Savepoint savepoint) throws SQLException
  {  throw new MethodNotSupported(); }

  public void releaseSavepoint(Savepoint savepoint) throws SQLException
  {  throw new MethodNotSupported(); }

  public Clob createClob() throws SQLException
  {  throw new MethodNotSupported(); }

  public Blob createBlob() throws SQLException
  {  throw new MethodNotSupported(); }

  public NClob createNClob() throws SQLException
  {  throw new MethodNotSupported(); }

  public SQLXML createSQLXML() throws SQLException
  {  throw new MethodNotSupported(); }

  public Array createArrayOf(String typeName, Object[] elements) throws SQLException
  {  throw new MethodNotSupported(); }

  public Struct createStruct(String typeName, Object[] attributes) throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * The client-info setters must throw SQLClientInfoException by their signature, so they build
   * one with a null map of failed properties instead of MethodNotSupported.
   */
  public void setClientInfo(String name, String value) throws SQLClientInfoException
  {  throw new SQLClientInfoException(Msg.MethodNotSupported, null); }

  public void setClientInfo(Properties properties) throws SQLClientInfoException
  {  throw new SQLClientInfoException(Msg.MethodNotSupported, null); }

  public String getClientInfo(String name) throws SQLException
  {  throw new MethodNotSupported(); }

  public Properties getClientInfo() throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * abort throws, which leaves close as the only way offered to end the session.
   */
  public void abort(Executor executor) throws SQLException
  {  throw new MethodNotSupported(); }
}

/*
 * Prepares one SQL statement on the server at construction, then keeps values bound to its
 * placeholders, by 1-based index, in paramTable until execute sends the whole table at once.
 * Boolean and numeric setters store the Java value itself, while text, decimals, dates, times and
 * nulls are stored as text through putText; setObject picks one of these paths from the value's
 * class. execute returns either a ResultSet sharing the server statement or an update count,
 * chosen by the result-set count read at prepare time. addBatch freezes the table and executeBatch
 * replays each frozen table through executeUpdate.
 */
package com.branetor.jdbc;

import com.branetor.jdbc.exception.MethodNotSupported;
import com.branetor.jdbc.sys.KBSException;
import com.branetor.jdbc.sys.KBSParamData;
import com.branetor.jdbc.sys.KBSParameter;
import com.branetor.jdbc.sys.SQLDataType;
import com.branetor.jdbc.util.Msg;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

/**
 *  The KBS JDBC driver implementation of JDBC PreparedStatement interface: the statement is
 *  prepared once on the server, and each execute sends the parameter values set since.
 *  @see Statement
 *  @see CallableStatement
 */
public class PreparedStatement
  extends Statement
  implements java.sql.PreparedStatement
{
  /**
   * Values bound since construction or the last clearParameters; a second set on the same index
   * replaces the first, and values survive execute, so repeated executes resend them.
   */
  protected Hashtable<Integer, KBSParamData> paramTable = new Hashtable<Integer, KBSParamData>();
  /**
   * Tables frozen by addBatch, oldest first; null until the first addBatch and emptied only after
   * executeBatch finishes every entry.
   */
  private ArrayList<Hashtable<Integer, KBSParamData>> batchParams = null;

  /**
   * The server steps run in a fixed order: allocate, prepare, describe parameters, then describe
   * columns. putParam needs the parameter description and execute needs numberOfResultSet, so both
   * are ready before any setter or execute. An IOException or KBSException from any step becomes
   * an SQLException through the connection.
   */
  public PreparedStatement(java.sql.Connection con, String sql)
    throws SQLException
  {
    super(con);
    // Checked before any server call, so a null SQL string allocates nothing on the server.
    if (sql == null)
      throw new SQLException(Msg.SQLStringCannotBeNULL);
    try {
      kbsStmt = getKbsConn().getNewKBSStatement();
      kbsStmt.kbAllocStmt(con.getSchema());
      kbsStmt.sqlPrepare(sql, sql.length());
      kbsStmt.KBSGetParamDescribtion();
      numberOfResultSet = kbsStmt.getNumberOfResultSet();
      // executeQuery and executeUpdate both use this count to refuse the wrong call before
      // reaching the server.
      if (numberOfResultSet > 0) {
        kbsStmt.KBSColAttributes();
        resultSetMetaData = new ResultSetMetaData(kbsStmt.getKBSColumns());
      }
    }
    catch (IOException | KBSException e) {
      throw getKbsConn().toSQLException(e);
    }
  }

  /**
   * Stores a new value of the parameter, typed as the server describes it, so that a TEXT value
   * goes through KBSPutLongData.
   */
  private KBSParamData putParam(int parameterIndex)
  {
    // A parameter the server did not describe, such as an index past the last placeholder, keeps
    // the unknown type; the loop never stops early, so it scans every described parameter.
    int type = SQLDataType.SQL_UNKNOWN_TYPE;
    for (KBSParameter param : kbsStmt.getParamInfo())
      if (param.getIndex() == parameterIndex)
        type = param.getType();
    // A new object each time, instead of changing the stored one, keeps batches apart: after
    // setInt(1, 5), addBatch and setInt(1, 7), the frozen table still holds its own object with 5,
    // since the copy made in addBatch shares entries only until they are replaced.
    KBSParamData pData = new KBSParamData(parameterIndex, type);
    paramTable.put(parameterIndex, pData);
    return pData;
  }

  /**
   * Values travel as text; null is SQL NULL, which travels as an empty value.
   */
  private void putText(int parameterIndex, Object x)
  {
    // For example, a BigDecimal of 12.50 is stored as "12.50".
    putParam(parameterIndex).setDataValue((Object) ((x == null) ? "" : x.toString()));
  }

  public boolean execute() throws SQLException
  {
    try {
      kbsStmt.sqlExecuteOnceWithParameters(paramTable);
      if (numberOfResultSet > 0) {
        updateCount = -1;
        // With a fetchSize of 8, for example, the frame size becomes 8192.
        kbsStmt.setFrameSize(fetchSize * 1024);   //   fetchsize in kb
        resultSet = new ResultSet(resultSetMetaData, kbsStmt, this);
        return true;
      }
      resultSet = null;
      updateCount = kbsStmt.sqlRowCount();
      return false;
    }
    catch (IOException | KBSException e) {
      throw getKbsConn().toSQLException(e);
    }
  }

  public java.sql.ResultSet executeQuery() throws SQLException
  {
    if (numberOfResultSet == 0)
      throw new SQLException(Msg.SQLDoesNotResturnResultSet);
    execute();
    return resultSet;
  }

  public int executeUpdate() throws SQLException
  {
    if (numberOfResultSet > 0)
      throw new SQLException(Msg.ResultSetProduced);
    execute();
    return updateCount;
  }

  public java.sql.ResultSetMetaData getMetaData() throws SQLException
  {
    return resultSetMetaData;
  }

  public void clearParameters() throws SQLException
  {
    // A fresh table instead of emptying the old one, so no table already frozen in batchParams is
    // touched.
    paramTable = new Hashtable<Integer, KBSParamData>();
  }

  public void addBatch() throws SQLException
  {
    if (batchParams == null)
      batchParams = new ArrayList<Hashtable<Integer, KBSParamData>>();
    // The live table is frozen as it stands and the copy becomes the table for later setters, so
    // values carry over and the next entry needs only the changed parameters.
    batchParams.add(paramTable);
    paramTable = new Hashtable<Integer, KBSParamData>(paramTable);
  }

  public int[] executeBatch() throws SQLException
  {
    if ((batchParams == null) || batchParams.isEmpty())
      throw new SQLException(Msg.BatchListEmpty);
    // Restored in the finally block, so the table being built survives the batch whether it ends
    // normally or by an exception.
    Hashtable<Integer, KBSParamData> current = paramTable;
    int[] r = new int[batchParams.size()];
    try {
      for (int i = 0; i < r.length; i++) {
        paramTable = batchParams.get(i);
        // A statement that returns rows makes executeUpdate throw here, which stops the loop,
        // drops the counts so far and leaves batchParams unchanged.
        r[i] = executeUpdate();
      }
    }
    finally {
      paramTable = current;
    }
    batchParams.clear();
    return r;
  }

  /**
   * The SQL type is not used; the null goes as an empty text value.
   */
  public void setNull(int parameterIndex, int sqlType) throws SQLException
  {  putText(parameterIndex, null); }

  public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
  {  putText(parameterIndex, null); }

  /**
   * The value is boxed and stored as is, under the type the server described for this parameter.
   */
  public void setBoolean(int parameterIndex, boolean x) throws SQLException
  {  putParam(parameterIndex).setDataValue(x); }

  public void setByte(int parameterIndex, byte x) throws SQLException
  {  putParam(parameterIndex).setDataValue(x); }

  public void setShort(int parameterIndex, short x) throws SQLException
  {  putParam(parameterIndex).setDataValue(x); }

  public void setInt(int parameterIndex, int x) throws SQLException
  {  putParam(parameterIndex).setDataValue(x); }

  public void setLong(int parameterIndex, long x) throws SQLException
  {  putParam(parameterIndex).setDataValue(x); }

  public void setFloat(int parameterIndex, float x) throws SQLException
  {  putParam(parameterIndex).setDataValue(x); }

  public void setDouble(int parameterIndex, double x) throws SQLException
  {  putParam(parameterIndex).setDataValue(x); }

  /**
   * The text is BigDecimal.toString, which can use exponent form: new BigDecimal("1E+3") is sent
   * as "1E+3".
   */
  public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
  {  putText(parameterIndex, x); }

  public void setString(int parameterIndex, String x) throws SQLException
  {  putText(parameterIndex, x); }

  public void setNString(int parameterIndex, String x) throws SQLException
  {  putText(parameterIndex, x); }

  public void setDate(int parameterIndex, Date x) throws SQLException
  {  putText(parameterIndex, x); }

  public void setTime(int parameterIndex, Time x) throws SQLException
  {  putText(parameterIndex, x); }

  public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
  {  putText(parameterIndex, x); }

  public void setObject(int parameterIndex, Object x) throws SQLException
  {
    if (x == null) {
      putText(parameterIndex, null);
      return;
    }
    // The lookup is by exact class name, so an unlisted class is refused even when its superclass
    // is listed.
    Integer classType = SQLDataType.ClassToJDBCTypeMap.get(x.getClass().getCanonicalName());
    if (classType == null)
      throw new MethodNotSupported();
    // Mapped classes without a case of their own fall to the default and go as text.
    switch (classType.intValue())
    {
      case SQLDataType.ClassTypes.BooleanClass:
        setBoolean(parameterIndex, ((Boolean) x).booleanValue());
        break;
      case SQLDataType.ClassTypes.ByteClass:
        setByte(parameterIndex, ((Byte) x).byteValue());
        break;
      case SQLDataType.ClassTypes.IntegerClass:
        setInt(parameterIndex, ((Integer) x).intValue());
        break;
      case SQLDataType.ClassTypes.LongClass:
        setLong(parameterIndex, ((Long) x).longValue());
        break;
      case SQLDataType.ClassTypes.FloatClass:
        setFloat(parameterIndex, ((Float) x).floatValue());
        break;
      case SQLDataType.ClassTypes.DoubleClass:
        setDouble(parameterIndex, ((Double) x).doubleValue());
        break;
      case SQLDataType.ClassTypes.DateClass:
        // A java.util.Date keeps its milliseconds by becoming a Timestamp, so it goes as timestamp
        // text.
        setTimestamp(parameterIndex, new Timestamp(((java.util.Date) x).getTime()));
        break;
      default:
        // BigDecimal, String, and the java.sql date and time classes go as their text.
        putText(parameterIndex, x);
        break;
    }
  }

  /**
   * The target type is ignored; the value's own class decides how it is bound.
   */
  public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
  {  setObject(parameterIndex, x); }

  public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException
  {  setObject(parameterIndex, x); }

  public ParameterMetaData getParameterMetaData() throws SQLException
  {  throw new MethodNotSupported(); }

  public void setArray(int parameterIndex, Array x) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setAsciiStream(int parameterIndex, InputStream inputStream, int length) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setAsciiStream(int parameterIndex, InputStream inputStream, long length) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setAsciiStream(int parameterIndex, InputStream inputStream) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setBinaryStream(int parameterIndex, InputStream inputStream, int length) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setBinaryStream(int parameterIndex, InputStream inputStream, long length) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setBinaryStream(int parameterIndex, InputStream inputStream) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setBlob(int parameterIndex, Blob x) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setBytes(int parameterIndex, byte[] x) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setClob(int parameterIndex, Reader reader) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setClob(int parameterIndex, Clob x) throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * The Calendar forms refuse while the plain date, time and timestamp setters work, so bound
   * values go only as the text their toString gives.
   */
  public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setNClob(int parameterIndex, Reader reader) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setNClob(int parameterIndex, NClob x) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setRef(int parameterIndex, Ref x) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setRowId(int parameterIndex, RowId x) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setURL(int parameterIndex, URL x) throws SQLException
  {  throw new MethodNotSupported(); }

  public void setUnicodeStream(int parameterIndex, InputStream inputStream, int length) throws SQLException
  {  throw new MethodNotSupported(); }

}

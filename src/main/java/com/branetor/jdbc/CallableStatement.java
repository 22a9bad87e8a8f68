/*
 * Lets a caller bind IN parameters of a prepared call by the names the server reports, on top of
 * everything PreparedStatement already does by index. Each by-name setter first turns the name
 * into an index with findParameter, which reads the parameter list of the inherited kbsStmt and
 * the server version from the connection. It then hands the same arguments to the inherited setter
 * of the same shape, so conversion and storage of values stay in PreparedStatement. Every getter,
 * whether by name or by index, every registerOutParameter overload and wasNull throw SQLException
 * with Msg.OutParametersNotSupported, so no call order makes an OUT value readable.
 */
package com.branetor.jdbc;

import com.branetor.jdbc.sys.KBSParameter;
import com.branetor.jdbc.util.Defines;
import com.branetor.jdbc.util.Msg;
import com.branetor.jdbc.util.U;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 *  The KBS JDBC driver implementation of JDBC CallableStatement interface: a PreparedStatement
 *  whose parameters can also be set by the names the server gives them. OUT parameters are not
 *  supported.
 *  @see PreparedStatement
 */
public class CallableStatement
  extends PreparedStatement
  implements java.sql.CallableStatement
{
  /**
   * Hands the connection and SQL text to PreparedStatement unchanged. No name is looked up here,
   * so a wrong parameter name only shows up later, when a by-name setter is called.
   */
  public CallableStatement(java.sql.Connection con, String sql)
    throws SQLException
  {
    super(con, sql);
  }

  /**
   * @return the number of the parameter of that name, ignoring case
   */
  private int findParameter(String parameterName) throws SQLException
  {
    // Records whether any parameter has a non-empty name, which picks between the two errors at
    // the end: no names at all gives Msg.NoNamedPrameterSupport, while names that simply fail to
    // match give Msg.ParameterNotFound with the requested name.
    boolean named = false;
    // On a server whose version is below Defines.NamedParameterSupportedVersion the loop is
    // skipped and named stays false. Every lookup then ends in the not-supported error, even when
    // the statement has parameters.
    if (getKbsConn().getSVersion() >= Defines.NamedParameterSupportedVersion) {
      // Scans the parameters in the order getParamInfo returns them and returns on the first
      // match. When two names differ only in case the earlier one wins: with names P1 then p1, a
      // lookup of "p1" returns the index of P1.
      for (KBSParameter param : kbsStmt.getParamInfo()) {
        // Parameters with a null or empty name are skipped and leave named untouched. In a mix of
        // named and unnamed parameters, only the named ones can be reached through these setters;
        // the rest still need the index setters.
        if (U.StringNotNullNotEmpty(param.getName())) {
          named = true;
          // The stored name is the receiver, so a null parameterName makes equalsIgnoreCase return
          // false instead of throwing, and the lookup ends in one of the two exceptions below. The
          // index returned is getIndex as the parameter info holds it, with no adjustment.
          if (param.getName().equalsIgnoreCase(parameterName))
            return param.getIndex();
        }
      }
    }
    // Reached when the loop found no named parameter, or when the version check skipped it.
    if (!named)
      throw new SQLException(Msg.NoNamedPrameterSupport);
    // Some parameters had names but none matched, so the requested name is appended to the
    // message: a lookup of qty reads as Msg.ParameterNotFound followed by qty.
    throw new SQLException(Msg.ParameterNotFound + parameterName);
  }

  /**
   * Each by-name setter calls findParameter before the inherited setter. An unknown name therefore
   * throws before any value is stored and leaves earlier bindings as they were. A length given
   * here is passed through unchecked.
   */
  public void setAsciiStream(String parameterName, InputStream inputStream, int length) throws SQLException
  {  setAsciiStream(findParameter(parameterName), inputStream, length); }

  /**
   * The long-length form goes to the inherited long overload, not the int one, so any limit on
   * lengths over Integer.MAX_VALUE is decided there.
   */
  public void setAsciiStream(String parameterName, InputStream inputStream, long length) throws SQLException
  {  setAsciiStream(findParameter(parameterName), inputStream, length); }

  public void setAsciiStream(String parameterName, InputStream inputStream) throws SQLException
  {  setAsciiStream(findParameter(parameterName), inputStream); }

  public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException
  {  setBigDecimal(findParameter(parameterName), x); }

  public void setBinaryStream(String parameterName, InputStream inputStream, int length) throws SQLException
  {  setBinaryStream(findParameter(parameterName), inputStream, length); }

  public void setBinaryStream(String parameterName, InputStream inputStream, long length) throws SQLException
  {  setBinaryStream(findParameter(parameterName), inputStream, length); }

  public void setBinaryStream(String parameterName, InputStream inputStream) throws SQLException
  {  setBinaryStream(findParameter(parameterName), inputStream); }

  /**
   * Blob by stream with a length; this class hands the stream on without reading it.
   */
  public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException
  {  setBlob(findParameter(parameterName), inputStream, length); }

  public void setBlob(String parameterName, InputStream inputStream) throws SQLException
  {  setBlob(findParameter(parameterName), inputStream); }

  public void setBlob(String parameterName, Blob x) throws SQLException
  {  setBlob(findParameter(parameterName), x); }

  /**
   * Primitive values such as this boolean are passed by value, so there is no null case here; to
   * bind SQL NULL by name use setNull.
   */
  public void setBoolean(String parameterName, boolean x) throws SQLException
  {  setBoolean(findParameter(parameterName), x); }

  public void setByte(String parameterName, byte x) throws SQLException
  {  setByte(findParameter(parameterName), x); }

  public void setBytes(String parameterName, byte[] x) throws SQLException
  {  setBytes(findParameter(parameterName), x); }

  public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException
  {  setCharacterStream(findParameter(parameterName), reader, length); }

  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException
  {  setCharacterStream(findParameter(parameterName), reader, length); }

  public void setCharacterStream(String parameterName, Reader reader) throws SQLException
  {  setCharacterStream(findParameter(parameterName), reader); }

  public void setClob(String parameterName, Reader reader, long length) throws SQLException
  {  setClob(findParameter(parameterName), reader, length); }

  public void setClob(String parameterName, Reader reader) throws SQLException
  {  setClob(findParameter(parameterName), reader); }

  public void setClob(String parameterName, Clob x) throws SQLException
  {  setClob(findParameter(parameterName), x); }

  /**
   * The Calendar is passed through as given, so any time-zone handling of the date belongs to the
   * inherited setter.
   */
  public void setDate(String parameterName, Date x, Calendar cal) throws SQLException
  {  setDate(findParameter(parameterName), x, cal); }

  public void setDate(String parameterName, Date x) throws SQLException
  {  setDate(findParameter(parameterName), x); }

  public void setDouble(String parameterName, double x) throws SQLException
  {  setDouble(findParameter(parameterName), x); }

  public void setFloat(String parameterName, float x) throws SQLException
  {  setFloat(findParameter(parameterName), x); }

  public void setInt(String parameterName, int x) throws SQLException
  {  setInt(findParameter(parameterName), x); }

  public void setLong(String parameterName, long x) throws SQLException
  {  setLong(findParameter(parameterName), x); }

  /**
   * The N-variants resolve the name the same way; national character handling is left to the
   * inherited setNCharacterStream.
   */
  public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException
  {  setNCharacterStream(findParameter(parameterName), reader, length); }

  public void setNCharacterStream(String parameterName, Reader reader) throws SQLException
  {  setNCharacterStream(findParameter(parameterName), reader); }

  public void setNClob(String parameterName, Reader reader, long length) throws SQLException
  {  setNClob(findParameter(parameterName), reader, length); }

  public void setNClob(String parameterName, Reader reader) throws SQLException
  {  setNClob(findParameter(parameterName), reader); }

  public void setNClob(String parameterName, NClob x) throws SQLException
  {  setNClob(findParameter(parameterName), x); }

  public void setNString(String parameterName, String x) throws SQLException
  {  setNString(findParameter(parameterName), x); }

  /**
   * typeName goes to the inherited setNull together with the SQL type. This class adds no check
   * that the type fits the named parameter.
   */
  public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
  {  setNull(findParameter(parameterName), sqlType, typeName); }

  public void setNull(String parameterName, int sqlType) throws SQLException
  {  setNull(findParameter(parameterName), sqlType); }

  /**
   * Any conversion to targetSqlType with the given scale is done by the inherited setObject; this
   * overload only resolves the name.
   */
  public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
  {  setObject(findParameter(parameterName), x, targetSqlType, scale); }

  public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
  {  setObject(findParameter(parameterName), x, targetSqlType); }

  public void setObject(String parameterName, Object x) throws SQLException
  {  setObject(findParameter(parameterName), x); }

  /**
   * setRowId and setSQLXML by name delegate without catching anything, so an error from the
   * inherited setter surfaces unchanged.
   */
  public void setRowId(String parameterName, RowId x) throws SQLException
  {  setRowId(findParameter(parameterName), x); }

  public void setSQLXML(String parameterName, SQLXML x) throws SQLException
  {  setSQLXML(findParameter(parameterName), x); }

  public void setShort(String parameterName, short x) throws SQLException
  {  setShort(findParameter(parameterName), x); }

  /**
   * setString by name follows the same two steps, resolve and then delegate; a null x reaches the
   * inherited setter as null.
   */
  public void setString(String parameterName, String x) throws SQLException
  {  setString(findParameter(parameterName), x); }

  public void setTime(String parameterName, Time x, Calendar cal) throws SQLException
  {  setTime(findParameter(parameterName), x, cal); }

  public void setTime(String parameterName, Time x) throws SQLException
  {  setTime(findParameter(parameterName), x); }

  public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException
  {  setTimestamp(findParameter(parameterName), x, cal); }

  public void setTimestamp(String parameterName, Timestamp x) throws SQLException
  {  setTimestamp(findParameter(parameterName), x); }

  /**
   * Last of the by-name setters. Each of them repeats the name lookup on every call, so binding
   * the same name twice scans the parameter list twice.
   */
  public void setURL(String parameterName, URL x) throws SQLException
  {  setURL(findParameter(parameterName), x); }

  /**
   * From here on every accessor throws at once without touching the statement or the connection.
   * The by-name forms never call findParameter, so an unknown name is reported as OUT parameters
   * being unsupported, not as a missing name.
   */
  public Array getArray(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Array getArray(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public BigDecimal getBigDecimal(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  /**
   * The deprecated scale form of getBigDecimal throws the same way; scale is never looked at.
   */
  public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Blob getBlob(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Blob getBlob(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public boolean getBoolean(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public boolean getBoolean(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public byte getByte(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public byte getByte(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public byte[] getBytes(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public byte[] getBytes(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Reader getCharacterStream(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Reader getCharacterStream(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Clob getClob(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Clob getClob(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  /**
   * The Calendar forms of the date, time and timestamp getters throw before cal is read, just like
   * the plain forms.
   */
  public Date getDate(String parameterName, Calendar cal) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Date getDate(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Date getDate(int parameterIndex, Calendar cal) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Date getDate(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public double getDouble(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public double getDouble(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public float getFloat(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public float getFloat(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public int getInt(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public int getInt(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public long getLong(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public long getLong(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Reader getNCharacterStream(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Reader getNCharacterStream(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public NClob getNClob(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public NClob getNClob(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public String getNString(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public String getNString(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  /**
   * The typed getObject overloads throw before the Class or Map argument is used, so a null type
   * or map gives the same error.
   */
  public <T> T getObject(String parameterName, Class<T> type) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Object getObject(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  /**
   * The index forms accept any parameterIndex, even 0 or a negative number, and throw the same
   * message; there is no range check to hit first.
   */
  public Object getObject(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Ref getRef(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Ref getRef(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public RowId getRowId(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public RowId getRowId(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public SQLXML getSQLXML(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public SQLXML getSQLXML(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public short getShort(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public short getShort(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  /**
   * No value is fetched from the server for getString by index or name, so calling it after
   * execute still throws.
   */
  public String getString(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public String getString(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Time getTime(String parameterName, Calendar cal) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Time getTime(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Time getTime(int parameterIndex, Calendar cal) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Time getTime(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Timestamp getTimestamp(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public Timestamp getTimestamp(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public URL getURL(String parameterName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public URL getURL(int parameterIndex) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  /**
   * Registration is refused up front, so code that registers an OUT parameter fails at this call,
   * before execute is reached.
   */
  public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public void registerOutParameter(String parameterName, int sqlType) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  /**
   * Same for the index form with only a SQL type; sqlType is not validated.
   */
  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

  /**
   * wasNull throws instead of answering false, since no OUT value can have been read for it to
   * describe.
   */
  public boolean wasNull() throws SQLException
  {  throw new SQLException(Msg.OutParametersNotSupported); }

}

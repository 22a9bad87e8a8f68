/*
 * Reads the rows of an executed statement one at a time: the first next asks the server statement
 * for a RowsetFrame, and each later next takes that frame's following row as an array of strings.
 * Every value getter goes through getString, which checks row and column, treats an empty value as
 * SQL NULL, sets wasNullFlag and fetches a TEXT value whole once per row; typed getters then parse
 * that string with BigDecimal or the java.sql valueOf methods. Label getters first turn the label
 * into an index with findColumn. Position queries come from rowCounter, rowData and the frame,
 * while other cursor moves and all update methods throw.
 */
package com.branetor.jdbc;

import com.branetor.jdbc.exception.MethodNotSupported;
import com.branetor.jdbc.exception.RecordSetNotUpdateable;
import com.branetor.jdbc.sys.KBSException;
import com.branetor.jdbc.sys.KBSStatement;
import com.branetor.jdbc.sys.KBSTextData;
import com.branetor.jdbc.sys.RowsetFrame;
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
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 *  The KBS JDBC driver implementation of JDBC ResultSet interface: a forward only, read only
 *  cursor over the rows of a statement, read frame by frame from the server.
 *  @see Statement
 *  @see ResultSetMetaData
 *  @see ResultSetInMemory
 */
public class ResultSet
  implements java.sql.ResultSet
{
  /**
   * Column descriptions read at prepare time; getString uses them to spot TEXT columns, getObject
   * to choose the Java type, and findColumn to resolve labels.
   */
  protected ResultSetMetaData metaData;
  /**
   * The server statement shared with the owning statement; frames and whole TEXT values are both
   * fetched through it.
   */
  protected KBSStatement kbsStmt;
  /**
   * Supplies the connection that turns IO and server errors into SQLException, and is what
   * getStatement returns.
   */
  protected Statement statement;
  /**
   * Null until the first next, so building a ResultSet costs no server call.
   */
  protected RowsetFrame rowsetFrame;
  /** The values of the current row, as the server sent them; null when there is no current row. */
  protected String[] rowData;
  /** The TEXT values of the current row already fetched whole, by column. */
  protected String[] textData;
  /** The number of the current row, counted from 1; 0 before the first. */
  protected int rowCounter = 0;
  /**
   * Describes only the last getString call, which every typed getter makes; it stays false until a
   * value is read.
   */
  protected boolean wasNullFlag = false;
  /**
   * Set only by close; nothing else in this class checks it.
   */
  protected boolean closed = false;

  public ResultSet(ResultSetMetaData metaData, KBSStatement kbsStmt, Statement statement)
  {
    this.metaData = metaData;
    this.kbsStmt = kbsStmt;
    this.statement = statement;
  }

  public boolean next() throws SQLException
  {
    try {
      // Fetched lazily, so a result that is never read never asks the server for rows.
      if (rowsetFrame == null)
        rowsetFrame = kbsStmt.KBSCacheRowsetFrame(1);
      rowData = rowsetFrame.getNextRow();
    }
    catch (IOException | KBSException e) {
      throw statement.getKbsConn().toSQLException(e);
    }
    // At the end rowCounter is not advanced, so after three rows getRow falls to 0 while
    // rowCounter stays 3 for isAfterLast.
    if (rowData == null)
      return false;
    // A new array per row drops the TEXT values cached for the previous row.
    textData = new String[rowData.length];
    // After the third successful next, for example, rowCounter and getRow are both 3.
    rowCounter++;
    return true;
  }

  public String getString(int columnIndex) throws SQLException
  {
    // Set before the checks, so a getter that throws also leaves wasNull true; it becomes false
    // only once a non-empty value is found.
    wasNullFlag = true;
    // No current row before the first next, after next has returned false, or after close.
    if (rowData == null)
      throw new SQLException(Msg.RowdataNotAvailable);
    // Columns are 1-based: with 3 columns, index 0 and index 4 are both refused.
    if ((columnIndex < 1) || (columnIndex > rowData.length))
      throw new SQLException(Msg.InvalidColumnNumber);
    String value = rowData[columnIndex - 1];
    // SQL NULL comes from the server as an empty value.
    if ((value == null) || (value.length() == 0))
      return null;
    wasNullFlag = false;
    // getKBSColumn takes the 0-based position, hence columnIndex - 1.
    if (metaData.getKBSColumn(columnIndex - 1).getColType() != SQLDataType.SQL_TEXT)
      return value;
    // A TEXT value is a token holding its first part; the rest is fetched from the server once.
    if (textData[columnIndex - 1] == null) {
      try {
        textData[columnIndex - 1] = new KBSTextData(columnIndex, value, kbsStmt).getTextData();
      }
      catch (IOException e) {
        throw statement.getKbsConn().toSQLException(e);
      }
    }
    return textData[columnIndex - 1];
  }

  /**
   * Null becomes zero, so the primitive getters give 0 for SQL NULL while wasNull tells the two
   * apart. Surrounding blanks are trimmed, so " 42 " reads as 42; text such as "abc" throws an
   * SQLException carrying the NumberFormatException message.
   */
  private static BigDecimal toNumber(String value) throws SQLException
  {
    if (value == null)
      return BigDecimal.ZERO;
    try {
      return new BigDecimal(value.trim());
    }
    catch (NumberFormatException e) {
      throw new SQLException(e.getMessage());
    }
  }

  /**
   * Only "true" in any case and "1" count as true, after trimming; "yes", "t", "0" and null all
   * give false.
   */
  private static boolean toBoolean(String value)
  {
    if (value == null)
      return false;
    value = value.trim();
    return value.equalsIgnoreCase("true") || value.equals("1");
  }

  /**
   * Date.valueOf accepts only yyyy-[m]m-[d]d; any other form throws an SQLException with the
   * date-time message, and null passes through as null.
   */
  private static Date toDate(String value) throws SQLException
  {
    try {
      return (value == null) ? null : Date.valueOf(value.trim());
    }
    catch (IllegalArgumentException e) {
      throw new SQLException(Msg.IllegalDateTimeFormat);
    }
  }

  /**
   * Time.valueOf accepts only hh:mm:ss, so a value with fractional seconds is refused.
   */
  private static Time toTime(String value) throws SQLException
  {
    try {
      return (value == null) ? null : Time.valueOf(value.trim());
    }
    catch (IllegalArgumentException e) {
      throw new SQLException(Msg.IllegalDateTimeFormat);
    }
  }

  /**
   * Timestamp.valueOf needs both date and time, so a date-only value such as a DATE column read
   * here is refused.
   */
  private static Timestamp toTimestamp(String value) throws SQLException
  {
    try {
      return (value == null) ? null : Timestamp.valueOf(value.trim());
    }
    catch (IllegalArgumentException e) {
      throw new SQLException(Msg.IllegalDateTimeFormat);
    }
  }

  public boolean getBoolean(int columnIndex) throws SQLException
  {  return toBoolean(getString(columnIndex)); }

  /**
   * Narrowing keeps the low bits without any range check: "300" reads as 44, and "3.9" reads as 3
   * because the fraction is dropped.
   */
  public byte getByte(int columnIndex) throws SQLException
  {  return toNumber(getString(columnIndex)).byteValue(); }

  public short getShort(int columnIndex) throws SQLException
  {  return toNumber(getString(columnIndex)).shortValue(); }

  /**
   * "2147483648" reads as -2147483648 for the same reason; use getLong or getBigDecimal for wider
   * values.
   */
  public int getInt(int columnIndex) throws SQLException
  {  return toNumber(getString(columnIndex)).intValue(); }

  public long getLong(int columnIndex) throws SQLException
  {  return toNumber(getString(columnIndex)).longValue(); }

  /**
   * Going through BigDecimal means "0.1" gives the float nearest to one tenth.
   */
  public float getFloat(int columnIndex) throws SQLException
  {  return toNumber(getString(columnIndex)).floatValue(); }

  public double getDouble(int columnIndex) throws SQLException
  {  return toNumber(getString(columnIndex)).doubleValue(); }

  /**
   * Unlike the primitive getters, SQL NULL gives null here, not zero.
   */
  public BigDecimal getBigDecimal(int columnIndex) throws SQLException
  {
    String value = getString(columnIndex);
    return (value == null) ? null : toNumber(value);
  }

  public Date getDate(int columnIndex) throws SQLException
  {  return toDate(getString(columnIndex)); }

  public Time getTime(int columnIndex) throws SQLException
  {  return toTime(getString(columnIndex)); }

  public Timestamp getTimestamp(int columnIndex) throws SQLException
  {  return toTimestamp(getString(columnIndex)); }

  /**
   * getColumnType takes the 1-based index, unlike getKBSColumn in getString. TINYINT and SMALLINT
   * widen to Integer, REAL gives Float and FLOAT or DOUBLE give Double; any type without a case,
   * including character and TEXT columns, comes back as the string itself, TEXT already fetched
   * whole.
   */
  public Object getObject(int columnIndex) throws SQLException
  {
    String value = getString(columnIndex);
    if (value == null)
      return null;
    switch (SQLDataType.fromKBSTypeToJDBCType(metaData.getColumnType(columnIndex)))
    {
      case Types.BOOLEAN:
        return Boolean.valueOf(toBoolean(value));
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
        return Integer.valueOf(toNumber(value).intValue());
      case Types.BIGINT:
        return Long.valueOf(toNumber(value).longValue());
      case Types.REAL:
        return Float.valueOf(toNumber(value).floatValue());
      case Types.FLOAT:
      case Types.DOUBLE:
        return Double.valueOf(toNumber(value).doubleValue());
      case Types.NUMERIC:
      case Types.DECIMAL:
        return toNumber(value);
      case Types.DATE:
        return toDate(value);
      case Types.TIME:
        return toTime(value);
      case Types.TIMESTAMP:
        return toTimestamp(value);
      default:
        return value;
    }
  }

  /**
   * Matching of the label is left to the metadata; an unknown label throws with the label appended
   * to the message.
   */
  public int findColumn(String columnLabel) throws SQLException
  {
    int columnIndex = metaData.getColumnIndex(columnLabel);
    if (columnIndex == -1)
      throw new SQLException(Msg.ColumnNotFound + " : " + columnLabel);
    return columnIndex;
  }

  public String getString(String columnLabel) throws SQLException
  {  return getString(findColumn(columnLabel)); }

  public boolean getBoolean(String columnLabel) throws SQLException
  {  return getBoolean(findColumn(columnLabel)); }

  public byte getByte(String columnLabel) throws SQLException
  {  return getByte(findColumn(columnLabel)); }

  public short getShort(String columnLabel) throws SQLException
  {  return getShort(findColumn(columnLabel)); }

  public int getInt(String columnLabel) throws SQLException
  {  return getInt(findColumn(columnLabel)); }

  public long getLong(String columnLabel) throws SQLException
  {  return getLong(findColumn(columnLabel)); }

  public float getFloat(String columnLabel) throws SQLException
  {  return getFloat(findColumn(columnLabel)); }

  public double getDouble(String columnLabel) throws SQLException
  {  return getDouble(findColumn(columnLabel)); }

  public BigDecimal getBigDecimal(String columnLabel) throws SQLException
  {  return getBigDecimal(findColumn(columnLabel)); }

  public Date getDate(String columnLabel) throws SQLException
  {  return getDate(findColumn(columnLabel)); }

  public Time getTime(String columnLabel) throws SQLException
  {  return getTime(findColumn(columnLabel)); }

  public Timestamp getTimestamp(String columnLabel) throws SQLException
  {  return getTimestamp(findColumn(columnLabel)); }

  public Object getObject(String columnLabel) throws SQLException
  {  return getObject(findColumn(columnLabel)); }

  public boolean wasNull() throws SQLException
  {
    return wasNullFlag;
  }

  public java.sql.ResultSetMetaData getMetaData() throws SQLException
  {
    return metaData;
  }

  public java.sql.Statement getStatement() throws SQLException
  {
    return statement;
  }

  /**
   * Clearing rowData makes every getter throw RowdataNotAvailable afterwards; the frame is closed
   * only if next ever fetched one.
   */
  public void close() throws SQLException
  {
    closed = true;
    rowData = null;
    if (rowsetFrame != null)
      rowsetFrame.close();
  }

  public boolean isClosed() throws SQLException
  {
    return closed;
  }

  /**
   * 0 both before the first row and after the last, even though rowCounter keeps its count.
   */
  public int getRow() throws SQLException
  {
    return (rowData == null) ? 0 : rowCounter;
  }

  /**
   * Also true after next has returned false on a result with no rows, since rowCounter grows only
   * on a delivered row.
   */
  public boolean isBeforeFirst() throws SQLException
  {
    return rowCounter == 0;
  }

  public boolean isFirst() throws SQLException
  {
    return (rowData != null) && (rowCounter == 1);
  }

  /**
   * RowsetFrame counts the row that its next call gives, so on the last row of the last frame it
   * stands one past that frame's last row: what it calls after the last row.
   */
  public boolean isLast() throws SQLException
  {
    // rowsetFrame cannot be null here: rowData becomes non-null only after next has fetched the
    // frame.
    return (rowData != null) && rowsetFrame.isRcAfterLastRowOfResultSet();
  }

  public boolean isAfterLast() throws SQLException
  {
    // The order matters: rowCounter > 0 only after a delivered row, which means the frame exists
    // before it is asked; an empty result never counts as after last.
    return (rowData == null) && (rowCounter > 0) && rowsetFrame.isRcAfterLastRowOfResultSet();
  }

  public int getType() throws SQLException
  {
    return TYPE_FORWARD_ONLY;
  }

  public int getConcurrency() throws SQLException
  {
    return CONCUR_READ_ONLY;
  }

  /**
   * Reported for every result; no method here closes the cursor on commit.
   */
  public int getHoldability() throws SQLException
  {
    return HOLD_CURSORS_OVER_COMMIT;
  }

  /**
   * Forward is the only order, so accepting it changes nothing.
   */
  public void setFetchDirection(int direction) throws SQLException
  {
    if (direction != FETCH_FORWARD)
      throw new SQLException(Msg.OnlySupporstsFetchForward);
  }

  public String getCursorName() throws SQLException
  {  throw new SQLException(Msg.PositionedUpdateNotSupported); }

  /**
   * Only next moves the cursor; every other move throws the same forward-only message.
   */
  public boolean previous() throws SQLException
  {  throw new SQLException(Msg.OnlySupporstsFetchForward); }

  public boolean absolute(int row) throws SQLException
  {  throw new SQLException(Msg.OnlySupporstsFetchForward); }

  public boolean relative(int rows) throws SQLException
  {  throw new SQLException(Msg.OnlySupporstsFetchForward); }

  public boolean first() throws SQLException
  {  throw new SQLException(Msg.OnlySupporstsFetchForward); }

  public boolean last() throws SQLException
  {  throw new SQLException(Msg.OnlySupporstsFetchForward); }

  public void beforeFirst() throws SQLException
  {  throw new SQLException(Msg.OnlySupporstsFetchForward); }

  public void afterLast() throws SQLException
  {  throw new SQLException(Msg.OnlySupporstsFetchForward); }

  /**
   * Class.cast throws ClassCastException, not SQLException, when this class does not implement
   * iface.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    return iface.cast(this);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    return iface.isInstance(this);
  }

  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
  {  throw new MethodNotSupported(); }

  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
  {  throw new MethodNotSupported(); }

  public Array getArray(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public Array getArray(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  public InputStream getAsciiStream(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public InputStream getAsciiStream(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * The scale form is refused while the plain getBigDecimal works.
   */
  public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
  {  throw new MethodNotSupported(); }

  public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
  {  throw new MethodNotSupported(); }

  public InputStream getBinaryStream(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public InputStream getBinaryStream(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  public Blob getBlob(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public Blob getBlob(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  public byte[] getBytes(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public byte[] getBytes(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  public Reader getCharacterStream(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public Reader getCharacterStream(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  public Clob getClob(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public Clob getClob(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * The Calendar forms are refused, so dates are read only in the JVM's default time zone through
   * valueOf.
   */
  public Date getDate(int columnIndex, Calendar cal) throws SQLException
  {  throw new MethodNotSupported(); }

  public Date getDate(String columnLabel, Calendar cal) throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * Reading the fetch direction and size is refused; the fetch size that matters is the
   * statement's, which execute turns into the frame size.
   */
  public int getFetchDirection() throws SQLException
  {  throw new MethodNotSupported(); }

  public int getFetchSize() throws SQLException
  {  throw new MethodNotSupported(); }

  public Reader getNCharacterStream(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public Reader getNCharacterStream(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  public NClob getNClob(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public NClob getNClob(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * getNString is refused even though getString returns the same kind of value.
   */
  public String getNString(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public String getNString(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
  {  throw new MethodNotSupported(); }

  public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException
  {  throw new MethodNotSupported(); }

  public Ref getRef(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public Ref getRef(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  public RowId getRowId(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public RowId getRowId(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  public SQLXML getSQLXML(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public SQLXML getSQLXML(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  public Time getTime(int columnIndex, Calendar cal) throws SQLException
  {  throw new MethodNotSupported(); }

  public Time getTime(String columnLabel, Calendar cal) throws SQLException
  {  throw new MethodNotSupported(); }

  public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
  {  throw new MethodNotSupported(); }

  public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
  {  throw new MethodNotSupported(); }

  public URL getURL(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public URL getURL(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  public InputStream getUnicodeStream(int columnIndex) throws SQLException
  {  throw new MethodNotSupported(); }

  public InputStream getUnicodeStream(String columnLabel) throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * Warnings are not kept, so both warning methods throw.
   */
  public SQLWarning getWarnings() throws SQLException
  {  throw new MethodNotSupported(); }

  public void clearWarnings() throws SQLException
  {  throw new MethodNotSupported(); }

  public void refreshRow() throws SQLException
  {  throw new MethodNotSupported(); }

  public void setFetchSize(int rows) throws SQLException
  {  throw new MethodNotSupported(); }

  /**
   * Every method that changes or inspects row changes throws RecordSetNotUpdateable, in keeping
   * with CONCUR_READ_ONLY.
   */
  public void cancelRowUpdates() throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void deleteRow() throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void insertRow() throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void moveToCurrentRow() throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void moveToInsertRow() throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public boolean rowDeleted() throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public boolean rowInserted() throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public boolean rowUpdated() throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateArray(String columnLabel, Array x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateArray(int columnIndex, Array x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateAsciiStream(String columnLabel, InputStream inputStream, int length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateAsciiStream(String columnLabel, InputStream inputStream, long length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateAsciiStream(String columnLabel, InputStream inputStream) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateAsciiStream(int columnIndex, InputStream inputStream, int length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateAsciiStream(int columnIndex, InputStream inputStream, long length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateAsciiStream(int columnIndex, InputStream inputStream) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBinaryStream(String columnLabel, InputStream inputStream, int length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBinaryStream(String columnLabel, InputStream inputStream, long length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBinaryStream(String columnLabel, InputStream inputStream) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBinaryStream(int columnIndex, InputStream inputStream, int length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBinaryStream(int columnIndex, InputStream inputStream, long length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBinaryStream(int columnIndex, InputStream inputStream) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBlob(String columnLabel, Blob x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBlob(int columnIndex, Blob x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBoolean(String columnLabel, boolean x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBoolean(int columnIndex, boolean x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateByte(String columnLabel, byte x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateByte(int columnIndex, byte x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBytes(String columnLabel, byte[] x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateBytes(int columnIndex, byte[] x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateClob(String columnLabel, Reader reader, long length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateClob(String columnLabel, Reader reader) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateClob(String columnLabel, Clob x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateClob(int columnIndex, Reader reader, long length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateClob(int columnIndex, Reader reader) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateClob(int columnIndex, Clob x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateDate(String columnLabel, Date x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateDate(int columnIndex, Date x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateDouble(String columnLabel, double x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateDouble(int columnIndex, double x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateFloat(String columnLabel, float x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateFloat(int columnIndex, float x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateInt(String columnLabel, int x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateInt(int columnIndex, int x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateLong(String columnLabel, long x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateLong(int columnIndex, long x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateNClob(String columnLabel, Reader reader) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateNClob(String columnLabel, NClob x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateNClob(int columnIndex, Reader reader) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateNClob(int columnIndex, NClob x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateNString(String columnLabel, String x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateNString(int columnIndex, String x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  /**
   * updateNull is refused like every other update; a NULL can be written only through a statement,
   * such as a PreparedStatement setNull.
   */
  public void updateNull(String columnLabel) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateNull(int columnIndex) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateObject(String columnLabel, Object x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateObject(int columnIndex, Object x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateRef(String columnLabel, Ref x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateRef(int columnIndex, Ref x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  /**
   * updateRow is refused too, so changes reach the server only through SQL statements.
   */
  public void updateRow() throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateRowId(String columnLabel, RowId x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateRowId(int columnIndex, RowId x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateShort(String columnLabel, short x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateShort(int columnIndex, short x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateString(String columnLabel, String x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateString(int columnIndex, String x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateTime(String columnLabel, Time x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateTime(int columnIndex, Time x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

  public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
  {  throw new RecordSetNotUpdateable(); }

}

/*
 * Answers JDBC column-metadata questions from one array of KBSColumn descriptors, turning each
 * 1-based JDBC column number into an array index by subtracting one. Integer flags on the
 * descriptors become booleans through U.intToboolean. isReadOnly and isDefinitelyWritable are
 * derived from isWritable, and isSigned and getColumnClassName branch on getColumnType, with
 * getColumnClassName also consulting getPrecision. Callers must pass column numbers from 1 to
 * getColumnCount(), since none of the per-column getters check the range; getKBSColumn alone is
 * zero-based and returns null when out of range.
 */
package com.branetor.jdbc;

import com.branetor.jdbc.sys.KBSColumn;
import com.branetor.jdbc.util.U;

import java.sql.SQLException;
import java.sql.Types;

/**
 * The KBS JDBC driver implementation of JDBC ResultSetMetaData interface
 */
public class ResultSetMetaData 
  implements java.sql.ResultSetMetaData
{
  /**
   * One descriptor per result column, in column order, so index 0 is JDBC column 1 and the array
   * length is the column count.
   */
  KBSColumn col[];

  public ResultSetMetaData(KBSColumn[] col)
  {
    // The caller's array itself is kept, not a copy, so later changes to its elements show through
    // here.
    this.col = col;
  }

  public int getColumnCount() throws SQLException
  {
    return col.length;
  }

  public int getColumnDisplaySize(int column) throws SQLException
  {
    // Every per-column getter reads col[column - 1]; column 1 reads col[0].
    return col[column - 1].getColDisplaySize();
  }

  public int getColumnType(int column) throws SQLException 
  {
    return col[column - 1].getColType();
  }


  public int getPrecision(int column) throws SQLException 
  {
    return col[column - 1].getColPrecision();
  }


  public int getScale(int column) throws SQLException 
  {
    return col[column - 1].getColScale();
  }


  public int isNullable(int column) throws SQLException 
  {
    return col[column - 1].getColNullable();
  }


  public boolean isAutoIncrement(int column) throws SQLException 
  {
    // The descriptor stores this flag as an int, and U.intToboolean turns it into the boolean JDBC
    // expects.
    return U.intToboolean(col[column - 1].getColAutoIncrement());
  }


  public boolean isCaseSensitive(int column) throws SQLException 
  {
    return U.intToboolean(col[column - 1].getColCaseSensitive());
  }

  
  public boolean isCurrency(int column) throws SQLException 
  {
    return U.intToboolean(col[column - 1].getColMoney());
  }


  public boolean isDefinitelyWritable(int column) throws SQLException 
  {
    // Definite writability is not tracked separately: it equals isWritable, and isReadOnly is its
    // negation, so the three always agree.
    return isWritable(column);
  }


  public boolean isReadOnly(int column) throws SQLException 
  {
    return !isWritable(column);
  }


  public boolean isSearchable(int column) throws SQLException 
  {
    return U.intToboolean(col[column - 1].getColSearchable());
  }


  public boolean isSigned(int column) throws SQLException 
  {
    // Only the numeric JDBC types listed can be signed, and for them the descriptor's unsigned
    // flag is inverted, so a DECIMAL column with that flag unset reports signed; any other type,
    // for example VARCHAR, reports false.
    switch (getColumnType(column)) 
    {
      case Types.NUMERIC:
      case Types.DECIMAL:
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.FLOAT:
      case Types.REAL:
      case Types.DOUBLE:
                return !U.intToboolean(col[column - 1].getColUnsigned());
      default:
                return false;
    }
  }


  public boolean isWritable(int column) throws SQLException 
  {
    return U.intToboolean(col[column - 1].getColUpdatable());
  }


  public String getCatalogName(int column) throws SQLException 
  {
    // No catalog is known for a column, so every column gives null.
    return null;
  }


  public String getColumnClassName(int column) throws SQLException 
  {
    // Maps the JDBC type code to a Java class name; any type not listed, for example BLOB, gives
    // java.lang.Object.
    switch (getColumnType(column)) 
    {
      case Types.BIT:
                return "java.lang.Boolean";

      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
                return "java.lang.String";

      case Types.DECIMAL:
      case Types.NUMERIC:
                return "java.math.BigDecimal";

      case Types.INTEGER:
    	  			// INTEGER columns wider than nine digits can exceed the int range, so
    	  			// precision 10 gives java.lang.Long while precision 9 gives java.lang.Integer.
    	  			int precision = getPrecision(column);
    	  			if(precision > 9 )
    	  					return "java.lang.Long";
    	  			else
    	  					return "java.lang.Integer";

      case Types.SMALLINT:
                return "java.lang.Integer";

      case Types.FLOAT:
      case Types.DOUBLE:
                return "java.lang.Double";

      case Types.REAL:
                return "java.lang.Float";

      case Types.DATE:
                return "java.sql.Date";

      case Types.TIME:
                return "java.sql.Time";

      case Types.TIMESTAMP:
                return "java.sql.Timestamp";

      default:
                return "java.lang.Object";
    }
  }


  public String getColumnLabel(int column) throws SQLException 
  {
    return col[column - 1].getColLabel();
  }


  public String getColumnName(int column) throws SQLException 
  {
    return col[column - 1].getColName();
  }


  public String getColumnTypeName(int column) throws SQLException 
  {
    return col[column - 1].getColTypeName();
  }


  public String getSchemaName(int column) throws SQLException 
  {
    // The schema reported is the descriptor's owner name.
    return col[column - 1].getColOwnerName();
  }


  public String getTableName(int column) throws SQLException 
  {
    return col[column - 1].getColTableName();
  }



  /**
   * Returns the column number by name
   * @param columnName column name to find
   * @return The column number, or -1 if not found
   */
  public int getColumnIndex(String columnName)
  {
    // Names are matched ignoring case, as JDBC takes column labels; labels themselves are not checked.
    for (int i = 0; i < col.length; i++)
      if (col[i].getColName().equalsIgnoreCase(columnName)) return i + 1;
      
    // The first match wins, so with duplicate names the lower column number is returned; -1 means
    // no column name matched.
    return -1;
  }


  /**
   * Returns a column by zero-based index
   * @param i Column index
   * @return The column that was found, or null if out of range
   */
  public KBSColumn getKBSColumn(int i)
  {
    // getKBSColumn(0) returns the same descriptor that getColumnType(1) reads.
    if ((i > -1) && (i < col.length)) 
      return col[i];
    else 
      return null;
  }

  /**
    * Always returns false; this class wraps nothing.
    */
    public boolean isWrapperFor(Class iface) throws SQLException    {
		return false;
	}

    /**
     * Always returns null; unwrapping is not supported.
     */
    public Object unwrap(Class iface) throws java.sql.SQLException     {
		return null;
	}

}

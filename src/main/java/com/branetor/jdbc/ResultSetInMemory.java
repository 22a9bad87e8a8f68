package com.branetor.jdbc;

import com.branetor.jdbc.sys.SQLDataType;
import com.branetor.jdbc.util.Msg;

import java.sql.SQLException;
import java.util.ArrayList;

public class ResultSetInMemory extends com.branetor.jdbc.ResultSet {

  ArrayList resultData;

  // NOTE the ResultSetInMemory does not have a Statement.
  public ResultSetInMemory(ResultSetMetaData metaData, ArrayList data) throws SQLException
  {
    // There is no statement and no KBS statement; rows come only from the list passed in.
    super(metaData, null, null);
    
    resultData = data;
  
  }
  

  public String getString(int columnIndex) throws SQLException
  {
      // The flag is set to true before validation, so after an exception wasNull reports true.
      wasNullFlag = true;
      if (rowData == null) {
           throw new SQLException(Msg.RowdataNotAvailable);
      }
      if ((columnIndex < 1) || (columnIndex > rowData.length)) {
          throw new SQLException(Msg.InvalidColumnNumber);
      }
      int index = columnIndex - 1;
      String rStr = rowData[index];
      if (rStr != null) wasNullFlag = false;

      return(rStr);
  }

  public boolean next() throws SQLException
  {
    // rowCounter counts calls, including the one that returns false: with 3 rows it is 3 on the
    // last row and 4 once next has returned false.
    if (rowCounter < resultData.size())
    {
      rowData = (String[]) resultData.get(rowCounter);
      rowCounter++;
      return true;
    }
    rowCounter++;
    return false;
  }

  public void close() throws SQLException
  {
    // After close, next and the position checks throw NullPointerException because resultData is
    // null.
    rowData = null;
    resultData = null;
  }
  
  public boolean isAfterLast() throws SQLException
  {

    if ((rowCounter > resultData.size()) && (resultData.size() > 0))
      return true;
    else
      return false;
  }

  public boolean isLast() throws SQLException
  {

    if ((rowCounter == resultData.size()) && (rowCounter > 0))
      return true;
    else
      return false;
  }
  
  /**
   * Maps the given column (1-based) of every row from the KBS type
   * to the JDBC type.
   */
  public void mapField_fromKBSTypeToJDBCType(int colIndex) {
    // The column index is converted from 1-based to 0-based. The row arrays are changed in place.
    colIndex--;
    for (int i = 0; i < resultData.size(); i++) {
      String[] dt = (String[]) resultData.get(i);
        dt[colIndex] =  SQLDataType.fromKBSTypeToJDBCType(dt[colIndex]);
    }
  }

  
}

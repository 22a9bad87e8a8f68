/*
 * Copies the rows of a JDBC result set into in-memory result sets whose cells are all strings read
 * with getString. One method keeps the source columns as they are, one builds a new column list
 * from mapping entries, and one adds empty named columns after the source columns. Each method
 * drains the source cursor by calling next until it ends, so a second call on the same source
 * yields no rows. Metadata is cast to the driver's own ResultSetMetaData class, so a source from
 * another driver fails with a ClassCastException.
 */
package com.branetor.jdbc.rsmapper;

import com.branetor.jdbc.ResultSet;
import com.branetor.jdbc.ResultSetInMemory;
import com.branetor.jdbc.ResultSetMetaData;
import com.branetor.jdbc.sys.KBSColumn;
import com.branetor.jdbc.sys.SQLDataType;

import java.sql.SQLException;
import java.util.ArrayList;

public class ResultSetMapper
{
  /**
   * Keeps the source metadata and copies every row as a String array with one cell per column; an
   * empty source gives an empty row list.
   */
  public ResultSet convertResultSet(java.sql.ResultSet orgRS) throws SQLException
  {
    ResultSetMetaData orgMetaData = (ResultSetMetaData) orgRS.getMetaData();
    int numOfCol = orgMetaData.getColumnCount();
    
    ArrayList newResultData = new ArrayList();
    String[] row;
    while (orgRS.next())
    {
      row = new String[numOfCol];
      for (int i = 0; i < numOfCol; i++)
      {
        // result set columns are 1-based
        row[i] = orgRS.getString(i+1);
      }
      newResultData.add(row);
    }
    return new ResultSetInMemory(orgMetaData, newResultData);
  }
  
  /**
   * Builds one output column per mapping entry, in list order. For entries ("ID", 2) and ("NOTE",
   * -1), each row holds getString(2) and "", and the columns are a renamed copy of source column 2
   * and a new SQL_CHAR column named NOTE.
   */
  public ResultSet mapResultSet(java.sql.ResultSet orgRS, ArrayList mapData) throws SQLException
  {
    int numOfCol = mapData.size();
    
    ResultSetMetaData orgMetaData = (ResultSetMetaData) orgRS.getMetaData();

    KBSColumn[] kbsCol = new KBSColumn[numOfCol];
    for (int i = 0; i < numOfCol; i++)
    {
      ResultSetMapData mD = (ResultSetMapData)mapData.get(i);
      int currColIndex = mD.getCurrentColIndex();
      if (currColIndex >-1)
      {
        // getKBSColumn is 0-based while the mapping index is 1-based, hence the -1; a copy of the
        // source column is renamed, so a repeated column or the source keeps its own name.
        kbsCol[i] = orgMetaData.getKBSColumn(mD.getCurrentColIndex()-1).clone();
        kbsCol[i].setColName(mD.getNewColName());
      }
      else
      {
        // A negative index has no source column, so it gets a character column whose cells are
        // filled with empty strings below.
        kbsCol[i] = new KBSColumn(mD.getNewColName(), (short) SQLDataType.SQL_CHAR);
      }
      
    }
    ResultSetMetaData newMetaData = new ResultSetMetaData(kbsCol);
    ArrayList newResultData = new ArrayList();
    String[] row;
    while (orgRS.next())
    {
      row = new String[numOfCol];
      for (int i = 0; i < numOfCol; i++)
      {
        ResultSetMapData mD = (ResultSetMapData)mapData.get(i);
        int currColIndex = mD.getCurrentColIndex();
        if (currColIndex >-1)
        {
          // The mapping index goes to getString unchanged, since JDBC columns are 1-based.
          row[i] = orgRS.getString(mD.getCurrentColIndex());
        }
        else
        {
          row[i] = "";
        }
      }
      newResultData.add(row);
    }
    return new ResultSetInMemory(newMetaData, newResultData);
  }

  /**
   * Keeps every source column and adds one SQL_CHAR column per mapping entry after them; only the
   * entry names are used, not their indices. With 3 source columns and 2 entries each row has 5
   * cells, the last 2 empty strings.
   */
  public ResultSet appendToResultSet(java.sql.ResultSet orgRS, ArrayList mapData) throws SQLException
  {
    ResultSetMetaData orgMetaData = (ResultSetMetaData) orgRS.getMetaData();
    int numOfCol = orgMetaData.getColumnCount() + mapData.size();

    KBSColumn[] kbsCol = new KBSColumn[numOfCol];
    int i, mi;
    for (i = 0; i < orgMetaData.getColumnCount(); i++)
    {
      // Source column objects are reused without cloning, since none of them is renamed here.
      kbsCol[i] = orgMetaData.getKBSColumn(i);
    }
    mi = 0;
    // i carries on from the source column count while mi walks the mapping list from 0.
    for (; i < numOfCol; i++)
    {
      ResultSetMapData mD = (ResultSetMapData)mapData.get(mi);
      kbsCol[i] = new KBSColumn(mD.getNewColName(), (short) SQLDataType.SQL_CHAR);
      mi++;
    }
    ResultSetMetaData newMetaData = new ResultSetMetaData(kbsCol);
    ArrayList newResultData = new ArrayList();
    String[] row;
    while (orgRS.next())
    {
      row = new String[numOfCol];
      for (i = 0; i < orgMetaData.getColumnCount(); i++)
      {
        row[i] = orgRS.getString(i+1);
      }
      // i continues past the last source column, so only the appended cells get empty strings.
      for (; i < numOfCol; i++)
      {
        row[i] = "";
      }
      newResultData.add(row);
    }
    return new ResultSetInMemory(newMetaData, newResultData);
  }

  
  
  
}

/*
 * Pairs the name a column takes in a mapped result set with the source column index it reads from;
 * ResultSetMapper treats a negative index as a new, empty column.
 */
package com.branetor.jdbc.rsmapper;

public class ResultSetMapData
{
  String newColName;
  int currentColIndex;
  public ResultSetMapData(String name, int index)
  {
    newColName = name;
    currentColIndex = index;
  }


  public int getCurrentColIndex()
  {
    return currentColIndex;
  }
  public void setCurrentColIndex(int currentColIndex)
  {
    this.currentColIndex = currentColIndex;
  }
  public String getNewColName()
  {
    return newColName;
  }
  public void setNewColName(String newColName)
  {
    this.newColName = newColName;
  }
  
  
}

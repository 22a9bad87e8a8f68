package com.branetor.jdbc.sys;

import java.util.HashMap;
import java.util.Map;

/**
 * One server info value (ODBC SQLGetInfo), filed by KBSStatement.KBSGetInfoALL: a string, or an
 * integer for the 16-bit, 32-bit and bitmask classes. Only the types below have an entry.
 */
public class KBSInfoData
{
  public static final int SQL_DBMS_NAME = 17;
  public static final int SQL_DBMS_VER = 18;
  public static final int SQL_DATA_SOURCE_READ_ONLY = 25;
  public static final int SQL_DEFAULT_TXN_ISOLATION = 26;
  public static final int SQL_IDENTIFIER_QUOTE_CHAR = 29;
  public static final int SQL_TXN_CAPABLE = 46;
  public static final int SQL_TXN_ISOLATION_OPTION = 72;

  /**
   * Filled once when the class loads, so each type maps to one shared instance that every caller
   * of getInfoData gets.
   */
  private static final Map<Integer, KBSInfoData> infoData = new HashMap<Integer, KBSInfoData>();
  static {
    int[] types = { SQL_DBMS_NAME, SQL_DBMS_VER, SQL_DATA_SOURCE_READ_ONLY, SQL_DEFAULT_TXN_ISOLATION,
                    SQL_IDENTIFIER_QUOTE_CHAR, SQL_TXN_CAPABLE, SQL_TXN_ISOLATION_OPTION };
    // A new info type needs an entry in this array too, or getInfoData returns null for it.
    for (int type : types)
      infoData.put(type, new KBSInfoData());
  }

  private String strData;
  /**
   * Stays 0, as strData stays null, until a setter is called. Which field holds the value depends
   * on the info type.
   */
  private int intData;

  /**
   * @return the entry of that info type, or null for a type that has none
   */
  public static KBSInfoData getInfoData(int type)
  {
    return infoData.get(type);
  }

  public String getStrData()
  {
    return strData;
  }

  public void setStrData(String strData)
  {
    this.strData = strData;
  }

  public int getIntData()
  {
    return intData;
  }

  public void setIntData(int intData)
  {
    this.intData = intData;
  }
}

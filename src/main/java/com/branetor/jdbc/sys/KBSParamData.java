/*
 * Carries one statement parameter: its index, type code, value and in/out kind. The constructors
 * set different subsets and leave the rest at zero or null, and the setDataValue overloads box
 * primitive values so the value is always held as an Object.
 */
package com.branetor.jdbc.sys;

public class KBSParamData
{
  /**
   * Compared against SQLDataType codes, as in isDataTypeTEXT.
   */
  int dataType;
  int paramIndex;
  Object dataValue;
  int inoutType;
  
  public KBSParamData()
  {
  }

  /**
   * inoutType stays 0 with this constructor.
   */
  public KBSParamData(int paramNumber, int dataType, Object dataValue)
  {
    this.paramIndex = paramNumber;
    this.dataType = dataType;
    this.dataValue = dataValue;
  }
  
  /**
   * Leaves the value null and inoutType 0, for a parameter whose value is set later.
   */
  public KBSParamData(int paramNumber, int dataType)
  {
    this.paramIndex = paramNumber;
    this.dataType = dataType;
  }

  /**
   * Sets the in/out kind but leaves the value null.
   */
  public KBSParamData(int paramNumber, int dataType, int inoutType)
  {
    this.paramIndex = paramNumber;
    this.dataType = dataType;
    this.inoutType = inoutType;
  }

  
  
  /**
   * True only when the type code equals SQLDataType.SQL_TEXT.
   */
  public boolean isDataTypeTEXT()
  {
    if (this.dataType == SQLDataType.SQL_TEXT)
      return true;
    return false;
  }

  public int getDataType()
  {
    return dataType;
  }
  
  public void setDataType(int dataType)
  {
    this.dataType = dataType;
  }
  public Object getDataValue()
  {
    return dataValue;
  }
  public void setDataValue(Object dataValue)
  {
    this.dataValue = dataValue;
  }
  /**
   * Each primitive overload wraps its argument in the matching wrapper class; Java picks the
   * overload by static type, so passing a char stores a Character, not an Integer.
   */
  public void setDataValue(int dataValue)
  {
    this.dataValue = new Integer(dataValue);
  }
  public void setDataValue(long dataValue)
  {
    this.dataValue = new Long(dataValue);
  }
  public void setDataValue(short dataValue)
  {
    this.dataValue = new Short(dataValue);
  }
  public void setDataValue(float dataValue)
  {
    this.dataValue = new Float(dataValue);
  }
  public void setDataValue(double dataValue)
  {
    this.dataValue = new Double(dataValue);
  }
  public void setDataValue(char dataValue)
  {
    this.dataValue = new Character(dataValue);
  }
  public void setDataValue(byte dataValue)
  {
    this.dataValue = new Byte(dataValue);
  }
  /**
   * Booleans are stored as Short 1 or 0 rather than as Boolean, so readers of the value see a
   * number.
   */
  public void setDataValue(boolean dataValue)
  {
    if(dataValue)
      this.dataValue = new Short((short)1);
    else
      this.dataValue = new Short((short)0);
  }
  public int getInoutType()
  {
    return inoutType;
  }

  public void setInoutType(int inoutType)
  {
    this.inoutType = inoutType;
  }

  public int getParamIndex()
  {
    return paramIndex;
  }

  public void setParamIndex(int paramNumber)
  {
    this.paramIndex = paramNumber;
  }
  
  /**
   * Leaves out inoutType; a null value prints as "null".
   */
  @Override
  public String toString()
  {
    return new StringBuffer().append("KBSParamData - ParamIndex=")
                             .append(paramIndex)
                             .append("; Type=")
                             .append(dataType)
                             .append("; Value=")
                             .append(dataValue).toString();
  }
  
  
}

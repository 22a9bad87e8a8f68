/*
 * Describes one result column: name and label, SQL type code and type name, length, precision,
 * scale, display size, nullability, several flags stored as ints, and table, owner and qualifier
 * names. Instances are mutable holders; ResultSetMapper clones them to rename columns and builds
 * new ones with the two-argument constructor. clone gives a shallow copy, which is enough because
 * every field is a primitive or a String, and strings cannot change.
 */
package com.branetor.jdbc.sys;

public class KBSColumn implements Cloneable
{
  public boolean debugFlag = true;
  /**
   * Name and label start equal in the two-argument constructor, but setColName does not touch the
   * label, so a renamed clone keeps the label of its source column.
   */
  private String colName;
  /**
   * Type code as defined in SQLDataType; colTypeName holds its text form and is not updated when
   * setColType changes the code.
   */
  private short colType;
  private int colPrecision;
  private short colScale;
  private short colNullable;
  private int colLength;
  private int colDisplaySize;
  /**
   * The flags from colUnsigned to colSearchable are plain ints with no range enforced here; a
   * newly built column leaves them all at 0.
   */
  private int colUnsigned;
  private int colMoney;
  private int colUpdatable;
  private int colAutoIncrement;
  private int colCaseSensitive;
  private int colSearchable;
  private String colTypeName;
  private String colTableName;
  private String colOwnerName;
  private String colQualifierName;
  private String colLabel;

  /**
   * Leaves every string null and every number zero; callers fill the fields through the setters.
   */
  public KBSColumn()
  {
  }

  /**
   * Sets name and label to the same value and derives the type name from the type code through
   * SQLDataType; all other fields stay zero or null.
   */
  public KBSColumn(String name, short type)
  {
    colName = name;
    colLabel = name;
    colType = type;
    colTypeName = SQLDataType.getTypeString(type);
  }


  public int getColAutoIncrement()
  {
    return colAutoIncrement;
  }

  public void setColAutoIncrement(int colAutoIncrement)
  {
    this.colAutoIncrement = colAutoIncrement;
  }

  public int getColCaseSensitive()
  {
    return colCaseSensitive;
  }

  public void setColCaseSensitive(int colCaseSensitive)
  {
    this.colCaseSensitive = colCaseSensitive;
  }

  public int getColDisplaySize()
  {
    return colDisplaySize;
  }

  public void setColDisplaySize(int colDisplaySize)
  {
    this.colDisplaySize = colDisplaySize;
  }

  public String getColLabel()
  {
    return colLabel;
  }

  public void setColLabel(String colLabel)
  {
    this.colLabel = colLabel;
  }

  public int getColLength()
  {
    return colLength;
  }

  public void setColLength(int colLength)
  {
    this.colLength = colLength;
  }

  public int getColMoney()
  {
    return colMoney;
  }

  public void setColMoney(int colMoney)
  {
    this.colMoney = colMoney;
  }

  public String getColName()
  {
    return colName;
  }

  public void setColName(String colName)
  {
    this.colName = colName;
  }

  public short getColNullable()
  {
    return colNullable;
  }

  public void setColNullable(short colNullable)
  {
    this.colNullable = colNullable;
  }

  public String getColOwnerName()
  {
    return colOwnerName;
  }

  public void setColOwnerName(String colOwnerName)
  {
    this.colOwnerName = colOwnerName;
  }

  public int getColPrecision()
  {
    return colPrecision;
  }

  public void setColPrecision(int colPrecision)
  {
    this.colPrecision = colPrecision;
  }

  public String getColQualifierName()
  {
    return colQualifierName;
  }

  public void setColQualifierName(String colQualifierName)
  {
    this.colQualifierName = colQualifierName;
  }

  public short getColScale()
  {
    return colScale;
  }

  public void setColScale(short colScale)
  {
    this.colScale = colScale;
  }

  public int getColSearchable()
  {
    return colSearchable;
  }

  public void setColSearchable(int colSearchable)
  {
    this.colSearchable = colSearchable;
  }

  public String getColTableName()
  {
    return colTableName;
  }

  public void setColTableName(String colTableName)
  {
    this.colTableName = colTableName;
  }

  public short getColType()
  {
    return colType;
  }

  public void setColType(short colType)
  {
    this.colType = colType;
  }

  public String getColTypeName()
  {
    return colTypeName;
  }

  public void setColTypeName(String colTypeName)
  {
    this.colTypeName = colTypeName;
  }

  public int getColUnsigned()
  {
    return colUnsigned;
  }

  public void setColUnsigned(int colUnsigned)
  {
    this.colUnsigned = colUnsigned;
  }

  public int getColUpdatable()
  {
    return colUpdatable;
  }

  public void setColUpdatable(int colUpdatable)
  {
    this.colUpdatable = colUpdatable;
  }

  
  /**
   * A copy of this column, which can be renamed without renaming this one.
   */
  @Override
  public KBSColumn clone()
  {
    try {
      // Object.clone copies each field, so the copy shares the String values but can be renamed on
      // its own.
      return (KBSColumn) super.clone();
    }
    catch (CloneNotSupportedException e) {
      // super.clone cannot fail here because the class implements Cloneable, so the checked
      // exception is turned into an error instead of being declared.
      throw new AssertionError(e);
    }
  }

  /**
   * Lists every field except debugFlag, for logging and debugging.
   */
  @Override
  public String toString()
  {
    return "KBSColumn [colName=" + colName + ", colType=" + colType + ", colPrecision=" + colPrecision +
      ", colScale=" + colScale + ", colNullable=" + colNullable + ", colLength=" + colLength + ", colDisplaySize=" +
      colDisplaySize + ", colUnsigned=" + colUnsigned + ", colMoney=" + colMoney + ", colUpdatable=" + colUpdatable +
      ", colAutoIncrement=" + colAutoIncrement + ", colCaseSensitive=" + colCaseSensitive + ", colSearchable=" +
      colSearchable + ", colTypeName=" + colTypeName + ", colTableName=" + colTableName + ", colOwnerName=" +
      colOwnerName + ", colQualifierName=" + colQualifierName + ", colLabel=" + colLabel + "]";
  }
}

package com.branetor.jdbc.sys;

/**
 * Description of one statement parameter as the server reports it; the name is null or empty
 * when the server names no parameters.
 */
public class KBSParameter
{
  /**
   * All ints start at 0 and name at null until the server's description sets them.
   */
  private int index;
  private int type;
  private int precision;
  private int scale;
  private int nullable;
  private String name;

  public int getIndex()
  {
    return index;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public void setPrecision(int precision)
  {
    this.precision = precision;
  }

  public void setScale(int scale)
  {
    this.scale = scale;
  }

  public void setNullable(int nullable)
  {
    this.nullable = nullable;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  @Override
  public String toString()
  {
    // Precision, scale and nullable have no getters, so this string is the only place they show.
    return "KBSParameter [index=" + index + ", type=" + type + ", precision=" + precision +
      ", scale=" + scale + ", nullable=" + nullable + ", name=" + name + "]";
  }
}

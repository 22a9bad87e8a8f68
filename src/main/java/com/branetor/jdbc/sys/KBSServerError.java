/*
 * Holds one server error report with return code, SQL state, native error and native data, and
 * links further reports through childError into a chain. getErrorString walks the chain
 * recursively, and moreError tells whether another report follows.
 */
package com.branetor.jdbc.sys;

import com.branetor.jdbc.util.U;

public class KBSServerError
{
  private int returnCode;
  private String sqlState;
  private String nativeError;
  private String nativeData;
  private KBSServerError childError;
  
  public KBSServerError()
  {
    
  }
  public KBSServerError(int returnCode)
  {
    this.returnCode = returnCode;
  }
  /**
   * True for every return code other than SQL_NO_DATA and SQL_ERROR.
   */
  public boolean moreDataAtServer()
  {
    return (this.returnCode != SQLDef.SQL_NO_DATA && this.returnCode != SQLDef.SQL_ERROR);
  }
  public String getErrorString()
  {
    String str = "{RC=" + returnCode + "} {SQLState=" + sqlState
      + "} {NativeError=" + nativeError + "} {NativeData=" + nativeData + "}";
    // Each child's text follows a line break, so a chain of three errors gives three entries,
    // outermost first.
    if (childError != null)
      str = str + U.getLineBreak() + childError.getErrorString();
    return str;
  }
  public String getNativeData()
  {
    return nativeData;
  }
  public void setNativeData(String nativeData)
  {
    this.nativeData = nativeData;
  }
  public String getNativeError()
  {
    return nativeError;
  }
  public void setNativeError(String nativeError)
  {
    this.nativeError = nativeError;
  }
  public int getReturnCode()
  {
    return returnCode;
  }
  public void setReturnCode(int returnCode)
  {
    this.returnCode = returnCode;
  }
  public String getSqlState()
  {
    return sqlState;
  }
  public void setSqlState(String sqlState)
  {
    this.sqlState = sqlState;
  }
  public KBSServerError getChildError()
  {
    return childError;
  }
  public void setChildError(KBSServerError nextError)
  {
    this.childError = nextError;
  }
  public boolean moreError()
  {
    return childError != null;
  }
  
}

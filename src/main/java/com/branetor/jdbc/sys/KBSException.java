/*
 * Checked exception for driver errors whose four constructors mirror those of Exception. The class
 * also holds two package-level messages, for a packet type code mismatch and a server return code
 * of -1.
 */
package com.branetor.jdbc.sys;

//KBSException extends the Exception class.
public class KBSException extends Exception
{

  private static final long serialVersionUID = 1L;
  static String PacketTypeCodeMismatch = "Packet Type Code Mismatch.";
  static String ServerReturnCodeError  = "Server Return Code Error (-1).";
  public KBSException()
  {
    super();
  }

  public KBSException(String s)
  {
    super(s);
  }

  public KBSException(Throwable cause)
  {
    super(cause);
  }

  public KBSException(String message, Throwable cause)
  {
    super(message, cause);
  }
  
  
}

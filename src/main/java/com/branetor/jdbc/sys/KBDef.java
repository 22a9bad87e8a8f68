/*
 * Groups shared integer limits and defaults for string, partition, identifier, login, application
 * name, SQL state and communication buffer sizes, plus sending flag values. The fields are public
 * and not final, so any code can change them at run time.
 */
package com.branetor.jdbc.sys;

public class KBDef
{
  public static int KBS_MAX_M_STRING = 32767;
  public static int KBS_MIN_M_STRING = 220;
  public static int KBS_DEFAULT_M_STRING = 220;
  public static int KBS_MAX_M_PARTITION = 102400; //100K
  public static int KBS_MIN_M_PARTITION = 10240; //10K
  public static int KBS_DEFAULT_M_PARTITION = 10240;
  public static int KBS_MAX_TEXTID_SIZE = 20;
  public static int KBS_ID = -100;
  public static int KBS_LOGIN_NAME_SIZE = 64; 
  public static int KBS_CONNECT_APP_NAME_SIZE = 64; 
  public static int KBS_SQLSTATE_SIZE = 8; 
  public static int KBS_MAX_COMM_BUFFER_SIZE = 60*1024; 
  public static int KBS_MIN_COMM_BUFFER_SIZE = 20*1024; 
  public static int KBS_DEFAULT_COMM_BUFFER_SIZE = 60*1024; 
  
  /**
   * The total value 3 is the sum of the asynchronous 1 and synchronous 2 values, so it stands for
   * both together.
   */
  public static int DBCF_SendingAsynch = 1;  // sending asyn
  public static int DBCF_SendingSynch = 2;   // sending syn
  public static int DBCF_Sending = 3;        // sending total (syn + asyn)
  
}

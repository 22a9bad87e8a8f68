/*
 * Holds the int constants used across the driver: function codes from 10003 upward that name each
 * request, ODBC-style return codes, option values for freeing statements, connection options,
 * ending transactions and isolation levels, and a frame size limit. There is no logic here; other
 * code compares values against these constants.
 */
package com.branetor.jdbc.sys;

public class SQLDef {
	/**
	 * The function codes are not declared in numeric order. All of their values currently differ,
	 * and that matters because a switch with duplicate case labels does not compile.
	 */
	static final public int SQLALLOCSTMT 					= 10003;
	static final public int SQLCANCEL 						= 10005;
	static final public int SQLCONNECT 						= 10007;
	static final public int SQLDISCONNECT 					= 10009;
	static final public int SQLERROR 						= 10010;
	static final public int SQLEXECUTE 						= 10012;
	static final public int SQLFREESTMT 					= 10016;
	static final public int SQLPREPARE 						= 10019;
	static final public int KBS_SQLROWCOUNT 				= 10020;
	static final public int SQLTRANSACT 					= 10023;
	static final public int SQLNATIVESQL 					= 10075;
	static final public int KBS_SQLAUTOKEYS 				= 10301;
	static final public int SQLGETCONNECTOPTION		 		= 10042;
	static final public int SQLSETCONNECTOPTION 			= 10050;
	static final public int KBS_SQL_STATEMENT 				= 10100;
	static final public int KBS_ROWSETFRAME 				= 10105;
	static final public int KBSPUTDATA 						= 10107;
	static final public int KBSDESCRIBEPARAM 				= 10108;
	/**
	 * KBSDESCRIBEPARAM_N (10212), KBSDESCRIBEPARAM (10108) and SQLDESCRIBEPARAM (10073) are three
	 * distinct codes.
	 */
	static final public int KBSDESCRIBEPARAM_N 				= 10212;
	static final public int KBSCOLATTRIBUTES 				= 10111;
	static final public int KBSPUTLONGDATA 					= 10206;
	static final public int KBS_GET_INFO_STRING 			= 10101;
	static final public int KBS_GET_INFO_16 				= 10102;
	static final public int KBS_GET_INFO_32 				= 10103;
	static final public int KBS_GET_INFO_BITMASK 			= 10104;
	static final public int KBS_GET_INFO_ALL 				= 10109;
	static final public int KBSDESCRIBECOL 					= 10110;
	/**
	 * The _30 variants have codes of their own, separate from the plain ones; for example,
	 * SQLPROCEDURECOLUMNS is 10085 and SQLPROCEDURECOLUMNS_30 is 10285.
	 */
	static final public int SQLCOLUMNS_30 					= 10240;
	static final public int SQLPROCEDURECOLUMNS_30 			= 10285;
	static final public int SQLGETTYPEINFO_30 				= 10247;
	static final public int SQLDESCRIBEPARAM 				= 10073;
	static final public int SQLNUMPARAMS 					= 10074;
	static final public int SQLSETSCROLLOPTIONS 			= 10078;
	static final public int SQLMORERESULTS 					= 10081;
	static final public int SQLCOLUMNPRIVILEGES 			= 10082;
	static final public int SQLFOREIGNKEYS 					= 10083;
	static final public int SQLPRIMARYKEYS 					= 10084;
	static final public int SQLPROCEDURECOLUMNS 			= 10085;
	static final public int SQLPROCEDURES 					= 10086;
	static final public int SQLTABLEPRIVILEGES 				= 10087;
	static final public int SQLALLOCENV 					= 10088;
	static final public int SQLALLOCCONNECTION 				= 10089;
	//Backend driver function  
	static final public int KBSGETLONGDATA 					= 10205;
	// Return codes
    public static final int SQL_SUCCESS              =  ( 0 );
    public static final int SQL_SUCCESS_WITH_INFO    =  ( 1 );
    /**
     * Negative return codes mark failure, while 0, 1 and 2 mark success, success with information,
     * and still running.
     */
    public static final int SQL_ERROR                = (-1);
    public static final int SQL_INVALID_HANDLE       = (-2);
    public static final int SQL_STILL_EXECUTING      =  ( 2 );
    public static final int SQL_NEED_DATA            =  ( 99 );
    public static final int SQL_NO_DATA              =  ( 100 );
	//Utility constants
    public static final int SQL_NO_DATA_FOUND = SQL_NO_DATA;
	//SQLFreeStmt
    public static final int SQL_CLOSE              =     0;
    /**
     * The SQLFreeStmt options 0 to 3 overlap with SQL_COMMIT and SQL_ROLLBACK and with the return
     * codes, so a value means something only together with the call that receives it.
     */
    public static final int SQL_DROP               =     1;
    public static final int SQL_UNBIND             =     2;
    public static final int SQL_RESET_PARAMS       =     3;
	//SQLSetConnectOptions / SQLGetConnectOptions
    public static final int SQL_ACCESS_MODE        =   101;
    /**
     * The connection option codes run without gaps from 101 to 112.
     */
    public static final int SQL_AUTOCOMMIT         =   102;
    public static final int SQL_LOGIN_TIMEOUT      =   103;
    public static final int SQL_OPT_TRACE          =   104;
    public static final int SQL_OPT_TRACEFILE      =   105;
    public static final int SQL_TRANSLATE_DLL      =   106;
    public static final int SQL_TRANSLATE_OPTION   =   107;
    public static final int SQL_TXN_ISOLATION      =   108;
    public static final int SQL_CURRENT_QUALIFIER  =   109;
    public static final int SQL_ODBC_CURSORS       =   110;
    public static final int SQL_QUIET_MODE         =   111;
    public static final int SQL_PACKET_SIZE        =   112;
	//SQLTransact
    public static final int SQL_COMMIT             =     0;
    /**
     * SQL_COMMIT and SQL_ROLLBACK are the completion types for SQLTRANSACT; they are the same
     * values as SQL_CLOSE and SQL_DROP.
     */
    public static final int SQL_ROLLBACK           =     1;
    //Isolation level 
    public static final int SQL_TXN_READ_UNCOMMITTED = 0x00000001;
    /**
     * Each isolation level is a single bit (1, 2, 4, 8), so several levels can be combined into
     * one mask with bitwise OR.
     */
    public static final int SQL_TXN_READ_COMMITTED = 0x00000002;
    public static final int SQL_TXN_REPEATABLE_READ = 0x00000004;
    public static final int SQL_TXN_SERIALIZABLE   = 0x00000008;
    /**
     * Evaluates at compile time to 20480.
     */
    public static final int MAX_FRAME_SIZE   = 1024 * 20;
}

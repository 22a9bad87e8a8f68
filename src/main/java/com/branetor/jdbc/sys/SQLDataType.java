/*
 * Converts between the driver's own numeric SQL type codes (ODBC-style values) and java.sql.Types
 * codes in both directions, and maps driver codes to JDBC type names. The String overloads parse
 * their input as a decimal int, delegate to the matching int overload, and return a fixed
 * fallback, with a logged warning, when parsing fails. A static map from Java class canonical
 * names to ClassTypes codes is filled once when the class loads. A round trip does not always
 * return the starting code: java.sql.Types.BIGINT maps to SQL_INTEGER, which maps forward to
 * Types.INTEGER.
 */
package com.branetor.jdbc.sys;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SQLDataType {
	private static final Logger logger = Logger.getLogger(SQLDataType.class.getName());
	/**
	 * Zero is also what the reverse mapping returns for unmatched JDBC types, and "0" is what the
	 * String conversions return when parsing fails.
	 */
	public static final int SQL_UNKNOWN_TYPE     = 0;

    /* Types identical to ODBC 2.x defines */

    public static final int SQL_CHAR             = 1;
    public static final int SQL_NUMERIC          = 2;
    public static final int SQL_DECIMAL          = 3;
    public static final int SQL_INTEGER          = 4;
    public static final int SQL_SMALLINT         = 5;
    public static final int SQL_FLOAT            = 6;
    public static final int SQL_REAL             = 7;
    public static final int SQL_DOUBLE           = 8;
    public static final int SQL_DATETIME         = 9;
    public static final int SQL_VARCHAR          = 12;
    /**
     * SQL_TEXT and SQL_LONGVARCHAR are both -1, so a switch can use only one of them as a case
     * label, and that label covers both.
     */
    public static final int SQL_TEXT                     = -1;
    public static final int SQL_TIME             = 10;
    public static final int SQL_TIMESTAMP        = 11;

    public static final int SQL_LONGVARCHAR      	= -1;
    public static final int SQL_BINARY          	= -2;
    public static final int SQL_VARBINARY          = -3;
    public static final int SQL_LONGVARBINARY          = -4;
    public static final int SQL_BIGINT               = -5;
    public static final int SQL_TINYINT          = -6;
    public static final int SQL_BIT              = -7;
    /**
     * KBS_SQL_FLAG shares -7 with SQL_BIT, so both conversion switches treat it as SQL_BIT and
     * report BOOLEAN.
     */
    public static final int KBS_SQL_FLAG          = -7;

    /* C datetime type */
    public static final int SQL_TYPE_DATE        = 91;
    public static final int SQL_TYPE_TIME        = 92;
    public static final int SQL_TYPE_TIMESTAMP   = 93;
    public static class ClassTypes {
        public static final int BooleanClass = 10;
        public static final int ByteClass = 20;
        public static final int IntegerClass = 30;
        public static final int LongClass = 40;
        public static final int FloatClass = 50;
        public static final int DoubleClass = 60;
        public static final int BigDecimalClass = 70;
        public static final int StringClass = 90;
        public static final int DateClass = 100;
        public static final int SQLDateClass = 110;
        public static final int SQLTimeClass = 120;
        public static final int SQLTimestampClass = 130;
    }
    /**
     * Keys are canonical names such as "java.lang.Integer", so java.util.Date and java.sql.Date
     * get separate entries; a class that is not listed gets null from get.
     */
    public static Map<String, Integer> ClassToJDBCTypeMap = new HashMap<String, Integer>();
    static {
        ClassToJDBCTypeMap.put(Boolean.class.getCanonicalName(), ClassTypes.BooleanClass);
        ClassToJDBCTypeMap.put(Byte.class.getCanonicalName(), ClassTypes.ByteClass);
        ClassToJDBCTypeMap.put(Integer.class.getCanonicalName(), ClassTypes.IntegerClass);
        ClassToJDBCTypeMap.put(Long.class.getCanonicalName(), ClassTypes.LongClass);
        ClassToJDBCTypeMap.put(Float.class.getCanonicalName(), ClassTypes.FloatClass);
        ClassToJDBCTypeMap.put(Double.class.getCanonicalName(), ClassTypes.DoubleClass);
        ClassToJDBCTypeMap.put(BigDecimal.class.getCanonicalName(), ClassTypes.BigDecimalClass);
        ClassToJDBCTypeMap.put(String.class.getCanonicalName(), ClassTypes.StringClass);
        ClassToJDBCTypeMap.put(Date.class.getCanonicalName(), ClassTypes.DateClass);
        ClassToJDBCTypeMap.put(java.sql.Date.class.getCanonicalName(), ClassTypes.SQLDateClass);
        ClassToJDBCTypeMap.put(Time.class.getCanonicalName(), ClassTypes.SQLTimeClass);
        ClassToJDBCTypeMap.put(Timestamp.class.getCanonicalName(), ClassTypes.SQLTimestampClass);
    }
    /**
     * The result is the java.sql.Types code as a decimal string: "12" becomes Types.VARCHAR,
     * giving "12", and "-7" becomes Types.BOOLEAN, giving "16".
     */
    public static String fromKBSTypeToJDBCType(String type) {
		// Any numeric input yields a nonzero code, because the int overload maps unknown codes to
		// Types.OTHER (1111); so "0" here comes only from a parse failure, including null input,
		// for which parseInt also throws NumberFormatException.
		String rStr = "0"; // SQL_UNKNOWN_TYPE
		try {
			int iType = Integer.parseInt(type);
			iType = fromKBSTypeToJDBCType(iType);
			rStr = String.valueOf(iType);
		} catch (NumberFormatException e){
			// The level check skips building the message string when WARNING is disabled.
			if (logger.isLoggable(Level.WARNING)) {
		    	logger.warning("exception: " + e + " for " + type);
		    }
		}
		return rStr;		
	}
    /**
     * When parsing fails the result is "CHAR", but an unlisted numeric code gives "OTHER", so
     * callers cannot tell bad text from a CHAR column.
     */
    public static String fromKBSTypeToJDBCTypeStr(String type) {
		String rStr = "CHAR";       		
		try {
			int iType = Integer.parseInt(type);
			rStr = fromKBSTypeToJDBCTypeStr(iType);
		} catch (NumberFormatException e){
			if (logger.isLoggable(Level.WARNING)) {
		    	logger.warning("exception: " + e + " for " + type);
		    }
		}
		return rStr;
	}
    /**
     * Each case mirrors the int mapping in fromKBSTypeToJDBCType(int), so both switches need the
     * same change when a type is added; the initial "CHAR" is always overwritten, because the
     * default case sets "OTHER".
     */
    public static String fromKBSTypeToJDBCTypeStr(int type) {
		String rStr = "CHAR";
		switch(type) {
		case SQL_BIT:
			rStr = "BOOLEAN";
			break;		
		case SQL_UNKNOWN_TYPE:
			rStr = "OTHER";
			break;
		case SQL_CHAR:
			rStr = "CHAR";
			break;
		case SQL_NUMERIC:
			rStr = "NUMERIC";
			break;
		case SQL_DOUBLE:
			rStr = "DOUBLE";
			break;
		// SQL_DATETIME (9) is reported as TIMESTAMP, the same name given to SQL_TIMESTAMP (11) and
		// SQL_TYPE_TIMESTAMP (93).
		case SQL_DATETIME:
			rStr = "TIMESTAMP";
			break;
		case SQL_VARCHAR:
			rStr = "VARCHAR";
			break;
		case SQL_TEXT: // same value as SQL_LONGVARCHAR
			rStr = "LONGVARCHAR";
			break;
		case SQL_FLOAT:
			rStr = "FLOAT";
			break;
		case SQL_INTEGER:
			rStr = "INTEGER";
			break;
		// Both the ODBC 2.x code 10 and the ODBC 3 code 92 give TIME.
		case SQL_TIME:
		case SQL_TYPE_TIME:
			rStr = "TIME";
			break;
		case SQL_TIMESTAMP:
		case SQL_TYPE_TIMESTAMP:
			rStr = "TIMESTAMP";
			break;
		case SQL_TYPE_DATE:
			rStr = "DATE";
			break;
		case SQL_DECIMAL:
			rStr = "DECIMAL";
			break;
		case SQL_REAL:
			rStr = "REAL";
			break;
		case SQL_SMALLINT:
			rStr = "SMALLINT";
			break;
		case SQL_BIGINT:
			rStr = "BIGINT";
			break;
		case SQL_TINYINT:
			rStr = "TINYINT";
			break;
		// SQL_BINARY, SQL_VARBINARY, SQL_LONGVARBINARY and any other unlisted value end up here.
		default:
			rStr = "OTHER";
			break;
		}	
		return(rStr);
	}   
    /**
     * Every path assigns rType, so the initial SQL_UNKNOWN_TYPE is never returned; unlisted codes,
     * the binary codes included, give Types.OTHER.
     */
    public static int fromKBSTypeToJDBCType(int type) {
		int rType =  SQLDataType.SQL_UNKNOWN_TYPE;		
		switch(type) {
		case SQL_BIT:
			rType = java.sql.Types.BOOLEAN;
			break;
		case SQL_UNKNOWN_TYPE:
			rType = java.sql.Types.OTHER;
			break;
		case SQL_CHAR:
			rType = java.sql.Types.CHAR;
			break;
		case SQL_NUMERIC:
			rType = java.sql.Types.NUMERIC;
			break;
		case SQL_DOUBLE:
			rType = java.sql.Types.DOUBLE;	
			break;
		case SQL_DATETIME:					//not JDBC type, use with SQL reserved TIME
			rType = java.sql.Types.TIMESTAMP;
			break;
		case SQL_VARCHAR:
			rType = java.sql.Types.VARCHAR;
			break;
		case SQL_TEXT: // same value as SQL_LONGVARCHAR
			rType = java.sql.Types.LONGVARCHAR;
			break;
		case SQL_FLOAT:
			rType = java.sql.Types.FLOAT;
			break;
		case SQL_INTEGER:
			rType = java.sql.Types.INTEGER;
			break;
		case SQL_TIME:
		case SQL_TYPE_TIME:
			rType = java.sql.Types.TIME;
			break;
		case SQL_TIMESTAMP:
		case SQL_TYPE_TIMESTAMP:
			rType = java.sql.Types.TIMESTAMP;
			break;
		case SQL_TYPE_DATE:
			rType = java.sql.Types.DATE;
			break;
		case SQL_DECIMAL:
			rType = java.sql.Types.DECIMAL;
			break;
		case SQL_REAL:
			rType = java.sql.Types.REAL;
			break;
		case SQL_SMALLINT:
			rType = java.sql.Types.SMALLINT;
			break;
		case SQL_BIGINT:
			rType = java.sql.Types.BIGINT;
			break;
		case SQL_TINYINT:
			rType = java.sql.Types.TINYINT;
			break;
		default:
			rType = java.sql.Types.OTHER;
			break;
		}	
		return(rType);
	}
	/**
	 * Unlike the forward String conversion, this one logs without a level check. Example: "93"
	 * (Types.TIMESTAMP) becomes SQL_DATETIME, giving "9"; text that cannot be parsed gives "0".
	 */
	public static String fromJDBCTypeToKBSType(String type) {
		String rStr = "0"; // SQL_UNKNOWN_TYPE
		try {
			int iType = Integer.parseInt(type);
			iType = fromJDBCTypeToKBSType(iType);
			rStr = String.valueOf(iType);
		} catch (NumberFormatException e){
			logger.warning("exception: " + e + " for " + type);
		}
		return rStr;		
	}
	/**
	 * Types with no case, such as Types.BOOLEAN or Types.NULL, fall to the empty default and keep
	 * SQL_UNKNOWN_TYPE (0).
	 */
	public static int fromJDBCTypeToKBSType(int type) {
		int rType =  SQLDataType.SQL_UNKNOWN_TYPE;		
		switch(type) {
		case java.sql.Types.BIT:
			rType = SQL_BIT;
			break;
		// These explicit cases give the same result as the default; they list the JDBC types that
		// have no driver code.
		case java.sql.Types.BLOB:					//SQLDataType.SQL_BINARY is not supported
		case java.sql.Types.BINARY:
		case java.sql.Types.CLOB:
		case java.sql.Types.DATALINK:
		case java.sql.Types.DISTINCT:
		case java.sql.Types.JAVA_OBJECT:
		case java.sql.Types.LONGVARBINARY:			//SQLDataType.SQL_VARBINARY is not supported
		case java.sql.Types.STRUCT:
		case java.sql.Types.ARRAY:
		case java.sql.Types.REF:
			rType = SQLDataType.SQL_UNKNOWN_TYPE;		
			break;
		case java.sql.Types.CHAR:
			rType = SQLDataType.SQL_CHAR;
			break;
		case java.sql.Types.NUMERIC:
			rType = SQLDataType.SQL_NUMERIC;
			break;
		case java.sql.Types.DOUBLE:
			rType = SQLDataType.SQL_DOUBLE;	
			break;
		// TIMESTAMP maps to SQL_DATETIME (9), not SQL_TIMESTAMP (11); the forward mapping of 9
		// gives TIMESTAMP again.
		case java.sql.Types.TIMESTAMP:
			rType = SQLDataType.SQL_DATETIME;
			break;
		case java.sql.Types.VARCHAR:
			rType = SQLDataType.SQL_VARCHAR;
			break;
		case java.sql.Types.LONGVARCHAR:
			rType = SQLDataType.SQL_TEXT;
			break;
		case java.sql.Types.FLOAT:
			rType = SQLDataType.SQL_FLOAT;
			break;
		case java.sql.Types.INTEGER:
			rType = SQLDataType.SQL_INTEGER;
			break;
		case java.sql.Types.TIME:
			rType = SQLDataType.SQL_TIME;
			break;
		// DATE maps to the ODBC 3 code SQL_TYPE_DATE (91), which the forward switch turns back
		// into DATE.
		case java.sql.Types.DATE:
			rType = SQLDataType.SQL_TYPE_DATE;
			break;
		case java.sql.Types.DECIMAL:
			rType = SQLDataType.SQL_DECIMAL;
			break;
		case java.sql.Types.REAL:
			rType = SQLDataType.SQL_REAL;
			break;
		case java.sql.Types.SMALLINT:
			rType = SQLDataType.SQL_SMALLINT;
			break;
		// BIGINT is narrowed to SQL_INTEGER (4), not SQL_BIGINT (-5), so the forward mapping then
		// reports INTEGER.
		case java.sql.Types.BIGINT:
			rType = SQLDataType.SQL_INTEGER;
			break;
		case java.sql.Types.TINYINT:
			rType = SQLDataType.SQL_TINYINT;
			break;
		default:
			break;
		}	
		return(rType);
	}
	/**
	 * Only 0 and SQL_CHAR have labels; every other code, for example SQL_VARCHAR, gives "UNKNOWN".
	 */
	static String getTypeString(int type) {
		String rStr = "UNKNOWN";
		switch(type) {
		case SQL_UNKNOWN_TYPE:
			rStr = "UNKNOWN";
			break;
		case SQL_CHAR:
			rStr = "CHARACTER";
			break;
		}	
		return(rStr);
	}
}

/*
 * Static utilities for the package. Two trace switches and a log-level filter gate debug and error
 * lines, which go to a settable PrintStream and, when logToFile is set, also through LogUtil to a
 * file. logDebug checks debugTraceOn, then the caller's class name against logLevel, then an
 * optional public boolean debugFlag field read by reflection. The rest are small helpers: hex
 * encoding, tolerant int and flag parsing, two-byte big-endian assembly and array joining.
 */
package com.branetor.jdbc.util;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.logging.Level;
import java.util.logging.Logger;

public class U {
	private static final Logger logger = Logger.getLogger(U.class.getName()); 
	/**
	 * on/off the KBSTrace 
	 */
	private static boolean traceOn=true;
	
	/*
	 * Returns true if traceOn is ON
	 */
	public static boolean isTraceOn() {
		return U.traceOn;
	}
	
	
	public static void setTraceOn(boolean traceOn) {
		U.traceOn = traceOn;
	}
	
	/**
	 * on/off the KBSTrace.DEBUG 
	 */
	private static boolean debugTraceOn=false;
	
	/*
	 * Returns true if debugTraceOn is ON
	 */
	public static boolean isDebugTraceOn() {
		return U.debugTraceOn;
	}
	
	
	public static void setDebugTraceOn(boolean debugTraceOn) {
		U.debugTraceOn = debugTraceOn;
	}
	
	/*
	 * Controls which classes produce KBSTrace [D] output:
	 * >2  --  all classes
	 * >1  --  all classes except com.branetor.jdbc.net
	 * >0  --  all classes except com.branetor.jdbc.net and com.branetor.jdbc.sys
	 */  
	public static int logLevel=2;
	
	
	public static int getLogLevel() {
		return logLevel;
	}
	
	
	public static void setLogLevel(int logLevel) {
		U.logLevel = logLevel;
	}
	
	
	/*
	 * Returns true if debug output from the given class is allowed at the current log level
	 */
	private static boolean checkLogLevel(String className) {
		// Tests run from most to least permissive, and indexOf matches the package text anywhere
		// in the name. At level 1 a class under com.branetor.jdbc.sys fails all three tests and is
		// filtered out, while at level 2 it passes the second.
		if(logLevel > 2){
			return true;
		}else{
			if(logLevel > 1 && className.indexOf("com.branetor.jdbc.net")==-1){
				return true;
			}else{
				if(logLevel > 0 && className.indexOf("com.branetor.jdbc.net")==-1 && className.indexOf("com.branetor.jdbc.sys")==-1){
					return true;
				}else{
					return false;
				}
			}
		}
	}
	
	
	/**
	 * The signature start is made by these 2 vars (printSignature):
	 */
	private static String printSignatureE="KBSTrace [E] ";
	private static String printSignatureD="KBSTrace [D] ";
	
	
	/**
	 * Stream used for trace output
	 */
	private static PrintStream traceStream = System.out;
	/**
	 * Platform line separator; LogUtil also uses it to end file lines.
	 */
	private static String lineBreak = System.getProperty("line.separator");
	private static boolean logToFile = false;

	public static boolean isLogToFile() {
		return logToFile;
	}
	
	public static void setLogToFile(boolean logToFile) {
		U.logToFile = logToFile;
	}
	
	public static String getLineBreak() {
		return lineBreak;
	}
	
	public static PrintStream getTraceStream() {
		return traceStream;
	}
	
	public static void setTraceStream(PrintStream traceStream) {
		U.traceStream = traceStream;
	}

	
	public static void logDebug(Object target, Object message) {
		if (debugTraceOn) {// KBSTrace.DEBUG is ON
			if(target != null){
				Class clazz = target.getClass();
				if(checkLogLevel(clazz.getName())){
					boolean debugFlag = true;	// default value
					try {
						// getField finds only public fields, inherited ones included. A missing or
						// non-boolean field throws, which leaves the default true, so the line is
						// printed.
						Field fld = clazz.getField("debugFlag");
						debugFlag = fld.getBoolean(target);
					} catch (Exception e) {
						// ignore ( no debug field)
					}
					if(debugFlag){ 
						logLine(printSignatureD + clazz.getName()+" : "+message);
					}
				}
			}else{
				// With no target there is no class name to filter, so any level above 0 prints the
				// message.
				if (logLevel > 0) {
					// print message without class name
					logLine(printSignatureD + message);
				}
			}
		}
	}
	
	public static void logError(Object message) {
		if(traceOn){
			logLine(printSignatureE+message);
		}
	}
	
	
	/**
	 * Every trace line goes to traceStream first; the file copy gets its own timestamp from
	 * LogUtil.
	 */
	private static void logLine(String str){
		traceStream.println(str);
		if(logToFile){
			LogUtil.logLine(str);
		}
	}
	
	
	public static String encodeByteToHex(byte data) {
		char[] ch = new char[2];
		// Masking to 0..255 drops the sign, so byte -1 becomes 255 and encodes as "FF".
		int b = (data & 0x00FF);
		int i = 0;
		int d;

		d = b >> 4;
		d = (d >= 10) ? (d - 10 + 'A') : (d + '0');
		ch[i++] = (char) d;

		d = b & 0x0F;
		d = (d >= 10) ? (d - 10 + 'A') : (d + '0');
		ch[i++] = (char) d;
		return new String(ch);
	}
	
	
	/**
	 * Null, empty or unparsable text such as "12a" all fall back to defVal.
	 */
	public static int parseIntNotNullDefault(String str, int defVal) {
		int r = defVal;
		if (str != null && str.length() > 0) {
			try {
				r = Integer.parseInt(str);
			} catch (Exception e) {
			}
		}
		return r;
	}
	
	
	/**
	 * Case-insensitive, and only YES or TRUE count, so "1" or "on" give false.
	 */
	public static boolean parseBooleanFlag(String flag) {
		if(flag == null)
			return false;
		if(flag.equalsIgnoreCase("YES"))
			return true;
		if(flag.equalsIgnoreCase("TRUE"))
			return true;
		return false;
	}
	
	
	/**
	 * b[0] is the high byte and b[1] the low, so {0x01, 0xFF} gives 511. Masking each byte with
	 * 0xFF stops sign extension, which keeps the result in 0..65535. The array needs at least two
	 * bytes.
	 */
	public static int HiLoByteToInt(byte[] b) {
		int value;
		value = 0x0000FF;
		value &= b[0];
		value <<= 8;
		int low = 0x0000FF;
		low &= b[1];
		value |= low;
		return value;
	}
	
	
	public static void logObjectDataValues(Object obj) {
		// Runs only when FINEST is loggable. getDeclaredFields excludes inherited fields, and
		// reading an inaccessible private field throws, which stops the loop and is logged as a
		// warning after the lines already written.
		if (logger.isLoggable(Level.FINEST)) {
			try {
				Class clazz = obj.getClass();
				Field[] fields = clazz.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					logger.finest(clazz.getName() + " " + fields[i].getName() + " = " + fields[i].get(obj));
				}
			} catch (Exception e) {
				logger.log(Level.WARNING, "Exception", e);
			}
		}
	}
	
	
	/**
	 * Appends the delimiter after every element, the last one included, so {a,b} with "," gives
	 * "a,b,"; a null array gives "".
	 */
	public static String convertObjArrayToDlimString(Object[] o, String dl) {
		StringBuffer sb = new StringBuffer();
		if (o != null) {
			for (int i = 0; i < o.length; i++) {
				sb.append(o[i]);
				sb.append(dl);
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * The loop stops before the last element, which is appended afterwards, so there is no
	 * trailing comma. An empty array gives "" because i stays 0 and 0 < 0 fails.
	 */
	public static String convertStrArrayToString(String[] o) {
		StringBuffer sb = new StringBuffer();
		String dl = ",";
		if (o != null) {
			int i = 0;
			for (i = 0; i < o.length - 1; i++) {
				sb.append(o[i]);
				sb.append(dl);
			}
			if (i < o.length) {
				sb.append(o[i]);
			}
		}
		return sb.toString();
	}
	
	
	public static int boolToInt(boolean b) {
		if (b) {
			return 1;
		} else {
			return 0;
		}
	}
	
	
	public static boolean StringNotNullNotEmpty(String str) {
		if (str != null && !str.equals("")) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Only positive values map to true; 0 and negatives give false.
	 */
	public static boolean intToboolean(int i) {
		if (i > 0) {
			return true;
		} else {
			return false;
		}
	}

}

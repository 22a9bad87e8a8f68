/*
 * Appends timestamped lines to a log file whose name, like the application name, is held in static
 * fields shared by all callers. Each logLine call opens the file in append mode and writes the
 * date, a separator, the text and the line break from U, then closes it. Any I/O error is
 * swallowed.
 */
package com.branetor.jdbc.util;

import java.io.FileOutputStream;
import java.util.Date;

public class LogUtil{
    public static final String defFileName = "KBSJDBCLog.txt" ;
    public static final String defAppName = "defAppName";

    static String fileName = defFileName ;
    static String appName = "appName";
    static String spacer = " : ";

    public static String getFileName() {
    	return fileName;
    }
    
    public static void setFileName(String fileName) {
    	LogUtil.fileName = fileName;
    }
    
    public static void setAppName(String appName) {
    	LogUtil.appName = appName;
    }
    
    public static String getAppName() {
    	return appName;
    }

    public static void logLine(String str){
    	Date dt = new Date();
        try(FileOutputStream fos = new FileOutputStream(fileName,true)){
            fos.write(dt.toString().getBytes());
            fos.write(spacer.getBytes());
            fos.write(str.getBytes());
            fos.write(U.getLineBreak().getBytes());
        } catch(Exception e){

        }
    }
}

package com.branetor.jdbc;

/**
 * A class that hold some global constants for the property keys that the driver supports
 * 
 */
public class KBSPropKeys
{
  /**
   * These keys are also the names used in URL query pairs and connection Properties, so renaming
   * one changes what users must write.
   */
  static String HOST = "host";
  static String PORT = "port";
  static String PROTOCOL = "protocol";
  static String USER = "user";
  static String PWD = "password";
  static String DEBUG = "debug";
  static String LOGTOFILE = "logtofile";
  static String FILENAME = "logfilename";
  static String APPNAME = "application";
  static String LOGLEVEL = "loglevel";
  static String FETCHSIZE = "fetchsize";
}

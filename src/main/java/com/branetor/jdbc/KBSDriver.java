package com.branetor.jdbc;

import com.branetor.jdbc.util.U;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * The main class of the KBS JDBC driver that when loaded will register itself
 * with the DriverManager so the JDBC classes can pick up the driver
 * implementations automatically.
 */
public class KBSDriver 
  implements Driver
{

  private final static Logger logger = Logger.getLogger(KBSDriver.class.getName());

  static int MajorVersion = 6;
  static int MinorVersion = 4;
  static String Build = "2021.03.27" ;
  static String driverName ="KB_SQL JDBC Driver";
  static String dateStr = "2021.03.27.J18";
  /**
   * Version strings are built once at class load from the fields above, so changing MajorVersion
   * or MinorVersion later does not update them. For 6, 4 and "2021.03.27.J18" this gives
   * "6.42021.03.27.J18", with no separator before the date string.
   */
  public static String KBSInternalSmVer = MajorVersion + "." + MinorVersion + dateStr.replace(' ', '.');
  public static String KBSInternalVersion = MajorVersion + "." + MinorVersion + "." + Build;

  /**
   * Loads the driver and tries to register itself with the DriverManager
   */
  static {
    
    // The static block runs once when the class is first loaded, so loading the class is what
    // registers the driver with DriverManager.
    String initMsg = "KBS JDBC Driver loaded (" + KBSInternalVersion + ")";
    
    Logger.getLogger("com.branetor.jdbc").info(initMsg);
    
    try {
      DriverManager.registerDriver(new KBSDriver());
      logger.info("Registered with the DriverManager");
    } catch (SQLException E) {
        // A failed registration is rethrown unchecked from the static initializer, so class
        // loading fails and the original SQLException is not kept as the cause.
        throw new RuntimeException("Can't register driver!");
    }
  }

  /**
   * Returns the major version of the driver
   * @return The major version
   */
  public int getMajorVersion() 
  {
    return MajorVersion;
  }


  /**
   * Returns the minor version of the driver
   * @return The minor version
   */
  public int getMinorVersion() 
  {
    return MinorVersion;
  }


  /**
   *  Is the driver JDBC compliant?
   */
  public boolean jdbcCompliant() 
  {
	  return false ;
  }


  /**
   * Does the driver accept the given jdbc url?
   * @param url the URL to check
   * @return true if the driver accepts the URL.
   * @exception SQLException if an access error occurs
   */
  public boolean acceptsURL(String url) 
    throws SQLException 
  {
      if ((url.toLowerCase().indexOf("jdbc:kbsjdbc://")) == 0) return true;
      else return false;
  }


  /**
   * Return the connection specified by the given URL.
   * @param url the connection URL
   * @param info connection properties
   * @return a Connection
   * @exception SQLException if an access error occurs
   */
  public java.sql.Connection connect(String url, Properties info) 
    throws SQLException 
  {
    logger.finest("String, Properties - start");
    
    // parseURL returns null for a null url or a foreign prefix, and returning null from connect
    // then lets DriverManager try other drivers.
    Properties props = parseURL(url, info);
    
    if (props == null) {
      return null;
    }

    try
    {
      // Port parsing happens inside the try, so a non-numeric port surfaces as an SQLException
      // carrying only the message. User and password default to empty strings when absent.
      Connection conn = new Connection(host(props), port(props),
                                       props.getProperty(KBSPropKeys.USER, ""),
                                       props.getProperty(KBSPropKeys.PWD, ""),
                                       url, props);
      
      logger.finest("String, Properties - end");
      return conn;
      
    } catch (Exception e) {
        logger.severe("String, Properties - exception: " + e);
        // Only the message is kept, so the original exception's type and stack trace are lost.
        throw new SQLException(e.getMessage());
    }
  }


  /**
   * Gets the drivers property information
   * @param url The URL to find out about.
   * @param info A proposed list of tag/value pairs that will be sent on
   *          connect open.
   * @return An array of DriverPropertyInfo objects describing possible
   *          properties. This array may be an empty array if no properties
   *          are required
   * @exception SQLException if a database-access error occurs
   */
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) 
    throws SQLException 
  {

    if (info == null) 
      info = new Properties();
    
    // The prefix is checked ignoring case, as acceptsURL and parseURL do.
    if ((url != null) && acceptsURL(url))
      info = parseURL(url, info);
    
    DriverPropertyInfo hostProp = new DriverPropertyInfo(
          KBSPropKeys.HOST, 
          info.getProperty(KBSPropKeys.HOST));
    
    hostProp.required = true;
    hostProp.description = "Hostname of KBS SQL Server";


    DriverPropertyInfo portProp = new DriverPropertyInfo(
          KBSPropKeys.PORT,
          info.getProperty(KBSPropKeys.PORT, "7001"));
    
    portProp.required = false;
    portProp.description = "Port number of KBS SQL Server";


    DriverPropertyInfo userProp = new DriverPropertyInfo(
            KBSPropKeys.USER, 
            info.getProperty(KBSPropKeys.USER));
    
    userProp.required = true;
    userProp.description = "Username to authenticate";


    DriverPropertyInfo passwordProp = new DriverPropertyInfo(
            KBSPropKeys.PWD, 
            info.getProperty(KBSPropKeys.PWD));
    
    passwordProp.required = true;
    passwordProp.description = "Password to use for authentication";


    DriverPropertyInfo protocolProp = new DriverPropertyInfo(
            KBSPropKeys.PROTOCOL, 
            info.getProperty(KBSPropKeys.PROTOCOL, "jdbc:kbssql"));
    
    protocolProp.required = true;
    protocolProp.description = "URL Protocol";

    DriverPropertyInfo autoReconnect = new DriverPropertyInfo(
            "autoReconnect", 
            info.getProperty("autoReconnect", "false"));
    
    autoReconnect.required = false;
    autoReconnect.choices = new String[]{"true", "false"};
    autoReconnect.description = "Should the driver try to re-establish bad connections?";


    DriverPropertyInfo dpi[] = {
      hostProp,
      portProp, 
      userProp, 
      passwordProp, 
      protocolProp,
      autoReconnect
    };

    return dpi;
  }

  /**
   * Parses a URL such as jdbc:kbsjdbc://host:port?key=value into its host, port and property parts and stores them into the Properties.
   * @param url the URL to parse
   * @param defProp any defaults that may apply.
   */
  public Properties parseURL(String url, Properties defProp) throws SQLException 
  {
    logger.finest("String, Properties - start");
    
    if (url == null) 
    {
        logger.fine("String, Properties - url=" + url);
        logger.finest("String, Properties - end");
        return null;
    }
    if ((url.toLowerCase().indexOf("jdbc:kbsjdbc://")) != 0) 
    {
        logger.fine("String, Properties - missing jdbc:kbsjdbc://");
        logger.finest("String, Properties - end");
        return null;
    }

    // When defProp is given, parsed values are written into that same object, so the caller's
    // Properties is changed.
    if (defProp == null) defProp = new Properties();
    
    int schemeEnd  = url.indexOf("://");
        // ipV6 support: can't assume first occurence of ":" will be port number.
    int  portColon = url.indexOf(":", schemeEnd + 3);
    int queryStart = url.indexOf("?");
    // The host and port end at the query, or at the end of the URL when there is none.
    int hostEnd = (queryStart > 0) ? queryStart : url.length();
    int  bracketStart = url.indexOf('[', schemeEnd + 3);
    int  bracketEnd = url.indexOf(']', bracketStart);
    
    
    // For a bracketed IPv6 host such as [::1]:7001, the port colon is looked up after ']', because
    // the address itself contains colons.
    if(bracketStart > -1 && bracketEnd > -1)
    {
      portColon = url.indexOf(":", bracketEnd);
    }
    // Only a colon before the query is the port's; without one the host runs to the query.
    if (portColon > hostEnd)
      portColon = -1;

        String host = url.substring(schemeEnd + 3, (portColon > 0) ? portColon : hostEnd);  // ip_address/hostname.
        if (U.StringNotNullNotEmpty(host)) 
        {
          // Brackets become spaces and are then trimmed away, so "[::1]" is stored as "::1".
          host = host.replace('[', ' ');         
          host = host.replace(']', ' ');
          host = host.trim();
          defProp.put(KBSPropKeys.HOST, host);
        
        }
        
        String port = null;
        if (portColon > 0)
          port = url.substring(portColon + 1, hostEnd);
        
        if (U.StringNotNullNotEmpty(port)) 
        {
            defProp.put(KBSPropKeys.PORT, port);
        
        }
    
    if (queryStart > 0) 
    {
        String str = url.substring(queryStart + 1, url.length());
        StringTokenizer stz = new StringTokenizer(str, "&");
        while (stz.hasMoreTokens()) 
        {
            // A pair without '=' stores the key with an empty value. With "a=b=c", only "b" is
            // kept as the value, because the third token is ignored.
            StringTokenizer st = new StringTokenizer(stz.nextToken(), "=");
            String key = "";
            String value = "";
            if (st.hasMoreTokens())
              key = st.nextToken();
            if (st.hasMoreTokens())
              value = st.nextToken();
            // Query pairs are written after host and port, so a "host" or "port" key in the query
            // overrides the value taken from the authority part.
            defProp.put(key, value);
        }
    }
    
    // The protocol stored is the URL text before "://", for example "jdbc:kbsjdbc", with its
    // original case kept.
    url = url.substring(0, schemeEnd);
    defProp.put(KBSPropKeys.PROTOCOL, url);

    logger.fine("String, Properties - defProp=" + defProp);
    logger.finest("String, Properties - end");
    
    return defProp;
  }


  /**
   * The port number the driver should use when connecting.
   * This is part of the connection URL.
   * @param props The properties object from connect
   * @return The port number as written on the connection URL or the default
   * port number
   */
  public int port(Properties props) 
  {
    // A non-numeric port throws NumberFormatException.
    return Integer.parseInt(props.getProperty(KBSPropKeys.PORT, "7001"));
  }


  /**
   * The hostname of the machine the database engine is on. This is part of the
   * connection URL.
   * @param props The properties object from connect
   * @return The hostname that was written on the connection URL.
   */
  public String host(Properties props) 
  {
    return props.getProperty(KBSPropKeys.HOST, "localhost");
  }

  public static String getKBSVersion() {
	  return KBSDriver.KBSInternalVersion;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {    
    return Logger.getLogger("com.branetor.jdbc");
  }

}

/*
 * Holds shared integer constants: a transport code, three distinct fetch exchange codes 0 to 2,
 * and three version numbers.
 */
package com.branetor.jdbc.util;

public class Defines {
	public final static int TCP_IP = 1;
	// Fetch specials
	final static public int EXCHANGE_OK = 0;
	final static public int EXCHANGE_SWAP = 1;
	final static public int EXCHANGE_NOMORE = 2;
	
	public final static int SupportedVersion = 440; 
	public final static int NamedParameterSupportedVersion = 500; 
	public final static int RowCountInExecuteVer= 580;
	
	
}

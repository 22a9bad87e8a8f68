/*
 * Holds two numeric error codes, one for failing to connect and one for errors on close.
 */
package com.branetor.jdbc.util;

public class Err {
	// Connection Errors
	public static int CANNOT_CONNECT = 10000;
	public static int CLOSE_DISCONNECT_ERROR = 10001;
}

package com.branetor.jdbc.exception;

import com.branetor.jdbc.util.Msg;

import java.sql.SQLException;

/**
 * The <code>MethodNotSupported</code> Exception is thrown when a 
 * valid method is requested but not supported. <br>
 */
public class MethodNotSupported extends SQLException {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Default Constructor
	 */
	public MethodNotSupported() {
		// The message text comes from Msg, so callers matching on getMessage() depend on that
		// constant rather than on this class.
		super( Msg.MethodNotSupported );
	}
}

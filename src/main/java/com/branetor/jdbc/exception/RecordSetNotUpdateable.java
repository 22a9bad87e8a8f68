package com.branetor.jdbc.exception;

import com.branetor.jdbc.util.Msg;

import java.sql.SQLException;

/**
 * The <code>RecordSetNotUpdateable</code> exception is thrown when update 
 * operations are performed on an unUpdateable RecordSet. <br> 
 */
public class RecordSetNotUpdateable extends SQLException {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Default Constructor
	 */
	public RecordSetNotUpdateable() {
		// The message text comes from Msg.ResultSetNotUpdateable, so the wording is shared with
		// any other use of that constant.
		super( Msg.ResultSetNotUpdateable );
	}
}

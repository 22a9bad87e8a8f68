/*
 * Plain field holder for one diagnostic record: its SQLSTATE, native error, message text, row and
 * column position, and class and subclass origins.
 */
package com.branetor.jdbc.temp;

public class KBSDiagnosticStatusRecord {
	String class_origin;
	int column_number;
	String connection_name;
	String message_text;
	int native_error;
	int row_number;
	int record_number;
	String server_name;
	String sqlstate;
	String subclass_origin;
	int estate;
	int remote_recnum;
	short allocated;   // (KBSSHORT)  
}

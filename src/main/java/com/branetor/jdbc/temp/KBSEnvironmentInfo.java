/*
 * Plain field holder for an environment's handle, state, ODBC version and diagnostic header.
 */
package com.branetor.jdbc.temp;

public class KBSEnvironmentInfo {
	long handle;
	String SQLState;
	int state;
	long odbcver;
	KBSDiagnosticHeader diagnostic_header;
	};

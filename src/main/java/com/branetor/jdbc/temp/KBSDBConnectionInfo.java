/*
 * Plain field holder for a connection's handles, environment, flags, data source and driver names,
 * and limits.
 */
package com.branetor.jdbc.temp;

public class KBSDBConnectionInfo {
	long handle; // SQLHDBC
	KBSEnvironmentInfo lpenv;
	long connectionHandle;
	int Flags; // KBSDBF  
	String dataSourceName;
	String driverName;
	long maximumMumpsString;
	long maximumMumpsPartition;
}

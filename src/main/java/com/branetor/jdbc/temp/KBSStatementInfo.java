package com.branetor.jdbc.temp;

/**
 * Statement state, linked to its connection through lpdbc.
 */
public class KBSStatementInfo {
	long handle; // SQLHSTMT
	KBSDBConnectionInfo lpdbc;
	long statementHandle;
	int state; // KBSSTMT                                   
	int api_call; // KBSAPI_CALL                                 
	String APIName;
        /**
         * Holds the result set handle as an int, while the statement and connection handles are
         * long.
         */
        int resultSet; //result set handle for SQLMoreResult call
        /**
         * Counts columns in the result set; numberOfBoundColumns is kept separately and may
         * differ.
         */
        int numberOfColumns; //number of columns for SQLColAttribute, SQLNumResultCols,SQLBindCol
	int numberOfParameters;
	int numberOfSQLParameters;
	int numberOfBoundColumns;
}

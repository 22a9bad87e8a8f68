/*
 * Holds message texts as public static strings that are not final, so any code can reassign them.
 * UnderlyingException, KBSServerSideError and ParameterNotFound end in a separator so that a
 * detail can be appended directly.
 */
package com.branetor.jdbc.util;

public class Msg {
	public static String FailedToConnect="Cannot connect to KBS SQL server.";
	/**
	 * Ends in ": " so a concatenated cause reads "Underlying exception: " followed by the cause
	 * text.
	 */
	public static String UnderlyingException="Underlying exception: ";
	public static String ErrorOnClose="Got Error while closing connection.";
	public static String ClosedConnection="Connection is closed.";
	public static String IllegalFetchDirection="Illegal fetch direction, supports only FETCH_FORWARD";
	/**
	 * The stated range is inclusive at both ends, 0 through MaxRows.
	 */
	public static String IllegalFetchSize="Illegal FetchSize value; should be >= 0 and <= MaxRows";
	public static String IllegalMaxFieldSize="Illegal MaxFieldSize value; should be > 0";
	public static String IllegalHoldability="Illegal Holdability: KBS_SQL only support HOLD_CURSORS_OVER_COMMIT holdability.";
	/**
	 * The server's own error text is expected after the trailing " : ".
	 */
	public static String KBSServerSideError="KBS Server Side Error : ";
	public static String MethodNotSupported="Method Not Supported";
	public static String NumOfResultSetsNotOne="Number of Result Sets is Not equal to ONE";
	public static String ResultSetProduced="SQL statement produced a ResultSet";
	public static String CanNotSetHoldability="Can not set Holdability, KBS_SQL Holdability by default is equal to ResultSet.HOLD_CURSORS_OVER_COMMIT";
	public static String IllegalIsolationLevel="Illegal Isolation Level";
	public static String ResultSetNotUpdateable="Result Set Not Updateable";
	public static String InvalidColumnNumber="Invalid Column Number";
	public static String RowdataNotAvailable="Row data not available ( row data = null )";
	public static String ColumnNotFound="Column Not Found";
	public static String PositionedUpdateNotSupported="Positioned Update not supported.";
	public static String IllegalDateTimeFormat="Illegal Date/Time Format";
	public static String OnlySupportDateTimeType="Only Support Date, Time, Timestamp data type";
	/**
	 * Worded close to IllegalFetchDirection; both restrict fetching to forward only.
	 */
	public static String OnlySupporstsFetchForward="Only supporsts FETCH FORWARD";
	public static String SQLStringCannotBeNULL="Prepared Statements SQL String cannot be NULL";
	public static String OutParametersNotSupported="KBS_SQL CallableStatement does not support OUT parameters.";
	public static String SQLDoesNotResturnResultSet="SQL statement does not return a ResultSet";
	public static String NoNamedPrameterSupport="No named parameter available or server does not support named parameters";
	/**
	 * The missing parameter name goes after the trailing ": ".
	 */
	public static String ParameterNotFound="Parameter not found : ";
	public static String BatchListEmpty="Batch list is empty.";
}

package com.branetor.jdbc.temp;

/**
 * Field widths are kept from C; unsigned C values sit in Java types that may need masking.
 */
public class KBSDiagnosticHeader {
	int cursor_row_count;
	String dynamic_function;
	int dynamic_function_code;
	int number;
	short return_code;
	int row_count;
	int local_remrec_number;
	/**
	 * Held in a signed int; values above 2147483647 read back as negative.
	 */
	int server_remrec_number; //unsigned long in C.
	/**
	 * Widened to short so the values 0 to 255 stay non-negative.
	 */
	short cached; //unsigned char in C.
}

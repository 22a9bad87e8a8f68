/*
 * Declares one query that implementers answer to report whether debug output is enabled.
 */
package com.branetor.jdbc.util;

public interface KBSDebug {
	
	public boolean isDebugOn();
	
}

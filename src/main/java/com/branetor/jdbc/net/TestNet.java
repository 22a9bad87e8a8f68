/*
 * Runs one connect-and-handshake attempt against a server on the local machine at port 7001, logs
 * the outcome, and closes the connection whatever happens.
 */
package com.branetor.jdbc.net;

import java.util.logging.Logger;

/**
 * TestNet
 */
public class TestNet {
	private static final Logger	logger	= Logger.getLogger( TestNet.class.getName() );

	/**
	  * Test a socket connection + exchange
	  */
	public static void main(String[] args) {
		logger.finest( "String[] - start" );
		KBNet kbnet = null;

		try {
			kbnet = new KBNet( "uid", "pwd", "127.0.0.1", 7001, "TestNet" );
			// Opens the socket with retries and then runs the handshake; a failure in either step
			// ends up in the catch below.
			kbnet.connect();

			logger.fine( "String[] - Connected" );
		}
		catch (Exception exp) {
			logger.severe( "String[] - exception: " + exp );
			exp.printStackTrace();
		}
		finally {
			kbnet.close();
		}

		logger.finest( "String[] - end" );
	}

}

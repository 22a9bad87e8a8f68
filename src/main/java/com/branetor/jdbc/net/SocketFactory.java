package com.branetor.jdbc.net;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * This class creates a Socket to backend server 
 *  
 */
public class SocketFactory {

	protected Socket		rawSocket		= null;
	protected String		host			= null;
	protected int			port			= 7001;

	private static int		connectRetryCount	= 5;
	private static int		connectRetrySleep	= 1000;

	/**
	 * connect()
	 * @param host
	 * @param portnumber
	 * @return Socket
	 */
	public Socket connect(String host, int portnumber) throws SocketException, IOException {
		this.host = host;
		this.port = portnumber;

		if( this.host != null ) {

			Exception lastExp = null;

			// Up to five attempts are made with one second between them; the last failure is
			// reported without a wait.
			for( int i = 0; i < connectRetryCount; i++ ) {
				try {
					// open socket
					rawSocket = new Socket( this.host, this.port );
				}
				catch (Exception exp) {
					lastExp = exp;
				}
				// rawSocket is a field, so a socket left from an earlier call on the same factory
				// would skip all attempts; KBNet creates a new factory for each connect.
				if( rawSocket != null )
					break;
				// problem getting socket try again with delay
				try {
					if( i < connectRetryCount - 1 )
						// do not sleep on last retry, immediatly throw exp
						Thread.sleep( connectRetrySleep );
				}
				catch (InterruptedException e) {
					// The caller sees the interrupt, and no more attempts are made.
					Thread.currentThread().interrupt();
					break;
				}
			}

			if( rawSocket == null )
				throw new SocketException( "Failed to created socket, " + lastExp );

			try {
				// Disabling Nagle sends each small request at once; a failure here is ignored and
				// the socket is still returned.
				rawSocket.setTcpNoDelay( true );
			}
			catch (Exception exp) {
			}

		}
		else
			throw new SocketException( "Unable to create socket" );

		return rawSocket;
	}

}

package com.branetor.jdbc.net;

import com.branetor.jdbc.KBSDriver;
import com.branetor.jdbc.util.Defines;
import com.branetor.jdbc.util.U;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.logging.Logger;

/**
 * This class provides network level dialog for the driver using {@link DataInputStream} 
 * and {@link DataOutputStream}<br>
 * The {@link KBNet} class does the actual dealing with the Socket level.<br>
 * <b>kbNetExchange()</b> is used on initial connection with backend server
 *  it facilities the server clients to negotiation and understand each other data wrapping<br>
 *
 */
public class KBNet {

	private static final Logger	logger			= Logger.getLogger( KBNet.class.getName() );
	public boolean				debugFlag		= true;
	protected String			UID;
	protected String			PWD;
	protected String			host;
	protected int				port;
	protected String			applicationName	= null;
	protected Socket			socket;
	protected DataOutputStream	oStream;
	protected DataInputStream	iStream;
	protected SQLVersion		sqlVersion;
	protected int				sVersion;
	protected String			sSupplier;
	protected boolean			socketConnected	= false;

	private static final String	UnknownHost		= "UnknownHost";
	private static final String	UnknownHostIP	= "000.000.000.000";

	/**
	 * Constructor
	 * @param uid the session user name
	 * @param pwd the session password
	 * @param host  the session host
	 * @param port  the session port
	 * @param appName the application name sent to the server, may be null
	 */
	public KBNet(String uid, String pwd, String host, int port, String appName) {
		super();
		this.UID = uid;
		this.PWD = pwd;
		this.host = host;
		this.port = port;
		this.applicationName = appName;

		this.sqlVersion = new SQLVersion();
	}

	/**
	 * connect with instance properties
	 * host,port
	 * @throws SocketException
	 * @throws IOException 
	 */
	public void connect() throws SocketException, IOException {
		// Any earlier connection is torn down first so a reconnect never leaks the old socket or
		// streams.
		close();
		SocketFactory sf = new SocketFactory();

		logger.finest( "Connection to:" + host + " on:" + port ); //$NON-NLS-1$ //$NON-NLS-2$
		socket = sf.connect( host, port );
		socketConnected = true;

		logger.finest( "Opening IO Streams" ); //$NON-NLS-1$
		iStream = new DataInputStream( socket.getInputStream() );
		oStream = new DataOutputStream( socket.getOutputStream() );

		// The handshake must run before any other traffic; it can close and reconnect recursively
		// when the server redirects. A failed handshake leaves no socket open.
		try {
			kbNetExchange();
		}
		catch (IOException e) {
			close();
			throw e;
		}

	}

	/**
	 * 
	 * close()
	 */
	public void close() {
		logger.finest( "Closing" ); //$NON-NLS-1$
		socketConnected = false;
		if( iStream != null ) {
			try {
				iStream.close();
			}
			catch (IOException e) {
			}
		}

		if( oStream != null ) {
			try {
				oStream.close();
			}
			catch (IOException e) {
			}
		}

		if( socket != null ) {
			try {
				socket.close();
			}
			catch (IOException e) {
			}
		}

		iStream = null;
		oStream = null;
		socket = null;

		logger.finest( "Closed" ); //$NON-NLS-1$
	}

	/**
	 * test connection
	 */
	public boolean isConnected() {
		if( !socketConnected )
			return false;
		if( socket != null && socket.isConnected() )
			return true;
		return false;
	}

	private static final byte[]	MAGICNO			= new byte[] { '9', '9', '9', '8' };
	private static final int	InitalMsgSize	= 240;

	/**
	 * @throws IOException exchange() Before connect, exchange IP. Address
	 */
	private void kbNetExchange() throws IOException {

		String localHost = UnknownHost;
		String localHostIP = UnknownHostIP;

		InetAddress ia = getLocalHost();
		if( ia != null ) {
			localHost = ia.getHostName();
			localHostIP = ia.getHostAddress();
		}

		KBBytePacket packet = new KBBytePacket( InitalMsgSize );
		// Fields are the marker, host name, host IP, "JDBC", the driver version and the optional
		// application name; the server reads them in this order.
		packet.openPacket();

		packet.packetPutString( MAGICNO );
		packet.packetPutString( localHost.getBytes() );
		packet.packetPutString( localHostIP.getBytes() );
		packet.packetPutString( "JDBC" );
		packet.packetPutString( KBSDriver.KBSInternalVersion );
		if( applicationName != null )
			packet.packetPutString( applicationName );
		packet.closePacket();

		//send KBRequest
		kbNetSend( packet );

		// read response
		KBBytePacketReader bBufRed = kbNetReceivePacket();
		// The received data begins with two bytes that are not part of the semicolon-delimited
		// reply, so reading starts at offset 2.
		bBufRed.skip( 2 );
		String token = bBufRed.getToken( ';' );

		logger.finest( "firstToken : " + token ); //$NON-NLS-1$
		// A missing or non-numeric first token becomes -1 and is rejected as an illegal type.
		if( U.parseIntNotNullDefault( token, -1 ) != 1 )
			throw new IOException( "TCP/IP: exchange - illegal type" );

		token = bBufRed.getToken( ';' );

		int Command = U.parseIntNotNullDefault( token, 0 );
		logger.finest( "Command : " + Command ); //$NON-NLS-1$

		switch( Command ) {
		case 0: // exchange completed
			token = bBufRed.getToken( ';' );

			logger.finest( "sVersion : " + token ); //$NON-NLS-1$
			if( token != null ) {
				sVersion = U.parseIntNotNullDefault( token, -1 );
				// Older servers are only warned about; the connection continues.
				if( sVersion < Defines.SupportedVersion ) {
					logger.warning( "sVersion is < 440 JDBC driver may not work properly" );
					// not doing anything to stop it
				}
			}

			token = bBufRed.getToken( ';' );
			logger.finest( "sSupplier : " + token ); //$NON-NLS-1$
			if( token != null )
				sSupplier = token;

			token = bBufRed.getToken( ';' );
			logger.finest( "sSQLVersion : " + token );
			if( token != null ) {
				KBBytePacketReader bbr = new KBBytePacketReader( token.getBytes() );

				// A version text such as "5.1.2" is split on dots; absent parts become -1.
				sqlVersion.setMajor( U.parseIntNotNullDefault( bbr.getToken( '.' ), -1 ) );
				sqlVersion.setMinor( U.parseIntNotNullDefault( bbr.getToken( '.' ), -1 ) );
				sqlVersion.setBuild( U.parseIntNotNullDefault( bbr.getToken( '.' ), -1 ) );
			}

			return;
		case 1: // reconnect to the port and host given by the server
			// Redirect: read the new port, and optionally host, then connect again; a missing port
			// keeps the current one.
			close();
			token = bBufRed.getToken( ';' );
			port = U.parseIntNotNullDefault( token, port );

			token = bBufRed.getToken( ';' );
			if( token != null )
				host = token;

			// There is no limit on the number of redirects; a server that keeps redirecting
			// recurses without end.
			connect();

			return;
		case 2: // no more ports
			throw new IOException( "TCP/IP: exchange - no more ports" );
		default:
			throw new IOException( "TCP/IP: exchange - illegal exchange" );
		} // end switch

	}

	/**
	 * getLocalHost()
	 * @return InetAddress
	 */
	public InetAddress getLocalHost() {
		try {
			return InetAddress.getLocalHost();
		}
		catch (UnknownHostException exp) {
			logger.severe( "exception: " + exp );
			return null;
		}
	}

	/**
	 * kbNetSend() - sends the packet buffer to the server
	 * @param kbBPacket the packet to send
	 * @return int the number of bytes sent
	 * @throws IOException
	 */
	public int kbNetSend(KBBytePacket kbBPacket) throws IOException {
		logger.finest( "Sending Packet, PID=" + kbBPacket.getPacketId() + ", "
				+ kbBPacket.getBufferAsString() ); //$NON-NLS-1$ //$NON-NLS-2$
		return kbNetSend( kbBPacket.getRawBuffer(), kbBPacket.getLength() );
	}

	/**
	 * kbNetSend() - sends the first length bytes of data to the server
	 * @param data the bytes to send
	 * @param length the number of bytes to send
	 * @return int the number of bytes sent
	 * @throws IOException
	 */
	public int kbNetSend(byte[] data, int length) throws IOException {

		// Only the first length bytes are written because the packet buffer is usually larger than
		// its content.
		oStream.write( data, 0, length );
		oStream.flush();
		return length;
	}

	/** 
	 * kbNetSendWithPrefix()
	 * @param data Data to be sent
	 * @return the length of send data
	 * @throws IOException
	 */
	public int kbNetSendWithPrefix(String data) throws IOException {
		// get its length in bytes, as they are sent
		byte[] bytes = data.getBytes();
		int length = bytes.length;

		logger.finest( "SendWithPrefix Ln:" + length + "  data" + data ); //$NON-NLS-1$ //$NON-NLS-2$

		byte[] hilo = new byte[2];

		hilo[1] = (byte) (length & 0xff);
		hilo[0] = (byte) ((length & 0xff00) >> 8);

		logger.finest( "Sending : " + U.encodeByteToHex( hilo[0] ) + ":" + U.encodeByteToHex( hilo[1] ) + data ); //$NON-NLS-1$

		oStream.write( hilo );
		oStream.write( bytes );

		return length;
	}

	/**
	 * kbNetReceive
	 * @return the byte[] received from server of size length 
	 * @throws IOException
	 * @throws EOFException
	 */
	private byte[] kbNetReceive(int length) throws IOException, EOFException {

		byte[] buf = new byte[length];
		iStream.readFully( buf );

		logger.finest( "Receiving : " + new String( buf ) ); //$NON-NLS-1$

		return buf;
	}

	/**
	 * kbNetReceivePacket()
	 * read 2 bytes header length from line, then data, and
	 * return a reader on the data
	 * @return BBufRed a buffer reader on the packet received from server
	 * @throws IOException
	 * @throws EOFException
	 */
	public KBBytePacketReader kbNetReceivePacket() throws IOException, EOFException {

		byte[] b = kbNetReceive( 2 );
		logger.finest( "B1=" + U.encodeByteToHex( b[0] ) ); //$NON-NLS-1$
		logger.finest( "B2=" + U.encodeByteToHex( b[1] ) ); //$NON-NLS-1$

		int inDataLen = U.HiLoByteToInt( b );
		logger.finest( "Incoming Packet length=" + inDataLen ); //$NON-NLS-1$
		// readFully blocks until all bytes arrive or throws EOFException if the stream ends early.
		b = kbNetReceive( inDataLen );
		return new KBBytePacketReader( b );
	}

	/**
	 * kbNetMsgAdd() - high,lowByte, data
	 * @param buf the buffer to which this data to added
	 * @param data data to be added as AsciiString, with 2 bytes revealing datalength
	 * @return StringBuffer the StringBuffer in which the data is been added
	 */
	StringBuffer kbNetMsgAdd(StringBuffer buf, byte[] data) {

		logger.finest( "Buffer: " + buf.toString() ); //$NON-NLS-1$

		int length = data.length;
		logger.finest( "Adding Length: " + length ); //$NON-NLS-1$

		byte lLow = (byte) (length & 0xff);
		byte lHigh = (byte) ((length & 0xff00) >> 8);
		logger.finest( "Adding: " + U.encodeByteToHex( lHigh ) + ":" //$NON-NLS-1$
				+ U.encodeByteToHex( lLow ) + data );

		// Each length byte goes in as one char of that value, not as its decimal text.
		buf.append( (char) (lHigh & 0xff) );
		buf.append( (char) (lLow & 0xff) );
		if( length > 0 )
			buf.append( new String( data ) );
		return buf;
	}

	/**
	 * kbNetMsgAdd() - high,lowByte, data
	 * @param buf the buffer to which this data to added
	 * @param data data to be added as AsciiString, with 2 bytes revealing datalength
	 * @return StringBuffer the StringBuffer in which the data is been added
	 */
	StringBuffer kbNetMsgAdd(StringBuffer buf, String data) {

		logger.finest( "Buffer: " + buf.toString() ); //$NON-NLS-1$

		int length = data.length();
		logger.finest( "Adding Length: " + length ); //$NON-NLS-1$

		byte lLow = (byte) (length & 0xff);
		byte lHigh = (byte) ((length & 0xff00) >> 8);
		logger.finest( "Adding: " + U.encodeByteToHex( lHigh ) + ":" //$NON-NLS-1$
				+ U.encodeByteToHex( lLow ) + data );

		buf.append( (char) (lHigh & 0xff) );
		buf.append( (char) (lLow & 0xff) );
		if( length > 0 )
			buf.append( data );
		return buf;
	}

	/**
	 * Update Packet Length Bytes 0 and 1
	 * @param buf  is the Packet data buffer
	 * @param length the new Length
	 */
	void kbNetMsgUpdatePrefix(byte[] buf, int length) {
		length -= 2;
		byte lLow = (byte) (length & 0xff);
		byte lHigh = (byte) ((length & 0xff00) >> 8);
		// Every body, however short, gets its length written.
		if( length >= 0 ) {
			buf[0] = lHigh;
			buf[1] = lLow;
		}
	}

	/**
	 * getSqlVersion()
	 * @return SQLVersion
	 */
	public SQLVersion getSqlVersion() {
		return sqlVersion;
	}

	/**
	 * getSVersion()
	 * @return int
	 */
	public int getSVersion() {
		return sVersion;
	}

	/**
	 * isSocketConnected()
	 * @return boolean
	 */
	public boolean isSocketConnected() {
		return socketConnected;
	}

	/** 
	 * setNetworkTimeout()
	 * @param milliseconds
	 * @throws SocketException
	 */
	public void setNetworkTimeout(int milliseconds) throws SocketException {
		// This needs an open connection; after close() the socket is null and this throws
		// NullPointerException.
		socket.setSoTimeout( milliseconds );
	}

	/** 
	 * getNetworkTimeout()
	 * @return int
	 * @throws SocketException
	 */
	public int getNetworkTimeout() throws SocketException {
		return socket.getSoTimeout();
	}

}

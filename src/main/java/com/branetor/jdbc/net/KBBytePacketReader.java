package com.branetor.jdbc.net;

import com.branetor.jdbc.util.U;

import java.util.logging.Logger;

/**
 * This class provides reading of a packet received from the server, encoded as following
 * <pre>
 * Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
 * 
 * where
 * 
 * Len1High is the high byte of the length of Data1
 * Len1Low  is the low byte of the length of Data1
 * Data1    is the first field
 * and so on ...
 * 
 * </pre>
 */
public class KBBytePacketReader {
	private static final Logger	logger			= Logger.getLogger( KBBytePacketReader.class
														.getName() );
	public boolean				debugFlag		= true;
	protected byte[]			buf;
	private int					pointer			= 0;
	private int					packetTypeCode;
	private int					returnCode;

	/**
	 * Constructor to create the KBBytePacketReader with the provided buffer byte[]
	 * which facilitates the reading of the buffer after been read from the socket into the byte[] 
	 * @param b byte[] for the KBBytePacketReader to work on
	 */
	public KBBytePacketReader(byte[] b) {
		buf = b;
		logger.finest( "KBBytePacketReader Created, len=" + buf.length + ", " + new String( buf ) ); //$NON-NLS-1$
	}

	/**
	 * Returns the internal byte[] (used internally)
	 * @return the internal byte[] (used internally)
	 */
	public byte[] getBuf() {
		return buf;
	}

	/**
	 * skip the number of bytes suplied from the begining of reading
	 * @param bytes no of bytes to skip
	 */
	public void skip(int bytes) {
		// Skip sets an absolute position from the start rather than advancing from the current
		// one, and a value equal to the buffer length is rejected.
		if( bytes < buf.length )
			pointer = bytes;
		else
			throw new ArrayIndexOutOfBoundsException( "Can Not Skip beyond the buffer size" );
	}

	/**
	 * Returns the string token encountered till the first occurrence of delimiter 
	 * @param dlim the delimiter to search for
	 * @return the String token encountered in the buffer till the first occurrence of delimiter
	 */
	public String getToken(char dlim) {
		return getToken( (byte) dlim );
	}

	/**
	 * Returns the string token encountered till the first occurrence of delimiter 
	 * @param dlim the delimiter to search for
	 * @return the String token encountered in the buffer till the first occurrence of delimiter
	 */
	public String getToken(byte dlim) {
		String token = null;
		// When no delimiter is found, the rest of the buffer is returned, or null if the pointer
		// is already at the end, so the last token needs no trailing delimiter.
		for( int i = pointer; i < buf.length; i++ ) {
			if( buf[i] == dlim ) {
				// dont include delimiter in returned token
				token = new String( buf, pointer, i - pointer );
				// Move past the delimiter so the next call starts on the following token; two
				// adjacent delimiters produce an empty string.
				pointer = i + 1;
				return token;
			}
		}
		return getAllFromPointer();
	}

	/**
	 * This method returns the remaining bytes in the buffer 
	 * from the point where pointer is been advanced to 
	 * @return the remaining bytes as a String, or null if nothing is left
	 */
	public String getAllFromPointer() {
		if( pointer >= buf.length )
			return null;

		String token = new String( buf, pointer, buf.length - pointer );
		pointer = buf.length;
		return token;
	}

	/**
	 * private to reduce memory aloc/free, all requests as single threaded
	 */
	private byte[]	t2Bytes	= new byte[2];

	/**
	 * Returns the String Token encountered from the current point in the buffer 
	 * <br> Note: the buffer is encode as following Lenhigh:LenLow:Data
	 * <pre>
	 * <br>
	 * Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
	 * <br>
	 * where
	 * <br>
	 * Len1High is the high byte of the length of Data1
	 * <br>
	 * Len1Low  is the low byte of the length of Data1
	 * <br>
	 * Data1    is the first field
	 * <br>and so on ...
	 * <br><br>
	 * </pre>
	 * @return the String Token following the 2 bytes that hold its length
	 * 
	 */
	private String getNextPacketToken() {

		logger.finest( "pointer=" + pointer ); //$NON-NLS-1$

		// No bounds check is made; a truncated buffer throws ArrayIndexOutOfBoundsException and
		// leaves the pointer partly advanced.
		t2Bytes[0] = buf[pointer];
		pointer++;
		t2Bytes[1] = buf[pointer];
		pointer++;

		logger.finest( "pointer=" + pointer ); //$NON-NLS-1$

		// The two bytes are read high byte first, matching KBBytePacket's field prefix.
		int inDataLen = U.HiLoByteToInt( t2Bytes );
		logger.finest( "inDataLen=" + inDataLen ); //$NON-NLS-1$

		// Default charset decoding, so it has to match the charset the sender encoded with.
		String token = new String( buf, pointer, inDataLen );
		logger.finest( "token=" + token ); //$NON-NLS-1$

		pointer = pointer + inDataLen;

		logger.finest( "pointer=" + pointer ); //$NON-NLS-1$

		return token;
	}

	/**
	 * Used to fetch a short from a buffer with following format<br><br>
	 * <pre>
	 * Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
	 * 
	 * where
	 * 
	 * Len1High is the high byte of the length of Data1
	 * Len1Low  is the low byte of the length of Data1
	 * Data1    is the first field
	 * and so on ...
	 * 
	 * </pre>
	 * @return the short value of the next field in the buffer
	 */
	public short packetGetShort() {
		String token = getNextPacketToken();
		// Short.parseShort rejects values above 32767, while the writer masks to 0 through 65535,
		// so large values written by packetPutShort fail to parse here.
		return Short.parseShort( token );
	}

	/**
	 * Used to fetch a int from a buffer with following format<br><br>
	 * <pre>
	 * Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
	 * 
	 * where
	 * 
	 * Len1High is the high byte of the length of Data1
	 * Len1Low  is the low byte of the length of Data1
	 * Data1    is the first field
	 * and so on ...
	 * 
	 * </pre>
	 * @return the int value of the next field in the buffer
	 */
	public int packetGetInt() {
		String token = getNextPacketToken();
		return Integer.parseInt( token );
	}

	/**
	 * Used to fetch a long from a buffer with following format<br><br>
	 * <pre>
	 * Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
	 * 
	 * where
	 * 
	 * Len1High is the high byte of the length of Data1
	 * Len1Low  is the low byte of the length of Data1
	 * Data1    is the first field
	 * and so on ...
	 * 
	 * </pre>
	 * @return the long value of the next field in the buffer
	 */
	public long packetGetLong() {
		String token = getNextPacketToken();
		return Long.parseLong( token );
	}

	/**
	 * Used to fetch a String from a buffer with following format<br><br>
	 * <pre>
	 * Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
	 * 
	 * where
	 * 
	 * Len1High is the high byte of the length of Data1
	 * Len1Low  is the low byte of the length of Data1
	 * Data1    is the first field
	 * and so on ...
	 * 
	 * </pre>
	 * @return the String value of the next field in the buffer
	 */
	public String packetGetString() {
		return getNextPacketToken();
	}

	/**
	 * Get Packet Type Code
	 * @return the packet Type Code
	 */
	public int getPacketTypeCode() {
		return packetTypeCode;
	}

	/**
	 * Set Packet Type Code
	 * @param packetTypeCode the packet Type Code
	 */
	public void setPacketTypeCode(int packetTypeCode) {
		this.packetTypeCode = packetTypeCode;
	}

	/**
	 * Get the Return Code 
	 * @return the actual return code of the function 
	 */
	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * set the the Return Code 
	 * @param returnCode the actual return code of the function
	 */
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

}

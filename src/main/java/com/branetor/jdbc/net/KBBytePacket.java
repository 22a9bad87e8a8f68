package com.branetor.jdbc.net;

import java.util.logging.Logger;

/**
 * This class provides a Packet Buffer to be sent to the backend
 * the Packet Buffer is encoded as following
 * <pre>
 * PacketLenHigh:PacketLenLow:Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
 * 
 * where
 * 
 * PacketLenHigh is the high byte of the length of the data following the first 2 bytes
 * PacketLenLow  is the low byte of that length
 * Len1High      is the high byte of the length of Data1
 * Len1Low       is the low byte of the length of Data1
 * Data1         is the first field
 * and so on ...
 * 
 * </pre>
 */
public class KBBytePacket {
	private static final Logger	logger				= Logger.getLogger( KBBytePacket.class
														.getName() );
	public boolean				debugFlag			= true;
	private int					capacity			= 255;
	private int					step				= 128;
	private int					length				= 0;
	private byte[]				buf;

	private int					packetId;
	private static int			packetCounter		= 0;

	private int					packetTypeCode;

	/**
	 * Use this method to get the current packet Id
	 * @return the current Packet Id, each new packet created has a unique Id
	 */
	public int getPacketId() {
		return packetId;
	}

	private static synchronized int updateCounter() {
		// The counter is static and synchronized, so packets built on different threads get
		// different ids; it is never reset.
		return packetCounter++;
	}

	/**
	 * Default Constructor, creates a new packet with inital buffer of 255 bytes 
	 */
	public KBBytePacket() {
		packetId = updateCounter();
		buf = new byte[capacity];
	}

	/**
	 * Constructor with specific buffer capacity
	 * @param capacity size of the packet in bytes
	 */
	public KBBytePacket(int capacity) {
		packetId = updateCounter();
		this.capacity = capacity;
		buf = new byte[this.capacity];
	}

	/**
	 * Constructor with specific buffer capacity and specific number of bytes to increment capacity 
	 * when buffer is full
	 * @param capacity size of the packet in bytes
	 * @param step Specific number of bytes to increment capacity when buffer is full
	 */
	public KBBytePacket(int capacity, int step) {
		packetId = updateCounter();
		this.capacity = capacity;
		this.step = step;
		buf = new byte[this.capacity];
	}

	/**
	 * Append the supplied byte[] to the end of the packet with no prefix
	 * 
	 * @param b the byte[] to append to this packet
	 */
	private void append(byte[] b) {
		// Growth adds exactly the missing field size, not the configured step, so a packet that is
		// always full reallocates on each append.
		if( capacity < length + b.length )
			increaseCapacity( b.length );

		copy( b, buf, 0, length, b.length );
		length = length + b.length;
		logger.finest( "appended Buf : " + new String( buf, 0, length ) ); //$NON-NLS-1$
	}

	/**
	 * private to reduce memory aloc/free, all requests as single threaded
	 */
	private byte[]					hilo				= new byte[2];

	/**
	 * Append the supplied byte[] to the end of the packet after a 2 bytes prefix 
	 * representing the passed byte[] size
	 * the Packet Buffer is encoded as following
	 * <br><br><pre>
	 * PacketLenHigh:PacketLenLow:Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
	 * 
	 * where
	 * 
	 * PacketLenHigh is the high byte of the length of the data following the first 2 bytes
	 * PacketLenLow  is the low byte of that length
	 * Len1High      is the high byte of the length of Data1
	 * Len1Low       is the low byte of the length of Data1
	 * Data1         is the first field
	 * and so on ...
	 * 
	 * </pre>
	 * @param b the byte[] to append
	 */
	private void appendWithPrefix(byte[] b) {
		int len = b.length;

		// Field lengths use two bytes, big-endian; a 300-byte field is written as 0x01 then 0x2C,
		// and anything over 65535 is truncated.
		hilo[1] = (byte) (len & 0xff);
		hilo[0] = (byte) ((len & 0xff00) >> 8);

		logger.finest( "Len :" + len + "    H : " + hilo[0] + "  L : " + hilo[1] ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// Both appends share the hilo array, which is safe only while append copies it before the
		// next call; a concurrent append on the same packet would corrupt it.
		append( hilo );
		append( b );
	}

	/**
	 * Used as internal method to write the length of the data following the first 2 
	 * bytes into the first 2 bytes of the packet buffer
	 * <pre>
	 * PacketLenHigh:PacketLenLow:Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
	 * </pre> 
	 */
	private void UpdatePacketPrefix() {
		// The length written excludes the two prefix bytes themselves; with length 12 the header
		// carries 10, as high 0 and low 10.
		int l = length - 2;
		byte lLow = (byte) (l & 0xff);
		// Only the low 16 bits are kept, so a body of 65536 bytes or more wraps and the header no
		// longer matches the data.
		byte lHigh = (byte) ((l & 0xff00) >> 8);
		logger.finest( "l:" + l + "  lHigh:" + lHigh + "   lLow:" + lLow ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

		buf[0] = lHigh;
		buf[1] = lLow;
	}

	/**
	 * Constant values no need to re-allocate it every time
	 */
	private static final byte[]		empty2byte			= new byte[ 2 ];

	/** 
	 * StartPacket creates the initial 2 bytes of length, which must be called 
	 * before adding any data to the packet
	 * <br><br><pre>
	 * PacketLenHigh:PacketLenLow:Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
	 * 
	 * where
	 * 
	 * PacketLenHigh is the high byte of the length of the data following the first 2 bytes
	 * PacketLenLow  is the low byte of that length
	 * Len1High      is the high byte of the length of Data1
	 * Len1Low       is the low byte of the length of Data1
	 * Data1         is the first field
	 * and so on ...
	 * 
	 * </pre>
	 */
	public void openPacket() {
		// openPacket must come first because closePacket overwrites bytes 0 and 1; data appended
		// before it would have its first two bytes replaced by the length.
		if( length > 0 )
			throw new RuntimeException(
					"Packet Not Empty: StartPacket should be called before adding any data to packet" ); //$NON-NLS-1$
		append( empty2byte );
		logger.finest( "PacketOpened, PID=" + packetId ); //$NON-NLS-1$
	}

	/** 
	 * ClosePacket Updates the packets length buffer (first 2 bytes)
	 * to indicate the actual length of data following the first 2 bytes of lengths buffer
	 * <br><br>The Packet Buffer is encoded as following<br><br><pre>
	 * PacketLenHigh:PacketLenLow:Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
	 * 
	 * where
	 * 
	 * PacketLenHigh is the high byte of the length of the data following the first 2 bytes
	 * PacketLenLow  is the low byte of that length
	 * Len1High      is the high byte of the length of Data1
	 * Len1Low       is the low byte of the length of Data1
	 * Data1         is the first field
	 * and so on ...
	 * 
	 * </pre>
	 */
	public void closePacket() {
		// Call once all fields are added; fields appended later are sent but not counted in the
		// header.
		UpdatePacketPrefix();
		logger.finest( "PacketClosed, PID=" + packetId ); //$NON-NLS-1$
	}

	/**
	 * increaseCapacity() - recreates the current buffer with new size
	 * copy current content to new buffer and release existing buffer 
	 * @param stepUp Specific number of bytes to increment capacity when buffer is full
	 */
	public void increaseCapacity(int stepUp) {
		logger.finest( "by:" + stepUp ); //$NON-NLS-1$
		capacity = capacity + stepUp;
		byte[] b = new byte[capacity];
		// Only the written bytes are copied; the unused tail of the old buffer is dropped.
		copy( buf, b, 0, 0, length );
		buf = b;

	}

	/**
	 * copy from local buffer to target buffer, used internally
	 * @param source from where to copy
	 * @param target where to copy
	 * @param startS from where to start copying in source buffer
	 * @param startT where to start writing in target buffer
	 * @param size  no of bytes to copy 
	 */
	private void copy(byte[] source, byte[] target, int startS, int startT, int size) {
		int total = startT + size;
		int s = startS;
		for( int t = startT; t < total; t++ ) {
			target[t] = source[s];
			s++;
		}
	}

	/**
	 * Returns the internal raw buffer if needed
	 * dont access this method unless you know what you are doing
	 * @return the internal buffer for this packet
	 */
	public byte[] getRawBuffer() {
		// The array is usually longer than getLength(); only the first getLength() bytes are
		// packet content.
		return buf;
	}

	/**
	 * return the current buffer as a string value
	 */
	public String getBufferAsString() {
		return new String( buf, 0, length );
	}

	/**
	 * Returns the current buffer capacity
	 * @return the current buffer capacity, this value get adjusted as the buffer grows
	 */
	public int getCapacity() {
		return capacity;
	}

	/**
	 * Returns the packet length
	 * @return the number of bytes written to the packet, including the first 2 length bytes
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Adds the packet Data Type Code to the packet 
	 * <br><br>The Packet Buffer is encoded as following<br><br><pre>
	 * PacketLenHigh:PacketLenLow:Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
	 * 
	 * where
	 * 
	 * PacketLenHigh is the high byte of the length of the data following the first 2 bytes
	 * PacketLenLow  is the low byte of that length
	 * Len1High      is the high byte of the length of Data1
	 * Len1Low       is the low byte of the length of Data1
	 * Data1         is the first field
	 * and so on ...
	 * 
	 * </pre>
	 * @param in short representing the packet type
	 */
	public void packetPutPacketTypeCode(int in) {
		this.packetTypeCode = in;
		packetPutShort( in );
	}

	/**
	 * Adds the value to the packet as short string representation
	 * <br><br>The Packet Buffer is encoded as following<br><br><pre>
	 * PacketLenHigh:PacketLenLow:Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
	 * 
	 * where
	 * 
	 * PacketLenHigh is the high byte of the length of the data following the first 2 bytes
	 * PacketLenLow  is the low byte of that length
	 * Len1High      is the high byte of the length of Data1
	 * Len1Low       is the low byte of the length of Data1
	 * Data1         is the first field
	 * and so on ...
	 * 
	 * </pre>
	 * @param in short value to be added to packet
	 */
	public void packetPutShort(int in) {
		in = ( 0xFFFF & in ); // make sure there is no conversion to negative values
		String str = String.valueOf( in );
		// Numbers travel as decimal text, not binary; 300 becomes the three bytes "300" with
		// prefix 0x00 0x03.
		appendWithPrefix( str.getBytes() );
	}

	/**
	 * Adds the value to the packet as string representation
	 * <br><br>The Packet Buffer is encoded as following<br><br><pre>
	 * PacketLenHigh:PacketLenLow:Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
	 * 
	 * where
	 * 
	 * PacketLenHigh is the high byte of the length of the data following the first 2 bytes
	 * PacketLenLow  is the low byte of that length
	 * Len1High      is the high byte of the length of Data1
	 * Len1Low       is the low byte of the length of Data1
	 * Data1         is the first field
	 * and so on ...
	 * 
	 * </pre>
	 * @param in long value to be added to packet
	 */
	public void packetPutLong(long in) {
		String str = String.valueOf( in );
		appendWithPrefix( str.getBytes() );
	}

	/**
	 * Adds the String to the packet
	 * <br><br>The Packet Buffer is encoded as following<br><br><pre>
	 * PacketLenHigh:PacketLenLow:Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
	 * 
	 * where
	 * 
	 * PacketLenHigh is the high byte of the length of the data following the first 2 bytes
	 * PacketLenLow  is the low byte of that length
	 * Len1High      is the high byte of the length of Data1
	 * Len1Low       is the low byte of the length of Data1
	 * Data1         is the first field
	 * and so on ...
	 * 
	 * </pre>
	 * @param str value to be added to packet
	 */
	public void packetPutString(String str) {
		// getBytes uses the platform default charset, so the prefix counts encoded bytes, not
		// characters, and must match the server's decoding.
		appendWithPrefix( str.getBytes() );
	}

	/**
	 * Adds the byte[] to the packet
	 * <br><br>The Packet Buffer is encoded as following<br><br><pre>
	 * PacketLenHigh:PacketLenLow:Len1High:Len1Low:Data1:Len2High:Len2Low:Data2.......
	 * 
	 * where
	 * 
	 * PacketLenHigh is the high byte of the length of the data following the first 2 bytes
	 * PacketLenLow  is the low byte of that length
	 * Len1High      is the high byte of the length of Data1
	 * Len1Low       is the low byte of the length of Data1
	 * Data1         is the first field
	 * and so on ...
	 * 
	 * </pre>
	 * @param str value to be added to packet
	 */
	public void packetPutString(byte[] str) {
		appendWithPrefix( str );
	}

	/**
	 * Used to reverse given byte[], not very efficient so avoid in large buffers
	 * @param b byte[] to reverse its content 
	 * @return the reversed byte[] 
	 */
	public byte[] reverseIt(byte[] b) {
		// Reverses in place and returns the same array; the loop stops once the indexes meet, so
		// odd lengths leave the middle byte alone.
		int j = b.length - 1;
		for( int i = 0; i < b.length; i++ ) {
			byte t = b[i];
			b[i] = b[j];
			b[j] = t;
			j--;
			if( i >= j ) {
				break;
			}
		}
		return b;
	}

	/**
	 * Returns the packet data type code
	 * @return the packet Data Type Code
	 */
	public int getPacketTypeCode() {
		return packetTypeCode;
	}

	/**
	 * Sets the packet Type Code
	 * @param packetTypeCode the packet type code to set 
	 */
	public void setPacketTypeCode(int packetTypeCode) {
		this.packetTypeCode = packetTypeCode;
	}

}

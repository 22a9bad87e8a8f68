/*
 * Reads a long value that arrives in segments from a packet reader and joins the segments into one
 * string. The constructor reads, in this order, the reader's return code, three ints for total
 * characters, actual characters and segment count, and then one string per segment, so the read
 * order must match the packet layout. The getters only return what the constructor read.
 */
package com.branetor.jdbc.sys;

import com.branetor.jdbc.net.KBBytePacketReader;

import java.util.logging.Level;
import java.util.logging.Logger;

public class KBSLongDataSegment
{
	private static final Logger logger = Logger.getLogger(KBSLongDataSegment.class.getName());

  private int totalCharacters;
	private int ActualCharacters;
	private int NumberOfSegments;
	private String FrameOfSegments;
  
  private int returnCode;

  public KBSLongDataSegment(KBBytePacketReader inPacket)
	{
	  returnCode = inPacket.getReturnCode();
    totalCharacters = inPacket.packetGetInt();
    // The check is for FINEST while the message goes out at FINE, so these lines appear only when
    // FINEST is enabled.
    if (logger.isLoggable(Level.FINEST)) logger.fine("KBBytePacketReader - int totalCharacters=" + totalCharacters);
		
    ActualCharacters = inPacket.packetGetInt();
    if (logger.isLoggable(Level.FINEST)) logger.fine("ActualCharacters = " + ActualCharacters);
		NumberOfSegments = inPacket.packetGetInt();
    if (logger.isLoggable(Level.FINEST)) logger.fine("NumberOfSegments = " + NumberOfSegments);
		// The actual-character count only sets the starting capacity; the joined text can end up
		// longer or shorter.
		StringBuffer buf = new StringBuffer(ActualCharacters);
		// A segment count of zero or less reads no strings and leaves an empty result.
		for (int n=NumberOfSegments; n>0; n--) {
		  String str = inPacket.packetGetString();
	    if (logger.isLoggable(Level.FINEST)) logger.fine("Num of FrameOfSegments = " + (n - 1));
		  buf.append(str);
		}
		FrameOfSegments= buf.toString();
	}

  public int getReturnCode()
  {
    return returnCode;
  }

  public int getActualCharacters()
  {
    return ActualCharacters;
  }

  public String getFrameOfSegments()
  {
    return FrameOfSegments;
  }

  public int getNumberOfSegments()
  {
    return NumberOfSegments;
  }

  public int getTotalCharacters()
  {
    return totalCharacters;
  }

  
	
	
}

/*
 * Wraps one server-side statement handle and runs the request/reply exchange for it. Each method
 * builds a KBBytePacket with a type code and stmtHandle (or sys.remoteHandle), sends it through
 * sys, and reads the reply fields in a fixed order. kbAllocStmt must run first to obtain
 * stmtHandle and clear closedFlag. sqlPrepare then fills the result-set, column and parameter
 * counts that KBSColAttributes and KBSGetParamDescribtion loop over. Execution goes through
 * sqlExecuteOnce or sqlExecuteOnceWithParameters, which poll while the server reports it is still
 * executing and, when data is asked for, stream TEXT parameters in chunks before sending the rest
 * in one packet. Close and sqlCancel clear the cached columns and set the counts to -1.
 */
package com.branetor.jdbc.sys;

import com.branetor.jdbc.ResultSet;
import com.branetor.jdbc.ResultSetInMemory;
import com.branetor.jdbc.ResultSetMetaData;
import com.branetor.jdbc.net.KBBytePacket;
import com.branetor.jdbc.net.KBBytePacketReader;
import com.branetor.jdbc.util.Defines;
import com.branetor.jdbc.util.U;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the counts and column metadata from the latest prepare so later calls can size their
 * loops; every network call goes through the shared KBSSys held in sys.
 */
public class KBSStatement
{
  private static final Logger logger = Logger
    .getLogger(KBSStatement.class.getName());
  
  /**
   * Server-side handle read from the kbAllocStmt reply; package-visible, and sent as the first
   * field of every statement-level request.
   */
  long stmtHandle;
  private KBSSys sys;
  /**
   * Column descriptions filled by KBSColAttributes, indexed from 0 while requests number columns
   * from 1; null until fetched and after a reset.
   */
  private KBSColumn[] col;
  private KBSParameter[] paramInfo;
  
  private int numberOfColumns = 0;
  private int numberOfResultSet = 0;
  /**
   * Set by sqlPrepare from the fourth integer of its reply; KBSGetParamDescribtion keeps
   * requesting until this many parameter descriptions have arrived.
   */
  private int numberOfParameters = 0;
  private int numberOfSQLParameters = 0;
  /**
   * -1 marks the count as unknown: before any execution, after a reset, and when the server
   * version sends no count with the execute reply.
   */
  private int rowCount = -1;
  /**
   * Sent as the requested size in rowset and long-data fetches; stays 0 unless setFrameSize is
   * called.
   */
  private int frameSize ;

  /**
   * Split length for statement text and long-data segments; static, so every instance shares one
   * value.
   */
  static int maximumMumpsString = KBDef.KBS_DEFAULT_M_STRING;
  
  /** * Class for performing KBS SQL Statements */
  public KBSStatement(KBSSys pSys)
  {
    sys = pSys;
  }
  
  /**
   * Starts true so the first kbAllocStmt does not try to free a handle that was never allocated.
   */
  private boolean closedFlag = true;
  
  /**
   * Does nothing if the statement is already closed. If the free request throws, closedFlag stays
   * false; the statement keeps its connection, so a later Close or kbAllocStmt goes through it.
   */
  public void Close()
  {
    if (closedFlag)
      return;
    try
	{
		kbFreeStmt();
		closedFlag = true;
	}
    catch (IOException io) {
    	logger.warning("exception: " + io);
	} 
    catch (KBSException io) {
    	logger.warning("exception: " + io);
	}
        // The cached results are cleared even when freeing the handle failed.
        col = null;
        rowCount = -1;
        numberOfColumns = -1;
        numberOfResultSet = -1;
      }
      
      /**
       * Allocates a new server statement under the connection handle, first freeing any handle
       * this object still holds; returns 0, and failures arrive only as exceptions.
       */
      public int kbAllocStmt(String schema) throws IOException, KBSException
      {
        sys.checkConnection();
        if (!closedFlag)
          Close();
        KBBytePacket packet = new KBBytePacket();
        packet.openPacket();
        packet.packetPutPacketTypeCode(SQLDef.SQLALLOCSTMT);  
        packet.packetPutLong(sys.remoteHandle);
        // A null or empty schema leaves the field out of the packet entirely rather than sending
        // an empty string.
        if ((schema != null) && (schema.length() > 0)) {
          packet.packetPutString(schema);
        }
        packet.closePacket();
        KBBytePacketReader inPacket = sys.SendReceivePacket(packet);
        // The reply's first field is the new handle; closedFlag is cleared only after it is read,
        // so a later Close will free it.
        stmtHandle = inPacket.packetGetLong();
        closedFlag = false;
        if (logger.isLoggable(Level.FINEST)) {
          logger.finest("String - stmtHandle=" + stmtHandle);
        }
        return 0;
      }
      
      /**
       * Drops the server statement with the SQL_DROP option; the reply body is not read, so errors
       * surface only as exceptions.
       */
      private int kbFreeStmt() throws IOException, KBSException
      {
        sys.checkConnection();
        KBBytePacket packet = new KBBytePacket();  
        packet.openPacket();
        packet.packetPutPacketTypeCode(SQLDef.SQLFREESTMT);  
        packet.packetPutLong(stmtHandle);
        packet.packetPutShort(SQLDef.SQL_DROP);
        packet.closePacket();
        sys.SendReceivePacket(packet);
        return 0;
      }
      
      /**
       * Asks the server for every info value on the connection and stores each into the
       * KBSInfoData registered for its type; a type with no registered entry is only logged as a
       * warning.
       */
      public int KBSGetInfoALL() throws IOException, KBSException
      {
        sys.checkConnection();
        KBBytePacket packet = new KBBytePacket();
        packet.openPacket();
        packet.packetPutPacketTypeCode(SQLDef.KBS_GET_INFO_ALL);  
        packet.packetPutLong(sys.remoteHandle);
        packet.closePacket();
        KBBytePacketReader inPacket = sys.SendReceivePacket(packet);
        int nValues = inPacket.packetGetShort();
        if (logger.isLoggable(Level.FINEST)) {
          logger.finest("nValues=" + nValues);
        }
        for (int i = 0; i < nValues; i++)
        {
          int fInfoType = inPacket.packetGetInt();
          int fInfoClass = inPacket.packetGetInt();
          if (logger.isLoggable(Level.FINEST)) {
            logger.finest("nValue=" + i + "   fInfoType = " + fInfoType + "  fInfoClass = " + fInfoClass);
          }
          String str = "";
          int val = 0;
          
          KBSInfoData infoData = KBSInfoData.getInfoData(fInfoType);
          if (infoData != null)
          {
        
            // The reply's class codes are 10000 below the SQLDef KBS_GET_INFO_ constants they are
            // matched against, so the offset is added before the switch.
            int sInfoClass = fInfoClass + 10000;
            
            switch (sInfoClass)
            {
            case SQLDef.KBS_GET_INFO_STRING:
              str = inPacket.packetGetString();
              if (logger.isLoggable(Level.FINEST)) {
                logger.finest("KBS_GET_INFO_STRING String = " + str);
              }
              infoData.setStrData(str);
              break;
            case SQLDef.KBS_GET_INFO_16:
              str = inPacket.packetGetString();
              if (logger.isLoggable(Level.FINEST)) {
                logger.finest("KBS_GET_INFO_16 String = " + str);
              }
              // Numeric classes arrive as strings and are parsed, with 0 passed as the default
              // value.
              val = U.parseIntNotNullDefault(str, 0);
              infoData.setIntData(val);
              break;
            case SQLDef.KBS_GET_INFO_32:
              str = inPacket.packetGetString();
              if (logger.isLoggable(Level.FINEST)) {
                logger.finest("KBS_GET_INFO_32 String = " + str);
              }
              val = U.parseIntNotNullDefault(str, 0);
              infoData.setIntData(val);
              break;
            case SQLDef.KBS_GET_INFO_BITMASK:
              str = inPacket.packetGetString();
              if (logger.isLoggable(Level.FINEST)) {
                logger.finest("KBS_GET_INFO_BITMASK String = " + str);
              }
              val = U.parseIntNotNullDefault(str, 0);
              infoData.setIntData(val);
              break;
            // An unmatched class reads nothing more from the packet for this entry.
            default: 
              if (logger.isLoggable(Level.FINEST)) {
                logger.finest("default");
              }
              break;
            }
          } else {
            logger.warning("######## ERROR :: Failed to find KBSInfoData for type:" + fInfoType);
          }
        }
        
        return 0;
      }
      
		public KBSParameter[] getParamInfo()
		{
			return paramInfo;
		}

  /**
   * Fetches parameter descriptions in as many round trips as the server needs: each request names
   * the first parameter still wanted, and each reply states how many descriptions it carries. With
   * zero parameters from sqlPrepare no request is sent and paramInfo becomes an empty array.
   */
  public int KBSGetParamDescribtion() throws IOException, KBSException
  {
    sys.checkConnection();
    paramInfo = null;
    Vector tVec = new Vector();
    int ipar = 1;
    // Example: 5 parameters answered 3 then 2 give requests starting at 1 and 4, while totalParams
    // falls 5, 2, 0.
    for (int totalParams = numberOfParameters; totalParams > 0;)
    {
      KBBytePacket packet = new KBBytePacket();
      packet.openPacket();
      // Newer servers get the named variant, whose reply adds a name string after each parameter's
      // four integers; this check and the one before the name read use the same version test, so
      // the reader stays aligned.
      if (sys.getSVersion() >= Defines.NamedParameterSupportedVersion) {
        packet.packetPutPacketTypeCode(SQLDef.KBSDESCRIBEPARAM_N);
      } else {
        packet.packetPutPacketTypeCode(SQLDef.KBSDESCRIBEPARAM);
      }
      packet.packetPutLong(stmtHandle);
      packet.packetPutShort(ipar);
      packet.closePacket();
      KBBytePacketReader inPacket = sys.SendReceivePacket(packet);
      int numParams = inPacket.packetGetShort();
      totalParams -= numParams;
      ipar += numParams;
      for (int i = 0; i < numParams; i++)
      {
        KBSParameter kbsParam = new KBSParameter();
        kbsParam.setType(inPacket.packetGetInt());
        kbsParam.setPrecision(inPacket.packetGetInt());
        kbsParam.setScale(inPacket.packetGetInt());
        kbsParam.setNullable(inPacket.packetGetInt());
        // Numbered from the first parameter of this reply; ipar already points past its last.
        kbsParam.setIndex(ipar - numParams + i);
        	if (sys.getSVersion() >= Defines.NamedParameterSupportedVersion) {
        		kbsParam.setName(inPacket.packetGetString());
        	} else {
        		kbsParam.setName(null);
        	}
        if (logger.isLoggable(Level.FINEST)) {
          logger.finest("kbsParam = " + kbsParam.toString());
        }
        tVec.add(kbsParam);
      }
    }
    // Copied in reply order, so paramInfo[k] describes parameter k + 1.
    paramInfo = new KBSParameter[tVec.size()];
    for (int i = 0; i < tVec.size(); i++) {
      paramInfo[i] = ((KBSParameter)tVec.elementAt(i));
    }
    return 0;
  }
  
  /**
   * Sends each TEXT parameter in the table through KBSPutLongData, in the table's enumeration
   * order, and stops at the first SQL_ERROR. Returns 0 for a null table or one with no TEXT
   * entries, otherwise the code of the last send.
   */
  private int KBSPutDataText(Hashtable paramTable) throws IOException, KBSException
  {
    int returnCode = 0;
    if (paramTable == null) {
      return returnCode;
    }
    Enumeration e = paramTable.elements();
    while (e.hasMoreElements())
    {
      KBSParamData pData = (KBSParamData)e.nextElement();
      if (logger.isLoggable(Level.FINEST)) {
        logger.finest("pData=" + pData.toString());
      }
      if (pData.isDataTypeTEXT())
      {
        returnCode = KBSPutLongData(pData);
        if (returnCode == SQLDef.SQL_ERROR) {
          return returnCode;
        }
      }
    }
    return returnCode;
  }
  
  /**
   * Packs every non-TEXT parameter into one KBSPUTDATA packet as index/value pairs, each value
   * sent as its toString text, and returns the reply's code; a null table sends nothing and
   * returns 0.
   */
  private int KBSPutDataGroup(Hashtable paramTable) throws IOException, KBSException
  {
    int returnCode = 0;
    if (paramTable == null) {
      return returnCode;
    }
    KBBytePacket packet = new KBBytePacket();
    packet.openPacket();
    packet.packetPutPacketTypeCode(SQLDef.KBSPUTDATA);  
    packet.packetPutLong(stmtHandle);
    Enumeration e = paramTable.elements();
    while (e.hasMoreElements())
    {
      KBSParamData pData = (KBSParamData)e.nextElement();
      if (logger.isLoggable(Level.FINEST)) {
        logger.finest(pData.toString());
      }
      // TEXT values were already streamed by KBSPutDataText, so they are left out here.
      if (pData.isDataTypeTEXT()) {
        continue;
      }
      packet.packetPutShort(pData.getParamIndex());
      packet.packetPutString(pData.getDataValue().toString());
    }
    
    packet.closePacket();
    KBBytePacketReader inPacket = sys.SendReceivePacket(packet, stmtHandle);
    returnCode = inPacket.getReturnCode();
    return returnCode;
  }
  
  /**
   * Order matters: long TEXT values go first in their own packets, then one packet carries all the
   * others; an SQL_ERROR from the first phase returns before the second is sent.
   */
  public int KBSExecutePutData(Hashtable paramTable) throws IOException, KBSException
  {
    sys.checkConnection();
    int returnCode = -1;
    returnCode = KBSPutDataText(paramTable);
    if (returnCode == SQLDef.SQL_ERROR) {
      return returnCode;
    }
    returnCode = KBSPutDataGroup(paramTable);
    return returnCode;
  }
  
  /**
   * Streams one parameter's text in chunks of at most maxChunkSize characters, each chunk split
   * again into strings of maximumMumpsString characters inside a single packet. Every packet
   * carries the total length, the offset of its chunk and its segment count.
   */
  private int KBSPutLongData(KBSParamData pData) throws IOException, KBSException
  {
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest(pData.toString());
    }
    String data = pData.getDataValue().toString();
    // An empty value still gets one packet, with zero sizes, a zero segment count and one empty
    // string, so the parameter is sent rather than skipped.
    if (data.length() == 0)
    {
      KBBytePacket packet = new KBBytePacket();
      packet.openPacket();
      packet.packetPutPacketTypeCode(SQLDef.KBSPUTLONGDATA);  
      packet.packetPutLong(stmtHandle);
      packet.packetPutShort(pData.getParamIndex());
      packet.packetPutShort(0);
      packet.packetPutShort(0);
      packet.packetPutShort(0);
      packet.packetPutString("");
      packet.closePacket();
      KBBytePacketReader inPacket1 = sys.SendReceivePacket(packet, stmtHandle);
      return inPacket1.getReturnCode();
    }
    // Chunks are therefore 10240 characters, half of this figure.
    int maxSegmentSize = 20480;
    int maxChunkSize = maxSegmentSize / 2;
    int sentSize = 0;
    int segmentNumber = 0;
    
    int totalSize = data.length();
    String readyData = "";
    KBBytePacketReader inPacket = null;
    while (data.length() > 0)
    {
      readyData = "";
      if (data.length() > maxChunkSize)
      {
        readyData = data.substring(0, maxChunkSize);
        data = data.substring(maxChunkSize);
      }
      else
      {
        readyData = data;
        data = "";
      }
      // Ceiling division: a 10240-character chunk with a limit of 4000 gives 10240 / 4000 = 2, and
      // since 2 * 4000 < 10240 the count becomes 3.
      segmentNumber = readyData.length() / maximumMumpsString;
      if (segmentNumber * maximumMumpsString < readyData.length()) {
        segmentNumber++;
      }
      KBBytePacket packet = new KBBytePacket();
      packet.openPacket();
      packet.packetPutPacketTypeCode(SQLDef.KBSPUTLONGDATA);
      packet.packetPutLong(stmtHandle);
      packet.packetPutShort(pData.getParamIndex());
      // Total length and offset are written whole, as a long value of any size is.
      packet.packetPutLong(totalSize);
      packet.packetPutLong(sentSize);
      packet.packetPutShort(segmentNumber);
      
      int segNumOneLess = segmentNumber - 1;
      int startIndex = 0;String readyDataSubStr = "";
      // All segments but the last are exactly maximumMumpsString long and the last takes the
      // remainder; 10240 at a limit of 4000 splits into 4000, 4000 and 2240.
      for (int j = 0; j < segNumOneLess; j++)
      {
        startIndex = j * maximumMumpsString;
        readyDataSubStr = readyData.substring(startIndex, startIndex + maximumMumpsString);
        packet.packetPutString(readyDataSubStr);
      }
      startIndex = segNumOneLess * maximumMumpsString;
      readyDataSubStr = readyData.substring(startIndex);
      packet.packetPutString(readyDataSubStr);
      packet.closePacket();
      inPacket = sys.SendReceivePacket(packet, stmtHandle);
      
      // Advanced after the send, so the next packet's offset equals the characters already sent; a
      // 25000-character value goes as offsets 0, 10240 and 20480, the last chunk holding 4520.
      sentSize += readyData.length();
    }
    // Only the last reply's return code is reported; codes from earlier chunks are not checked.
    if (inPacket != null) {
      return inPacket.getReturnCode();
    }
    return 0;
  }
  
  /**
   * Single-packet variant: every parameter, TEXT or not, goes as an index/value pair in one
   * KBSPUTDATA packet, and the send does not pass stmtHandle along.
   */
  public int KBSExecutePutData_old(Hashtable paramTable) throws IOException, KBSException
  {
    sys.checkConnection();
    KBBytePacket packet = new KBBytePacket();
    packet.openPacket();
    packet.packetPutPacketTypeCode(SQLDef.KBSPUTDATA);  
    packet.packetPutLong(stmtHandle);
    if (paramTable != null)
    {
      Enumeration e = paramTable.elements();
      while (e.hasMoreElements())
      {
        KBSParamData pData = (KBSParamData)e.nextElement();
        if (logger.isLoggable(Level.FINEST)) {
          logger.finest(pData.toString());
        }
        packet.packetPutShort(pData.getParamIndex());
        packet.packetPutString(pData.getDataValue().toString());
      }
    }
    packet.closePacket();
    KBBytePacketReader inPacket = sys.SendReceivePacket(packet);
    return inPacket.getReturnCode();
  }
  
  /**
   * Sends all but the last piece of a long statement in KBS_SQL_STATEMENT packets and returns the
   * remaining tail, which the caller sends in its own request. Each piece is at most maxLineLen
   * characters, cut just after the last space or comma before that limit when one exists.
   * TextLength, not the string's own length, decides when to stop.
   */
  private String kbSendStatement(String StatementText, int TextLength, String APIName)
    throws IOException, KBSException
  {
    sys.checkConnection();
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("kbSendStatement > ");
    }
    int amountToSend = 0;
    int sendTill = 0;
    int sendFrom = 0;
    
    // The cut length is 85% of maximumMumpsString, truncated; a limit of 4000 gives 3400.
    int maxLineLen = (int)(maximumMumpsString * 0.85D);
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("maxLineLen=" + maxLineLen + "  TextLength=" + TextLength);
    }
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("strO = " + StatementText);
    }
    while (true)
    {
      // An empty statement is sent as it is, so that the server answers it with its error.
      if (TextLength <= 0) {
        return StatementText;
      }
      int i = 0;
      char c = ' ';
      if (TextLength <= maxLineLen) {
        break;
      }
      // Scans back from the limit for a space or comma, and i++ puts the cut just after it so the
      // separator ends this piece; with none found down to index 1, i ends at 0 and the cut falls
      // at maxLineLen.
      for (i = maxLineLen - 1; i > 0; i--)
        if (((c = StatementText.charAt(i)) == ' ') || (c == ','))
        {
          i++;
          break;
        }
      if (i > 0) {
        sendTill = i;
      } else {
        sendTill = maxLineLen;
      }
      // sendFrom stays 0 because the text is shortened after each piece, so every piece starts at
      // the current head.
      String sendStr = StatementText.substring(sendFrom, sendTill);
      if (logger.isLoggable(Level.FINEST)) {
        logger.finest("strS = " + sendStr + " l=" + sendStr.length());
      }
      StatementText = StatementText.substring(sendTill);
      amountToSend = sendTill - sendFrom;
      
      // Example: 5000 characters with maxLineLen 3400 and a space at index 3300 send 3301
      // characters here, and the remaining 1699 are returned.
      TextLength -= amountToSend;
      KBBytePacket packet = new KBBytePacket();
      packet.openPacket();
      packet.packetPutPacketTypeCode(SQLDef.KBS_SQL_STATEMENT);  
      packet.packetPutLong(stmtHandle);
      packet.packetPutString(sendStr);
      packet.closePacket();
      sys.SendReceivePacket(packet, stmtHandle);
    }
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("strR = " + StatementText + " l=" + StatementText.length());
    }
    return StatementText;
  }
  
  /**
   * Sends the statement text, split as needed by kbSendStatement, and prepares it, then reads four
   * integers in order: result-set count, column count, SQL parameter count and parameter count.
   * These counts must be set before KBSColAttributes or KBSGetParamDescribtion run.
   */
  public int sqlPrepare(String StatementText, int TextLength)
    throws IOException, KBSException
  {
    sys.checkConnection();
    String APIName = "SQLPrepare";
    StatementText = kbSendStatement(StatementText, TextLength, APIName);
    KBBytePacket packet = new KBBytePacket();  
    packet.openPacket();
    packet.packetPutPacketTypeCode(SQLDef.SQLPREPARE);  
    packet.packetPutLong(stmtHandle);
    packet.packetPutString(StatementText);
    packet.closePacket();
    KBBytePacketReader inPacket = sys.SendReceivePacket(packet, stmtHandle);
    int resultSet = inPacket.packetGetInt();
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("resultSet = " + resultSet);
    }
    numberOfResultSet = resultSet;
    numberOfColumns = inPacket.packetGetInt();
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("numberOfColumns = " + numberOfColumns);
    }
    numberOfSQLParameters = inPacket.packetGetInt();
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("numberOfSQLParameters = " + numberOfSQLParameters);
    }
    numberOfParameters = inPacket.packetGetInt();
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("numberOfParameters = " + numberOfParameters);
    }
    return 0;
  }
  
  
  public int getNumberOfResultSet()
  {
    return numberOfResultSet;
  }
  
  /**
   * Asks for the affected-row count; a NumberFormatException while reading it leaves rowCount at
   * its previous value, which is then returned.
   */
  public int sqlRowCount() throws IOException, KBSException
  {
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("sqlRowCount");
    }
    KBBytePacket packet = new KBBytePacket();
    packet.openPacket();
    packet.packetPutPacketTypeCode(SQLDef.KBS_SQLROWCOUNT);  
    packet.packetPutLong(stmtHandle);
    packet.closePacket();
    KBBytePacketReader inPacket = sys.SendReceivePacket(packet, stmtHandle);
    try
    {
      rowCount = inPacket.packetGetInt();
    }
    catch (NumberFormatException nfe)
    {
      if (logger.isLoggable(Level.FINEST)) {
        logger.finest("NumberFormatException in sqlRowCount : " + nfe);
      }
    }
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("RowCount = " + rowCount);
    }
    return rowCount;
  }
  
  public int getRowCount()
  {
    return rowCount;
  }
  
  /**
   * Builds a one-row in-memory result set from the generated keys. Each key entry carries five
   * strings: the second is the name, the third the server type and the fifth the value, while the
   * first and fourth are read only to move the reader on.
   */
  public ResultSet sqlAutoKeys()
    throws SQLException, IOException, KBSException
  {
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("sqlAutoKeys");
    }
    KBBytePacket packet = new KBBytePacket();
    packet.openPacket();
    packet.packetPutPacketTypeCode(SQLDef.KBS_SQLAUTOKEYS);  
    packet.packetPutLong(stmtHandle);
    packet.closePacket();
    KBBytePacketReader inPacket = sys.SendReceivePacket(packet, stmtHandle);
    int akCount = inPacket.packetGetInt();
    // The string after the count is read and discarded to keep the reader aligned with the key
    // entries.
    inPacket.packetGetString();
    KBSColumn[] akCol = new KBSColumn[akCount];
    String[] rowData = new String[akCount];
    for (int i = 0; i < akCount; i++)
    {
      akCol[i] = new KBSColumn();
      KBSColumn cm = akCol[i];
      inPacket.packetGetString();
      String akName = inPacket.packetGetString();
      String akTypeO = inPacket.packetGetString();
      inPacket.packetGetString();
      String akValue = inPacket.packetGetString();
      rowData[i] = akValue;
      cm.setColName(akName);
      // The server type is mapped to a JDBC type code given as text, which is then parsed as a
      // Short.
      String akType = SQLDataType.fromKBSTypeToJDBCType(akTypeO);
      cm.setColType(Short.valueOf(akType));
      cm.setColTypeName(SQLDataType.fromKBSTypeToJDBCTypeStr(akTypeO));
    }
    // The list holds one String[] per row, here exactly one.
    ArrayList lst = new ArrayList();
    lst.add(rowData);
    ResultSetMetaData rmd = new ResultSetMetaData(akCol);
    return new ResultSetInMemory(rmd, lst);
  }
  
  /**
   * Cancels on the server, then drops the cached columns and counts so metadata from the cancelled
   * run is not reused.
   */
  public int sqlCancel() throws IOException, KBSException
  {
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("sqlCancel");
    }
    KBBytePacket packet = new KBBytePacket();
    packet.openPacket();
    packet.packetPutPacketTypeCode(SQLDef.SQLCANCEL);  
    packet.packetPutLong(stmtHandle);
    packet.closePacket();
    sys.SendReceivePacket(packet, stmtHandle);
    cleanResultData();
    return 0;
  }
  
  /**
   * The same reset Close performs; -1 marks each count as unknown.
   */
  private void cleanResultData() {
    col = null;
    rowCount = -1;
    numberOfColumns = -1;
    numberOfResultSet = -1;
	}

	/**
	 * Executes the prepared statement without sending parameter data and returns the server's
	 * final return code, polling while it reports still executing.
	 */
	public int sqlExecuteOnce() throws IOException, KBSException
  {
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("sqlExecuteOnce");
    }
    KBBytePacket packet = new KBBytePacket();  
    packet.openPacket();
    packet.packetPutPacketTypeCode(SQLDef.SQLEXECUTE);  
    packet.packetPutLong(stmtHandle);
    packet.closePacket();
    KBBytePacketReader inPacket = sys.SendReceivePacket(packet, stmtHandle);
    // Return code 2 means the server is still working; the same request is sent again every second
    // until a different code comes back, or the thread is interrupted.
    while (inPacket.getReturnCode() == SQLDef.SQL_STILL_EXECUTING)
    {
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
    	  logger.log(Level.WARNING, "Exception", e);
    	  // Restores the interrupt status before throwing, so callers further up still see the
    	  // interrupt.
    	  Thread.currentThread().interrupt();
    	  throw new InterruptedIOException("Interrupted while the statement executes");
      }
      // The same execute packet is sent again to poll.
      inPacket = sys.SendReceivePacket(packet, stmtHandle);
    }
    // Only servers at RowCountInExecuteVer or later add the row count to the execute reply; for
    // older ones it is set to unknown.
    if (sys.getSVersion() >= Defines.RowCountInExecuteVer) {
      rowCount = inPacket.packetGetInt();
    } else {
      rowCount = -1;
    }
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("RowCount = " + rowCount);
    }
    return inPacket.getReturnCode();
  }
  
  /**
   * Executes and, if the first reply asks for data, streams the parameters through
   * KBSExecutePutData and returns that code without polling; otherwise it polls like
   * sqlExecuteOnce but leaves rowCount unchanged.
   */
  public int sqlExecuteOnceWithParameters(Hashtable paramTable)
    throws IOException, KBSException
  {
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("sqlExecuteOnceWithParameters");
    }
    KBBytePacket packet = new KBBytePacket();  
    packet.openPacket();
    packet.packetPutPacketTypeCode(SQLDef.SQLEXECUTE);  
    packet.packetPutLong(stmtHandle);
    packet.closePacket();
    KBBytePacketReader inPacket = sys.SendReceivePacket(packet, stmtHandle);
    
    int returnCode = inPacket.getReturnCode();
    if (inPacket.getReturnCode() == SQLDef.SQL_NEED_DATA)
    {
      return KBSExecutePutData(paramTable);
    }
    while (returnCode == SQLDef.SQL_STILL_EXECUTING)
    {
      try { Thread.sleep(1000L);
      } catch (InterruptedException e) {
    	  logger.log(Level.WARNING, "Exception", e);
    	  Thread.currentThread().interrupt();
    	  throw new InterruptedIOException("Interrupted while the statement executes");
      }
      inPacket = sys.SendReceivePacket(packet, stmtHandle);
      
      returnCode = inPacket.getReturnCode();
    }
    return returnCode;
  }
  
  /**
   * Fills col with one description per column, fetched in frames: each request names the 1-based
   * first column still missing, and the reply states how many descriptions follow, each a fixed
   * sequence of 18 fields read in this order. Returns 0 at once when the prepare reported no
   * columns.
   */
  public int KBSColAttributes() throws IOException, KBSException
  {
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("KBSColAttributes");
    }
    if (numberOfColumns == 0) {
      return 0;
    }
    // An array already allocated is reused and overwritten.
    if (col == null) {
      col = new KBSColumn[numberOfColumns];
    }
    int xcol = 0;
    while (xcol < numberOfColumns)
    {
      KBBytePacket packet = new KBBytePacket();
      packet.openPacket();
      packet.packetPutPacketTypeCode(SQLDef.KBSCOLATTRIBUTES);  
      packet.packetPutLong(stmtHandle);
      packet.packetPutShort(xcol + 1);
      packet.closePacket();
      KBBytePacketReader inPacket = sys.SendReceivePacket(packet, stmtHandle);
      short numCol = inPacket.packetGetShort();
      if (logger.isLoggable(Level.FINEST)) {
        logger.finest("Num Of Columns in this Frame: " + numCol);
      }
      // Example: 30 columns sent in frames of 20 and 10 give requests for column 1 then 21,
      // filling col[0..19] and then col[20..29].
      int startIndex = xcol;
      int endIndex = xcol + numCol;
      for (int s = startIndex; s < endIndex; s++)
      {
        xcol++;
        col[s] = new KBSColumn();
        KBSColumn cm = col[s];
        cm.setColName(inPacket.packetGetString());
        cm.setColType(inPacket.packetGetShort());
        cm.setColLength(inPacket.packetGetInt());
        cm.setColPrecision(inPacket.packetGetInt());
        cm.setColScale(inPacket.packetGetShort());
        cm.setColDisplaySize(inPacket.packetGetInt());
        cm.setColNullable(inPacket.packetGetShort());
        cm.setColUnsigned(inPacket.packetGetInt());
        cm.setColMoney(inPacket.packetGetInt());
        cm.setColUpdatable(inPacket.packetGetInt());
        cm.setColAutoIncrement(inPacket.packetGetInt());
        cm.setColCaseSensitive(inPacket.packetGetInt());
        cm.setColSearchable(inPacket.packetGetInt());
        cm.setColTypeName(inPacket.packetGetString());
        cm.setColTableName(inPacket.packetGetString());
        cm.setColOwnerName(inPacket.packetGetString());
        cm.setColQualifierName(inPacket.packetGetString());
        cm.setColLabel(inPacket.packetGetString());
        logger.finest("Column Num = " + s);
        logger.finest("cm=" + cm);
      }
      // An SQL_NO_DATA reply before every column has arrived ends the fetch with an IOException.
      if ((inPacket.getReturnCode() == SQLDef.SQL_NO_DATA) && (xcol < numberOfColumns)) {
        throw new IOException("Failed to get all Column Data");
      }
    }
    return 0;
  }
  /**
   * Reads only the first frame into col, starting at column 1, then sends three more requests
   * starting at columns 51, 101 and 151, whose replies are read only for their column counts,
   * which are logged.
   */
  public int KBSColAttributesOld() throws IOException, KBSException
  {
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("KBSColAttributes");
    }
    if (numberOfColumns == 0) {
      return 0;
    }
    if (col == null) {
      col = new KBSColumn[numberOfColumns];
    }
    int xcol = 1;
    KBBytePacket packet = new KBBytePacket();
    packet.openPacket();
    packet.packetPutPacketTypeCode(SQLDef.KBSCOLATTRIBUTES);  
    packet.packetPutLong(stmtHandle);
    packet.packetPutShort(xcol);
    packet.closePacket();
    KBBytePacketReader inPacket = sys.SendReceivePacket(packet, stmtHandle);
    short numCol = inPacket.packetGetShort();
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("Num Of Columns in this Frame: " + numCol);
    }
    for (short s = 0; s < numCol; s++) {
      col[s] = new KBSColumn();
      KBSColumn cm = col[s];
      cm.setColName(inPacket.packetGetString());
      cm.setColType(inPacket.packetGetShort());
      cm.setColLength(inPacket.packetGetInt());
      cm.setColPrecision(inPacket.packetGetInt());
      cm.setColScale(inPacket.packetGetShort());
      cm.setColDisplaySize(inPacket.packetGetInt());
      cm.setColNullable(inPacket.packetGetShort());
      cm.setColUnsigned(inPacket.packetGetInt());
      cm.setColMoney(inPacket.packetGetInt());
      cm.setColUnsigned(inPacket.packetGetInt());
      cm.setColAutoIncrement(inPacket.packetGetInt());
      cm.setColCaseSensitive(inPacket.packetGetInt());
      cm.setColSearchable(inPacket.packetGetInt());
      cm.setColTypeName(inPacket.packetGetString());
      cm.setColTableName(inPacket.packetGetString());
      cm.setColOwnerName(inPacket.packetGetString());
      cm.setColQualifierName(inPacket.packetGetString());
      cm.setColLabel(inPacket.packetGetString());
      logger.finest("Column Num = " + s);
      logger.finest("cm=" + cm);
    }
    packet = new KBBytePacket();
    packet.openPacket();
    packet.packetPutPacketTypeCode(SQLDef.KBSCOLATTRIBUTES);  
    packet.packetPutLong(stmtHandle);
    packet.packetPutShort(xcol + 50);
    packet.closePacket();
    inPacket = sys.SendReceivePacket(packet, stmtHandle);
    numCol = inPacket.packetGetShort();
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("Num Of Columns in this Frame: " + numCol);
    }
    packet = new KBBytePacket();
    packet.openPacket();
    packet.packetPutPacketTypeCode(SQLDef.KBSCOLATTRIBUTES);  
    packet.packetPutLong(stmtHandle);
    packet.packetPutShort(xcol + 100);
    packet.closePacket();
    inPacket = sys.SendReceivePacket(packet, stmtHandle);
    numCol = inPacket.packetGetShort();
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("Num Of Columns in this Frame: " + numCol);
    }
    packet = new KBBytePacket();
    packet.openPacket();
    packet.packetPutPacketTypeCode(SQLDef.KBSCOLATTRIBUTES);  
    packet.packetPutLong(stmtHandle);
    packet.packetPutShort(xcol + 150);
    packet.closePacket();
    inPacket = sys.SendReceivePacket(packet, stmtHandle);
    numCol = inPacket.packetGetShort();
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("Num Of Columns in this Frame: " + numCol);
    }
    return 0;
  }
  
  /**
   * Returns the field itself, not a copy; null until KBSColAttributes runs and after a reset.
   */
  public KBSColumn[] getKBSColumns() {
    return col;
  }
  
  /**
   * Requests a long column value named by column number and tokenID, sending bufSize and the
   * current frameSize; the whole reply is handed to KBSLongDataSegment to parse.
   */
  public KBSLongDataSegment KBSGetLongData(int colNum, String tokenID, int bufSize) throws IOException, KBSException
  {
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("KBSGetLongData");
    }
    KBBytePacket packet = new KBBytePacket();
    packet.openPacket();
    packet.packetPutPacketTypeCode(SQLDef.KBSGETLONGDATA);  
    packet.packetPutLong(stmtHandle);
    packet.packetPutLong(colNum);
    packet.packetPutString(tokenID);
    packet.packetPutLong(bufSize);
    packet.packetPutLong(frameSize);
    packet.closePacket();
    KBBytePacketReader inPacket = sys.SendReceivePacket(packet, stmtHandle);
    return new KBSLongDataSegment(inPacket);
  }
  
  /**
   * Requests the frame that starts at startingValue, sized by frameSize; RowsetFrame receives this
   * statement, the reply and the start value to read it.
   */
  public RowsetFrame KBSCacheRowsetFrame(int startingValue) throws IOException, KBSException
  {
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("KBSCacheRowsetFrame");
    }
    KBBytePacket packet = new KBBytePacket();
    packet.openPacket();
    packet.packetPutPacketTypeCode(SQLDef.KBS_ROWSETFRAME);  
    packet.packetPutLong(stmtHandle);
    packet.packetPutLong(startingValue);
    packet.packetPutLong(frameSize);
    packet.closePacket();
    KBBytePacketReader inPacket = sys.SendReceivePacket(packet, stmtHandle);
    return new RowsetFrame(this, inPacket, startingValue);
  }
  
  /**
   * At FINEST level only, logs a line of column names and then the next numOfValues strings from
   * the reader, col.length per line; at any other level the reader is not advanced at all.
   */
  private void printFrameSet(KBBytePacketReader inPacket, int numOfValues)
  {
    if (logger.isLoggable(Level.FINEST)) {
      if (col == null) {
        return;
      }
      String dl = " | ";
      String heading = "";
      for (int i = 0; i < col.length; i++)
        heading = heading + col[i].getColName() + dl;
      logger.finest(heading);
      
      String line = "";
      int CL = col.length;int C = 0;
      while (numOfValues > 0)
      {
        // C counts values on the current line; the loop ends at the row's end or when values run
        // out, so a short last row is still logged.
        for (; (C < CL) && (numOfValues > 0); numOfValues--)
        {
          C++;
          line = line + inPacket.packetGetString() + dl;
        }
        C = 0;
        logger.finest(line);
        line = "";
      }
    }
  }
  public boolean isClosedFlag() {
		return closedFlag;
	}

	public int getFrameSize() {
		return frameSize;
	}
	/**
	 * Read at send time by KBSCacheRowsetFrame and KBSGetLongData, so a change applies from the
	 * next request.
	 */
	public void setFrameSize(int frameSize) {
		this.frameSize = frameSize;
	}
}

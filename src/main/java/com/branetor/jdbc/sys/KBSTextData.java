/*
 * Holds one text column value that arrives as a token and, if it is too large for one reply, in
 * further segments fetched through the owning KBSStatement. The constructor parses the token's
 * colon-separated parts: a token ID, the total size, the length of the data carried now, and
 * optionally that data. getTextData then requests segments by column number, token ID and total
 * size until the buffer reaches totalSize or the server answers SQL_NO_DATA.
 */
package com.branetor.jdbc.sys;

import com.branetor.jdbc.util.KBSStringTokenizer;
import com.branetor.jdbc.util.Msg;

import java.io.IOException;
import java.sql.SQLException;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Text column data, fetched from the server in segments until complete.
 */
public class KBSTextData {

    /**
     * Logger for this class
     */
    private static final Logger logger = Logger.getLogger( KBSTextData.class.getName() );

    private String tokenID = "-1";
    private int totalSize = 0;
    private int inBufSize = 0;
    private StringBuffer buffer;
    private KBSStatement kbsStmt;
    private boolean dataComplete;
    private int lastReturnCode = 0;
    static final char dlim = ':';
    private int columnNumber;

    public KBSTextData(int colNum, String token, KBSStatement stmt)
            throws SQLException {
        columnNumber = colNum;
        kbsStmt = stmt;
        if (logger.isLoggable(Level.FINEST)) logger.finest("token = " + token);
        try {
            KBSStringTokenizer stz = new KBSStringTokenizer(token, dlim);
            String tkn = stz.nextToken();
            tokenID = tkn;
            tkn = stz.nextToken();
            totalSize = Integer.parseInt(tkn);
            // The buffer is presized to the declared total length.
            buffer = new StringBuffer(totalSize);
            tkn = stz.nextToken(); // currentSegmentDataLen
            int currentSegmentDataLen = Integer.parseInt(tkn);
            if (stz.hasMoreTokens()) {
                tkn = stz.getData();
                addToBuf(tkn);
            }
            // Also marks completion when the token says the current segment is the whole value, so
            // a token with total 0 and length 0 gives an empty string with no fetch.
            if (currentSegmentDataLen == totalSize) {
                dataComplete = true;
            }
        } catch (NoSuchElementException ne) {
            throw new SQLException(ne.getMessage());
        } catch (NumberFormatException fe) {
            throw new SQLException(fe.getMessage());
        }

    }

    private void addToBuf(String buf) {
        buffer.append(buf);
        inBufSize += buf.length();
        // The >= test ends the loop even if segments overshoot totalSize.
        if (inBufSize >= totalSize) {
            dataComplete = true;
        }
    }

    private boolean isDataComplete() {
        if (dataComplete) {
            return true;
        }
        // SQL_NO_DATA from the last fetch ends the loop even if fewer than totalSize characters
        // arrived.
        if (lastReturnCode == SQLDef.SQL_NO_DATA) {
            return true;
        } else {
            return false;
        }
    }

    private void getNextDataSegment()
            throws IOException, SQLException {
        try {
            KBSLongDataSegment segment = kbsStmt.KBSGetLongData(columnNumber, tokenID, totalSize);
            lastReturnCode = segment.getReturnCode();
            addToBuf(segment.getFrameOfSegments());
        } catch (IOException ioe) {
            throw new IOException(ioe.getMessage());
        } catch (KBSException kbe) {
            // Server-side failures become SQLException, prefixed with the KBSServerSideError
            // message.
            throw new SQLException(Msg.KBSServerSideError + kbe.getMessage());
        }
    }

    public String getTextData()
            throws IOException, SQLException {
        if (buffer != null) {
            while (!(isDataComplete())) {
                //loop until all data has been received
                getNextDataSegment();
            }
            return buffer.toString();
        }
        return null;
    }
}

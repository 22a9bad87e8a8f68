/*
 * Reads row data from a reply packet holding a flat run of column values and hands out rows of
 * col.length strings. A row can straddle two frames: the leftover values at the end of one frame
 * are read, the next frame is fetched through stmt.KBSCacheRowsetFrame, its packet and counts are
 * copied into this object, and the row is completed from the new packet. Row numbers keep counting
 * across frames; rowCounter holds the number of the next row to be returned.
 */
package com.branetor.jdbc.sys;

import com.branetor.jdbc.net.KBBytePacketReader;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RowsetFrame {

    /**
     * Logger for this class
     */
    private static final Logger logger = Logger.getLogger( RowsetFrame.class.getName() );

    private int returnCode = -1;

    private int numOfValues = -1;

    private int startIndexOfValue = -1;

    private int endIndexOfValue = -1;

    private int numOfRows = -1;

    private int startRowNum;

    private int endRowNum;

    private int rowCounter;

    private KBBytePacketReader InPacket = null;

    private KBSStatement stmt;

    private KBSColumn col[];

    private String partialRowData[];

    private int partialRowNumOfValues;

    /**
     * Example: 3 columns and 7 values starting at value 1 give endIndexOfValue 7, numOfRows 2,
     * endRowNum 2 and partialRowNumOfValues 1.
     */
    public RowsetFrame(KBSStatement stmt, KBBytePacketReader packet, int startValue) {
        this.stmt = stmt;
        InPacket = packet;
        returnCode = InPacket.getReturnCode();
        numOfValues = InPacket.packetGetShort();
        if (logger.isLoggable(Level.FINEST)) logger.finest("numOfValues = " + numOfValues);
        startIndexOfValue = startValue;
        if (logger.isLoggable(Level.FINEST)) logger.finest("startIndexOfValue = " + startIndexOfValue);
        endIndexOfValue = startValue + numOfValues - 1;
        if (logger.isLoggable(Level.FINEST)) logger.finest("endIndexOfValue = " + endIndexOfValue);
        col = stmt.getKBSColumns();
        startRowNum = 1;
        if (logger.isLoggable(Level.FINEST)) logger.finest("startRowNum = " + startRowNum);
        numOfRows = numOfValues / col.length;
        if (logger.isLoggable(Level.FINEST)) logger.finest("numOfRows = " + numOfRows);
        endRowNum = startRowNum + numOfRows - 1;
        if (logger.isLoggable(Level.FINEST)) logger.finest("endRowNum = " + endRowNum);
        rowCounter = startRowNum;
        partialRowNumOfValues = numOfValues % col.length;
        if (logger.isLoggable(Level.FINEST)) logger.finest("partialRowNumOfValues = " + partialRowNumOfValues);
    }

    /**
     * SQL_NO_DATA on the frame's reply marks it as the result set's final frame.
     */
    public boolean isThisLastFrame() {
        if (returnCode == SQLDef.SQL_NO_DATA) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRcOnLastRow() {
        if (rowCounter == endRowNum) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRcOnLastRowOfResultSet() {
        if (isThisLastFrame() && isRcOnLastRow()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRcAfterLastRowOfResultSet() {
        if (isThisLastFrame()
                && rowCounter == (endRowNum + 1)) {
            return true;
        } else {
            return false;
        }
    }

    public void close() {
        col = null;
        InPacket = null;
        stmt = null;
    }

    /**
     * Returns null once the final frame has no rows left.
     */
    public String[] getNextRow()
            throws IOException, KBSException {
        if (rowCounter <= endRowNum) {
            rowCounter++;
            String rowStr[] = new String[col.length];
            for (int i = 0; i < col.length; i++) {
                rowStr[i] = InPacket.packetGetString();
            }

            return rowStr;
        } else {
            // The leftover values are read before the fetch, because the new frame's packet
            // replaces InPacket.
            if (!isThisLastFrame()) {
                rowCounter++;
                String rowStr[] = new String[col.length];
                for (int i = 0; i < partialRowNumOfValues; i++) {
                    rowStr[i] = InPacket.packetGetString();
                }

                int sval = endIndexOfValue + 1;
                if (logger.isLoggable(Level.FINEST)) logger.finest("Getting New RowsetFrame, starting value : " + sval);
                // The fetched frame's constructor has already read its value count, so the shared
                // reader is positioned at its first value; its own row numbers, counted from 1,
                // are discarded and recomputed here.
                RowsetFrame rf = stmt.KBSCacheRowsetFrame(sval);
                InPacket = rf.getInPacket();
                returnCode = rf.getReturnCode();
                numOfValues = rf.getNumOfValues();
                startIndexOfValue = rf.getStartIndexOfValue();
                endIndexOfValue = rf.getEndIndexOfValue();

                startRowNum = rowCounter;
                if (logger.isLoggable(Level.FINEST)) logger.finest("startRowNum = " + startRowNum);
                numOfRows = (partialRowNumOfValues + numOfValues) / col.length;
                if (logger.isLoggable(Level.FINEST)) logger.finest("numOfRows = " + numOfRows);
                // The -2 covers the straddling row, already counted in rowCounter. Continuing the
                // example: on the third call rowCounter becomes 4, and a new frame of 8 values
                // gives numOfRows (1+8)/3 = 3 and endRowNum 5, so the straddling row 3 is returned
                // now and rows 4 and 5 follow.
                endRowNum = startRowNum + numOfRows - 2;
                if (logger.isLoggable(Level.FINEST)) logger.finest("endRowNum = " + endRowNum);

                for (int i = partialRowNumOfValues; i < col.length; i++) {
                    rowStr[i] = InPacket.packetGetString();
                }
                // In the example (1+8)%3 = 0, so no values are left over for the next frame.
                partialRowNumOfValues = (partialRowNumOfValues + numOfValues) % col.length;
                if (logger.isLoggable(Level.FINEST)) logger.finest("partialRowNumOfValues = " + partialRowNumOfValues);

                return rowStr;
            } else {
                return null;
            }

        }
    }

    public int getNumOfValues() {
        return numOfValues;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public int getRowCounter() {
        return rowCounter;
    }

    public int getStartRowNum() {
        return startRowNum;
    }

    public KBSColumn[] getKBSColumn() {
        return col;
    }

    public int getEndRowNum() {
        return endRowNum;
    }

    public KBBytePacketReader getInPacket() {
        return InPacket;
    }

    public int getNumOfRows() {
        return numOfRows;
    }

    public int getEndIndexOfValue() {
        return endIndexOfValue;
    }

    public int getStartIndexOfValue() {
        return startIndexOfValue;
    }
}

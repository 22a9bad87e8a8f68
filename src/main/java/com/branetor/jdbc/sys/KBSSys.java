/*
 * Holds one client connection to the database server: a KBNet link plus the server-issued
 * remoteHandle that every later request carries. connect opens the link, sends the user ID,
 * encrypted password and application name, and keeps the handle from the reply. disconnect sends a
 * disconnect request, closes the link and clears both fields. The SQL* request methods go through
 * SendReceivePacket, which checks that the reply's type code matches the request and, on
 * SQL_ERROR, fetches the chain of server error records before throwing. Error records are fetched
 * straight over kbNet, not through SendReceivePacket.
 */
package com.branetor.jdbc.sys;

import com.branetor.jdbc.net.KBBytePacket;
import com.branetor.jdbc.net.KBBytePacketReader;
import com.branetor.jdbc.net.KBNet;
import com.branetor.jdbc.net.SQLVersion;
import com.branetor.jdbc.util.KBSEncrypt;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KBSSys {

    /**
     * Logger for this class
     */
    private static final Logger logger = Logger.getLogger( KBSSys.class.getName() );

    /**
     * Null before the first connect and after disconnect; connect replaces any earlier link.
     */
    KBNet kbNet;
    /**
     * Server-issued connection handle, sent in each request after connect; a value of zero or less
     * makes isClosed and checkConnection treat the connection as gone.
     */
    long remoteHandle;

    public KBSSys() {

    }

    /**
     * The null checks run before any network work, so a rejected call leaves an existing link
     * untouched.
     */
    public int connect(String uid, String pwd, String host, int port, String appName)
            throws SocketException, IOException {

        if (logger.isLoggable(Level.FINEST)) {

            logger.finest("Connect: " + uid + " , "
                    + "****" + " , " + host + " , "
                    + port);
        }
        if (uid == null) {
            throw new IOException("User ID is null");
        }
        if (pwd == null) {
            throw new IOException("Password is null");
        }
        if (host == null) {
            throw new IOException("Host is null");
        }

        KBBytePacket packet;
        // Reconnecting on the same object closes the old link first, without a disconnect
        // exchange.
        if (kbNet != null) {// previous connection
            kbNet.close();
        }
        kbNet = new KBNet(uid, pwd, host, port, appName);
        kbNet.connect();

        // Only the encrypted password goes on the wire, followed by the encryption type from
        // getEncryptType.
        byte[] ePwd = KBSEncrypt.kbsEncript(pwd.getBytes());

        packet = new KBBytePacket();
        packet.openPacket();
        // The request code is written with packetPutShort and sent directly on kbNet, so no
        // type-code match check applies to this reply.
        packet.packetPutShort(SQLDef.SQLCONNECT);// connect request
        packet.packetPutString("NULL");
        packet.packetPutString(uid);
        packet.packetPutString(ePwd);
        packet.packetPutShort(KBSEncrypt.getEncryptType());
        packet.packetPutString(appName);
        packet.closePacket();
        kbNet.kbNetSend(packet);

        KBBytePacketReader inPacket = kbNet.kbNetReceivePacket();

        // packetTypeCode
        int packetTypeCode = inPacket.packetGetInt();
        if (logger.isLoggable(Level.FINEST)) logger.finest("packetTypeCode = " + packetTypeCode);

        // return Code
        int returnCode = inPacket.packetGetInt();
        if (logger.isLoggable(Level.FINEST)) logger.finest("returnCode = " + returnCode);

        // Returned information
        // Get remote Handle
        long handle = inPacket.packetGetLong();
        if (logger.isLoggable(Level.FINEST)) logger.finest("handle = " + handle);
        // Stored before the return code is checked, so the disconnect on SQL_ERROR below sends the
        // handle the server just issued.
        remoteHandle = handle;

        // Any non-success code fetches an error record, but only SQL_ERROR disconnects and throws;
        // any other non-success code is returned to the caller with the connection kept.
        if (returnCode != SQLDef.SQL_SUCCESS) {
            if (logger.isLoggable(Level.FINEST)) logger.finest("Get server error messages");
            KBSServerError parentSErr = new KBSServerError();
            // Uses the single-record overload with statement handle 0, so only the first server
            // error record reaches the message, unlike kbsGetServerError(long), which follows the
            // chain.
            kbsGetServerError(0L, parentSErr);
            if (returnCode == SQLDef.SQL_ERROR) {
                if (logger.isLoggable(Level.FINEST)) logger.finest("Disconnect and throw exception");
                // disconnect nulls kbNet and zeroes remoteHandle before the exception is thrown.
                disconnect();
                throw new IOException(KBSException.ServerReturnCodeError + " : " +
                        parentSErr.getErrorString());
            }
        }

        return returnCode;
    }

    /**
     * Passes statement handle 0, so any server error is fetched at connection level.
     */
    public synchronized KBBytePacketReader SendReceivePacket(KBBytePacket packet)
            throws KBSException, SocketException, IOException {
        return SendReceivePacket(packet, 0L);
    }

    /**
     * Synchronized so one thread's request and reply pair cannot interleave with another's on the
     * shared link. The two header ints are read here and stored on the reader, leaving it
     * positioned at the payload for the caller.
     */
    public synchronized KBBytePacketReader SendReceivePacket(KBBytePacket packet, long StmtHandle)
            throws KBSException, SocketException, IOException {
        if (logger.isLoggable(Level.FINEST)) logger.finest("SendReceivePacket");

        kbNet.kbNetSend(packet);
        KBBytePacketReader inPacket = kbNet.kbNetReceivePacket();

        int packetTypeCodeIn = inPacket.packetGetInt();
        if (logger.isLoggable(Level.FINEST)) logger.finest("packetTypeCode Received = " + packetTypeCodeIn);
        inPacket.setPacketTypeCode(packetTypeCodeIn);

        // return Code
        int returnCode = inPacket.packetGetInt();
        if (logger.isLoggable(Level.FINEST)) logger.finest("returnCode Received = " + returnCode);
        inPacket.setReturnCode(returnCode);

        // Checked only after both header ints are read; a mismatch throws without fetching server
        // errors, even if returnCode is SQL_ERROR.
        if (packet.getPacketTypeCode() != packetTypeCodeIn) {
            throw new KBSException(KBSException.PacketTypeCodeMismatch);
        }

        // Only SQL_ERROR throws; other codes, SQL_NO_DATA among them, return the reader with the
        // code set for the caller to inspect.
        if (returnCode == SQLDef.SQL_ERROR) {
            if (logger.isLoggable(Level.FINEST)) logger.finest("should get server error, and throw an KBSException Now!");
            // Runs while this method still holds the lock, so the error exchange follows the
            // failed reply on the link.
            KBSServerError sErr = kbsGetServerError(StmtHandle);
            throw new KBSException(KBSException.ServerReturnCodeError + " : " +
                    sErr.getErrorString());

        }
        return inPacket;
    }

    public synchronized int disconnect() throws SocketException, IOException {
        if (logger.isLoggable(Level.FINEST)) logger.finest("disconnect");
        // With no link there is no network traffic and 0 is returned, so calling disconnect twice
        // is harmless.
        if (kbNet == null) {
            if (logger.isLoggable(Level.FINEST)) logger.finest("kbNet is null, already disconnected!");
            remoteHandle = 0;
            return 0;
        }

        int returnCode = 0;
        // Any failure in the exchange is logged and swallowed so the link is still closed and the
        // state cleared below; returnCode stays 0 unless it was read before the failure.
        try {
            KBBytePacket packet = new KBBytePacket();
            packet.openPacket();
            packet.packetPutShort(SQLDef.SQLDISCONNECT);// disconnect request
            packet.packetPutLong(remoteHandle);
            packet.closePacket();

            kbNet.kbNetSend(packet);

            KBBytePacketReader inPacket = kbNet.kbNetReceivePacket();

            // packetTypeCode
            int packetTypeCode = inPacket.packetGetInt();
            if (logger.isLoggable(Level.FINEST)) logger.finest("packetTypeCode = " + packetTypeCode);

            // return Code
            returnCode = inPacket.packetGetInt();
            if (logger.isLoggable(Level.FINEST)) logger.finest("returnCode = " + returnCode);

        } catch (Exception e) {
            logger.warning("Exception during KBSSys: disconnect : " + e);
        }

        // With kbNet null and remoteHandle 0, isClosed and checkConnection report the connection
        // gone.
        kbNet.close();
        kbNet = null;
        remoteHandle = 0;
        return returnCode;
    }

    /**
     * Closes the link without the disconnect exchange, for a link that has failed.
     */
    public void close() {
        // kbNet and remoteHandle are left as they are.
        if (kbNet != null) {
            kbNet.close();
        }
    }

    /**
     * The reply payload is one string holding the value, whatever the attribute's type.
     */
    public String SQLGetConnectAttr(int attribute)
            throws IOException, KBSException {
        if (logger.isLoggable(Level.FINEST)) logger.finest("SQLGetConnectAttr");

        KBBytePacket packet = new KBBytePacket();
        /* Open Packet & Packet Type Code*/
        packet.openPacket();
        // packetPutPacketTypeCode is the form used by every request sent through
        // SendReceivePacket, which compares the reply's code with packet.getPacketTypeCode().
        packet.packetPutPacketTypeCode(SQLDef.SQLGETCONNECTOPTION);
        packet.packetPutLong(remoteHandle);
        packet.packetPutShort(attribute);
        packet.closePacket();

        KBBytePacketReader inPacket = SendReceivePacket(packet);

        //return
        return inPacket.packetGetString();
    }

    /**
     * The value always arrives as a string. Options that are not string-valued are parsed to a
     * long, so a non-numeric or null value throws NumberFormatException before anything is sent.
     * The result is always 0; failure is reported only by exception.
     */
    public int SQLSetConnectAttr(int attribute, String value)
            throws IOException, KBSException {
        if (logger.isLoggable(Level.FINEST)) logger.finest("SQLSetConnectAttr");

        KBBytePacket packet = new KBBytePacket();

        packet.openPacket();
        packet.packetPutPacketTypeCode(SQLDef.SQLSETCONNECTOPTION);
        packet.packetPutLong(remoteHandle);
        packet.packetPutShort(attribute);

        if (IsConnectOptionAString(attribute))
            packet.packetPutString(value);
        else
            packet.packetPutLong(Long.parseLong(value));

        packet.closePacket();

        SendReceivePacket(packet);

        return 0;
    }

    /**
     * Only these two options travel as strings; every other option is sent as a long.
     */
    private boolean IsConnectOptionAString(int fConnectOption) {
        switch (fConnectOption) {
            case SQLDef.SQL_OPT_TRACEFILE:
            case SQLDef.SQL_CURRENT_QUALIFIER:
                return (true);
            default:
                return (false);
        }
    }

    /**
     * CompletionType is sent unchecked as a short; any reply other than SQL_ERROR returns 0.
     */
    public int SQLEndTran(int CompletionType)
            throws IOException, KBSException {
        if (logger.isLoggable(Level.FINEST)) logger.finest("SQLEndTran");

        KBBytePacket packet = new KBBytePacket();

        packet.openPacket();
        packet.packetPutPacketTypeCode(SQLDef.SQLTRANSACT);
        packet.packetPutLong(remoteHandle);
        packet.packetPutShort(CompletionType);
        packet.closePacket();

        SendReceivePacket(packet);

        return 0;
    }


    /**
     * Sends the SQL in pieces sized under the server's string limit, then joins the translated
     * pieces from the reply into one string.
     */
    public String SQLNativeSql(String sql)
            throws IOException, KBSException {
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("SQLNativeSql");
            logger.finest("sql="+sql);
        }

        int amountMax = 0;
        int lineMax = 0;
        int cbSqlStrIn = 0;

        // The cast truncates; for a limit of 1000, amountMax would be 850.
        amountMax=(int)(KBDef.KBS_MAX_M_STRING * 0.85);
        cbSqlStrIn = sql.length();

        // An estimate of the pieces; splitting early at a space or comma can need more, so pieces
        // are cut until the whole SQL is taken, and then counted.
        lineMax = (sql.length() / amountMax) + 1;
        if (logger.isLoggable(Level.FINEST)) logger.finest("lineMax="+lineMax);

        KBBytePacket packet = new KBBytePacket();

        /* Open Packet & Packet Type Code*/
        packet.openPacket();
        packet.packetPutPacketTypeCode(SQLDef.SQLNATIVESQL);
        packet.packetPutLong(remoteHandle);

        ArrayList<String> pieces = new ArrayList<String>();
        String sqlStr = null;
        int i = 0;
        int szSqlStrIn = 0;
        int amountToSend = 0;
        while (lineMax > 0 || cbSqlStrIn > 0) {
            lineMax--;

            amountToSend = 0;

            // Split long SQL into pieces, preferably after a space, else after a comma,
            // else at the maximum piece length.
            if (cbSqlStrIn > amountMax) {

                // Scans back from offset amountMax of the remaining text; ++i makes the piece end
                // with the space itself. With amountMax 10 and the last space at offset 6, the
                // piece is 7 characters.
                for (i = amountMax; i > 0; i--) {
                    if (sql.charAt(szSqlStrIn + i) == ' ') {
                        amountToSend = ++i;
                        break;
                    }
                }

                if (amountToSend == 0) {

                    for (i = amountMax; i > 0; i--) {
                        if (sql.charAt(szSqlStrIn + i) == ',') {
                            amountToSend = ++i;
                            break;
                        }
                    }
                }
                // With no space or comma found, the cut falls at exactly amountMax characters,
                // possibly mid-word.
                if (amountToSend == 0) {
                    amountToSend = amountMax;
                }
            } else {
                amountToSend = cbSqlStrIn;
            }

            // szSqlStrIn is the start of the unsent text and cbSqlStrIn its length; both move by
            // amountToSend below.
            sqlStr = sql.substring(szSqlStrIn, szSqlStrIn + amountToSend);

            if (logger.isLoggable(Level.FINEST)) logger.finest("sqlStr="+sqlStr);

            pieces.add(sqlStr);

            cbSqlStrIn -= amountToSend;
            szSqlStrIn += amountToSend;
        }
        // The piece count is sent as a long, taken from the list rather than from lineMax.
        packet.packetPutLong(pieces.size());
        for (String piece : pieces)
            packet.packetPutString(piece);

        packet.closePacket();

        KBBytePacketReader inPacket = SendReceivePacket(packet);
        // The reply's piece count is a short and reuses lineMax; a count of 0 or less yields an
        // empty string.
        lineMax = inPacket.packetGetShort();
        if (logger.isLoggable(Level.FINEST)) logger.finest("lineMax="+lineMax);
        String sqlOut="";
        while(lineMax>0) {
            lineMax--;
            sqlOut+=inPacket.packetGetString();
        }
        if (logger.isLoggable(Level.FINEST)) logger.finest("sqlOut="+sqlOut);
        return sqlOut;
    }

    /**
     * Builds a linked chain: the first record is the head, and each further record, fetched while
     * the previous one reports moreDataAtServer, becomes that record's child.
     */
    public KBSServerError kbsGetServerError(long stmtHandle)
            throws SocketException, IOException {

        KBSServerError sErr = new KBSServerError();
        KBSServerError parentSErr = sErr;
        KBSServerError childSErr;

        kbsGetServerError(stmtHandle, sErr);
        while (sErr.moreDataAtServer()) {
            childSErr = new KBSServerError();
            kbsGetServerError(stmtHandle, childSErr);
            sErr.setChildError(childSErr);
            sErr = childSErr;
        }
        return parentSErr;
    }

    /**
     * Sent directly on kbNet rather than through SendReceivePacket, so an error reply here cannot
     * trigger another error fetch. The three strings are read in the order SQLState, native error,
     * native data.
     */
    private String kbsGetServerError(long stmtHandle, KBSServerError sErr)
            throws SocketException, IOException {

        if (logger.isLoggable(Level.FINEST)) logger.finest("kbsGetServerError");

        KBBytePacket packet = new KBBytePacket();
        packet.openPacket();
        packet.packetPutShort(SQLDef.SQLERROR);// server error request
        packet.packetPutLong(remoteHandle);
        packet.packetPutLong(stmtHandle);
        packet.closePacket();

        kbNet.kbNetSend(packet);

        KBBytePacketReader inPacket = kbNet.kbNetReceivePacket();

        // packetTypeCode
        int packetTypeCode = inPacket.packetGetInt();
        if (logger.isLoggable(Level.FINEST)) logger.finest("packetTypeCode = " + packetTypeCode);

        // return Code
        int returnCode = inPacket.packetGetInt();
        if (logger.isLoggable(Level.FINEST)) logger.finest("returnCode = " + returnCode);

        sErr.setReturnCode(returnCode);

        String sqlState = inPacket.packetGetString();
        sErr.setSqlState(sqlState);

        String nativeError = inPacket.packetGetString();
        sErr.setNativeError(nativeError);

        String nativeData = inPacket.packetGetString();
        sErr.setNativeData(nativeData);

        String str = "{SQLState=" + sqlState + "} {NativeError=" + nativeError + "} {NativeData=" + nativeData + "}";
        if (logger.isLoggable(Level.FINEST)) logger.finest(str);
        return str;
    }

    public boolean checkConnection()
            throws IOException {
        // remoteHandle is tested first: before connect and after disconnect it is 0, so the
        // short-circuit keeps isConnected from being called on a null kbNet.
        if (remoteHandle <= 0 || !kbNet.isConnected()) {
            throw new IOException("Connection not valid");
        }
        return true;
    }

    public boolean isOpen() {
        return !isClosed();
    }

    public boolean isClosed() {
        // Same test as checkConnection, returned as a flag instead of thrown.
        if ((remoteHandle <= 0) || (!kbNet.isConnected())) {
            return true;
        } else {
            return false;
        }
    }

    public KBSStatement createNewStatement()
            throws IOException {
        // The statement is tied to this connection, which must be open when it is created.
        checkConnection();
        return new KBSStatement(this);
    }

    /**
     * @return Returns the sqlVersion.
     */
    public SQLVersion getSqlVersion() {
        // This and the timeout methods delegate to kbNet, so they need a prior connect.
        return kbNet.getSqlVersion();
    }

    public int getSVersion() {
        return kbNet.getSVersion();
    }

    /*
     *  set/get timeout, pass through kbNet.
     */
    public void setNetworkTimeout(int milliseconds)
            throws SocketException {
        kbNet.setNetworkTimeout(milliseconds);

    }

    public int getNetworkTimeout()
            throws SocketException {
        return (kbNet.getNetworkTimeout());
    }

}

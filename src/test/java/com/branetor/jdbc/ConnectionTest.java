/*
 * Exercises the driver's connection path against the in-memory test server: DriverManager logins
 * that succeed, are refused or are redirected, and a failed exchange. It also covers transaction
 * control, connection settings, nativeSQL, trace logging to a file and the driver's URL parsing.
 * Every test except the raw-socket one and the URL rules connects through the shared server that
 * StandIn starts for this class.
 */
package com.branetor.jdbc;

import com.branetor.jdbc.util.Msg;
import com.branetor.jdbc.util.U;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Inherits the class-wide server with the single user alice/secret, so every connect() here logs
 * in as alice.
 */
class ConnectionTest extends StandIn {

    @Test
    void connectsThroughDriverManagerAndCloses() throws Exception {
        Connection con = connect();
        // DriverManager hands back a java.sql.Connection; this checks that it is the driver's own
        // class rather than one from another registered driver.
        assertTrue(con instanceof com.branetor.jdbc.Connection);
        assertFalse(con.isClosed());
        con.close();
        assertTrue(con.isClosed());
    }

    @Test
    void aWrongPasswordIsRefused() {
        // The user exists but the password differs, so the login is refused.
        SQLException e = assertThrows(SQLException.class,
                () -> DriverManager.getConnection(url(server), "alice", "wrong"));
        // The refusal message carries both the driver's connect-failure text and the server's
        // SQLState in the form {SQLState=...}.
        assertTrue(e.getMessage().contains(Msg.FailedToConnect), e.getMessage());
        assertTrue(e.getMessage().contains("{SQLState=28000}"), e.getMessage());
    }

    @Test
    void theExchangeRedirectsToAnotherPortAndRunsOutOfPorts() throws Exception {
        // A server started with maxConnections 1 answers on its first port only by redirecting to
        // a second one. The first login is redirected and counted there, so open is 1. While that
        // connection is still held, the second login sees open >= 1 and gets the "no more ports"
        // answer.
        try (var redirecting = start(600, 1);
             Connection con = DriverManager.getConnection(url(redirecting), "alice", "secret")) {
            assertFalse(con.isClosed());
            SQLException e = assertThrows(SQLException.class,
                    () -> DriverManager.getConnection(url(redirecting), "alice", "secret"));
            assertTrue(e.getMessage().contains("no more ports"), e.getMessage());
        }
    }

    @Test
    void aFailedExchangeClosesTheSocket() throws Exception {
        // A bare listener on a free loopback port plays the server side of one exchange, so the
        // test controls exactly what the driver receives.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Integer> afterReply = CompletableFuture.supplyAsync(() -> {
                try (Socket s = listener.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    // Consumes the driver's opening request, which is a 16-bit length followed by
                    // that many bytes.
                    in.readFully(new byte[in.readUnsignedShort()]);
                    // Sends a fixed reply after which the driver cannot complete the connection.
                    s.getOutputStream().write(new byte[] {0, 5, 0, 3, '1', ';', '2'});
                    // Bounds the wait for the driver's next move. A timeout raises IOException and
                    // yields -2, which makes the test fail instead of hang.
                    s.setSoTimeout(5000);
                    // Returns -1 only if the driver closed its end of the socket after the failed
                    // exchange.
                    return in.read();
                } catch (IOException e) {
                    return -2;
                }
            });
            assertThrows(SQLException.class, () -> DriverManager.getConnection(
                    "jdbc:kbsjdbc://127.0.0.1:" + listener.getLocalPort(), "alice", "secret"));
            assertEquals(-1, afterReply.get());
        }
    }

    @Test
    void rollbackLosesARowAndCommitKeepsOne() throws Exception {
        // The table is created while auto-commit is still on, so the rollback below cannot undo
        // it.
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("CREATE TABLE tx(id INT)");
            con.setAutoCommit(false);
            assertFalse(con.getAutoCommit());
            st.executeUpdate("INSERT INTO tx VALUES (1)");
            // Discards row 1. Row 2 is inserted in a new transaction and committed.
            con.rollback();
            st.executeUpdate("INSERT INTO tx VALUES (2)");
            con.commit();
            // A second login gets a server session of its own, so it sees only committed data:
            // exactly one row, holding 2.
            try (Connection other = connect()) {
                ResultSet rs = other.createStatement().executeQuery("SELECT id FROM tx");
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void settingsReadBackWhatWasSet() throws Exception {
        try (Connection con = connect()) {
            // Each setter is followed by its getter, so any setting the connection fails to store
            // shows up at once.
            con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            assertEquals(Connection.TRANSACTION_SERIALIZABLE, con.getTransactionIsolation());
            con.setCatalog("SALES");
            assertEquals("SALES", con.getCatalog());
            con.setReadOnly(true);
            assertTrue(con.isReadOnly());
            con.setReadOnly(false);
            assertFalse(con.isReadOnly());
            // 3 matches none of the JDBC isolation constants (0, 1, 2, 4, 8), so it is refused
            // with the driver's fixed message.
            SQLException e = assertThrows(SQLException.class, () -> con.setTransactionIsolation(3));
            assertEquals(Msg.IllegalIsolationLevel, e.getMessage());
        }
    }

    @Test
    void nativeSQLTranslatesAnEscape() throws Exception {
        try (Connection con = connect()) {
            // The {fn ...} escape must lose its braces and keep the function call inside.
            String sql = con.nativeSQL("SELECT {fn UCASE('a')}");
            assertFalse(sql.contains("{"), sql);
            assertTrue(sql.contains("UCASE('a')"), sql);
            // Cut early after "SELECT ", this needs one piece more than its length alone gives.
            String longSql = "SELECT '" + "a".repeat(54990) + "'";
            assertEquals(longSql, con.nativeSQL(longSql));
        }
    }

    @Test
    void debugWritesATraceLineIntoTheLogFile(@TempDir Path dir) throws Exception {
        // TempDir gives a fresh directory that is removed after the test, so the log file never
        // outlives it.
        Path log = dir.resolve("trace.txt");
        // debug, logtofile and logfilename are read from the query part of the URL. The connection
        // itself must write a trace line naming the driver's Connection class before the assertion
        // reads the file.
        try (Connection con = DriverManager.getConnection(url(server) + "?debug=true&logtofile=true&logfilename="
                + log, "alice", "secret")) {
            assertTrue(Files.readString(log).contains("KBSTrace [D] com.branetor.jdbc.Connection"));
        } finally {
            U.setDebugTraceOn(false);
            U.setLogToFile(false);
        }
    }

    @Test
    void urlRules() throws Exception {
        KBSDriver driver = new KBSDriver();
        // The prefix is matched without regard to case, and any other subprotocol is rejected.
        assertTrue(driver.acceptsURL("JDBC:KBSJDBC://db:1"));
        assertFalse(driver.acceptsURL("jdbc:other://db:1"));

        // Host and port come back as strings in the Properties.
        Properties p = driver.parseURL("jdbc:kbsjdbc://db:7002", null);
        assertEquals("db", p.getProperty("host"));
        assertEquals("7002", p.getProperty("port"));

        // With no port in the URL, port(p) falls back to 7001.
        p = driver.parseURL("jdbc:kbsjdbc://dbhost?user=a", null);
        assertEquals("dbhost", p.getProperty("host"));
        assertEquals(7001, driver.port(p));

        // The brackets around an IPv6 host are dropped, and the colon inside the query value
        // time=10:30 is not taken for a port separator.
        p = driver.parseURL("jdbc:kbsjdbc://[::1]:7003?user=a&time=10:30", null);
        assertEquals("::1", p.getProperty("host"));
        assertEquals("7003", p.getProperty("port"));
        assertEquals("10:30", p.getProperty("time"));

        // With no port before the query, the colon in 10:30 must not produce a port property.
        p = driver.parseURL("jdbc:kbsjdbc://db?time=10:30", null);
        assertEquals("db", p.getProperty("host"));
        assertEquals(null, p.getProperty("port"));

        // getPropertyInfo parses the URL the same way, with the host at index 0 and the port at
        // index 1.
        DriverPropertyInfo[] info = driver.getPropertyInfo("JDBC:KBSJDBC://db:7004", null);
        assertEquals("db", info[0].value);
        assertEquals("7004", info[1].value);
    }
}

/*
 * Runs SQL through a plain Statement against the server. It checks update counts, queries, SQL
 * long enough to be sent in several pieces, batches and generated keys. It also covers cancel,
 * result sets invalidated by a later execute, server errors carried over as SQLExceptions, and an
 * older server version. Each test opens its own connection and statement.
 */
package com.branetor.jdbc;

import com.branetor.jdbc.util.Msg;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StatementTest extends StandIn {

    @Test
    void executeUpdateGivesTheCountsOfInsertUpdateAndDelete() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("CREATE TABLE counts(id INT PRIMARY KEY, name VARCHAR(20))");
            // One INSERT with three value rows reports 3, and the UPDATE matches ids 1 and 2,
            // reporting 2.
            assertEquals(3, st.executeUpdate("INSERT INTO counts VALUES (1, 'a'), (2, 'b'), (3, 'c')"));
            assertEquals(2, st.executeUpdate("UPDATE counts SET name = 'x' WHERE id < 3"));
            assertEquals(1, st.executeUpdate("DELETE FROM counts WHERE id = 3"));
            // getUpdateCount keeps the last count until getMoreResults moves past it. Then it
            // returns -1, as JDBC defines when no more results remain.
            assertEquals(1, st.getUpdateCount());
            assertFalse(st.getMoreResults());
            assertEquals(-1, st.getUpdateCount());
        }
    }

    @Test
    void executeQueryReturnsRowsAndRefusesAnUpdate() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("CREATE TABLE query(id INT, name VARCHAR(20))");
            st.executeUpdate("INSERT INTO query VALUES (1, 'one'), (2, 'two')");
            ResultSet rs = st.executeQuery("SELECT id, name FROM query ORDER BY id");
            assertTrue(rs.next());
            assertEquals("one", rs.getString(2));
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertFalse(rs.next());
            // DELETE produces no result set, so executeQuery refuses it with the driver's message.
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("DELETE FROM query"));
            assertTrue(e.getMessage().startsWith(Msg.NumOfResultSetsNotOne));
        }
    }

    @Test
    void aStatementLongerThanOnePieceRuns() throws Exception {
        // Builds 60 columns, c0 through c59, holding 1 through 60.
        StringBuilder sql = new StringBuilder("SELECT 1 AS c0");
        for (int i = 1; i < 60; i++)
            sql.append(", ").append(i + 1).append(" AS c").append(i);
        // The SQL comes to 14 + 72 + 10 + 550 = 646 characters, more than 3 × 187.
        assertTrue(sql.length() > 187 * 3);
        try (Connection con = connect(); Statement st = con.createStatement()) {
            ResultSet rs = st.executeQuery(sql.toString());
            assertTrue(rs.next());
            assertEquals(1, rs.getInt("c0"));
            // Looking up "c0" and "C59" by name works either way, because H2 upper-cases the
            // aliases.
            assertEquals(60, rs.getInt("C59"));
        }
    }

    @Test
    void executeBatchGivesEachCountAndRefusesAnEmptyBatch() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            // An empty batch is refused before anything is sent.
            assertEquals(Msg.BatchListEmpty, assertThrows(SQLException.class, st::executeBatch).getMessage());
            st.addBatch("CREATE TABLE batch(id INT)");
            st.addBatch("INSERT INTO batch VALUES (1), (2)");
            st.addBatch("DELETE FROM batch WHERE id = 1");
            // CREATE reports 0, the two-row INSERT 2 and the DELETE 1, in the order they were
            // added.
            assertArrayEquals(new int[] {0, 2, 1}, st.executeBatch());
            st.addBatch("INSERT INTO batch VALUES (3)");
            // The earlier run emptied the batch, so only the new INSERT runs.
            assertArrayEquals(new int[] {1}, st.executeBatch());
        }
    }

    @Test
    void getGeneratedKeysGivesTheNewKey() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("CREATE TABLE keyed(id INT GENERATED ALWAYS AS IDENTITY, name VARCHAR(9))");
            st.executeUpdate("INSERT INTO keyed(name) VALUES ('a')");
            st.executeUpdate("INSERT INTO keyed(name) VALUES ('b')");
            // Only the key of the latest insert comes back, 2 for 'b', and there is no row for
            // 'a'.
            ResultSet keys = st.getGeneratedKeys();
            assertTrue(keys.next());
            assertEquals(2, keys.getInt("ID"));
            assertFalse(keys.next());
        }
    }

    @Test
    void cancelDropsTheResultOnTheServerAndTheStatementRunsAgain() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT X FROM SYSTEM_RANGE(1, 5)");
            // After cancel, the open result can no longer be read, but the same statement runs a
            // new query from row 1.
            st.cancel();
            assertThrows(SQLException.class, rs::next);
            rs = st.executeQuery("SELECT X FROM SYSTEM_RANGE(1, 5)");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
        }
    }

    @Test
    void aResultSetOfAnEarlierExecuteNoLongerReads() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            ResultSet first = st.executeQuery("SELECT X FROM SYSTEM_RANGE(1, 5)");
            // Running another query on the same statement makes the first result fail on its next
            // read.
            st.executeQuery("SELECT 1");
            assertThrows(SQLException.class, first::next);
        }
    }

    @Test
    void serverErrorsBecomeSQLExceptionsWithTheServersStateAndMessage() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            // The message starts with the driver's server-error text and carries H2's SQLState
            // 42S02 and the upper-cased table name.
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM missing_table"));
            assertTrue(e.getMessage().startsWith(Msg.KBSServerSideError), e.getMessage());
            assertTrue(e.getMessage().contains("{SQLState=42S02}"), e.getMessage());
            assertTrue(e.getMessage().contains("MISSING_TABLE"), e.getMessage());
            // Empty SQL is rejected by the server with syntax state 42000.
            e = assertThrows(SQLException.class, () -> st.execute(""));
            assertTrue(e.getMessage().contains("{SQLState=42000}"), e.getMessage());
        }
    }

    @Test
    void anOlderServerGivesTheUpdateCountThroughRowCount() throws Exception {
        // A server reporting version 570 still yields the right count of 2 for a two-row INSERT.
        try (var older = start(570, 0);
             Connection con = DriverManager.getConnection(url(older), "alice", "secret");
             Statement st = con.createStatement()) {
            st.executeUpdate("CREATE TABLE older(id INT)");
            assertEquals(2, st.executeUpdate("INSERT INTO older VALUES (1), (2)"));
        }
    }
}

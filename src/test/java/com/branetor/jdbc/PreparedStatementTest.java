/*
 * Drives PreparedStatement against the server. One statement is re-executed with new parameter
 * values, a text longer than 65535 characters is sent and read back, and a query takes a
 * parameter. Batches are run and null SQL is refused. Each test checks what it wrote by reading it
 * back through a plain Statement or the prepared query itself.
 */
package com.branetor.jdbc;

import com.branetor.jdbc.util.Msg;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PreparedStatementTest extends StandIn {

    @Test
    void reExecutedWithNewValuesInsertsRowsThatReadBack() throws Exception {
        try (Connection con = connect()) {
            con.createStatement().executeUpdate("CREATE TABLE people(id INT, name VARCHAR(20), born DATE,"
                    + " pay DECIMAL(10,2), active BOOLEAN)");
            // This one statement runs twice. The second run replaces all five parameters, mixing
            // typed setters with setObject and the two ways of sending NULL.
            PreparedStatement ps = con.prepareStatement("INSERT INTO people VALUES (?, ?, ?, ?, ?)");
            ps.setInt(1, 1);
            ps.setString(2, "Ann");
            ps.setDate(3, Date.valueOf("1990-05-17"));
            ps.setBigDecimal(4, new BigDecimal("1234.50"));
            ps.setBoolean(5, true);
            assertEquals(1, ps.executeUpdate());
            ps.setObject(1, 2);
            // setNull with a type and setObject with null must both store NULL, as the two
            // assertNull checks below confirm.
            ps.setNull(2, Types.VARCHAR);
            ps.setObject(3, null);
            // The value 7 is stored in DECIMAL(10,2) and so reads back as 7.00. BigDecimal.equals
            // compares scale, so new BigDecimal("7") would not match.
            ps.setObject(4, new BigDecimal("7"));
            ps.setObject(5, Boolean.FALSE);
            assertEquals(1, ps.executeUpdate());

            // ORDER BY id keeps Ann's row first, so the checks do not depend on insertion order.
            ResultSet rs = con.createStatement().executeQuery("SELECT * FROM people ORDER BY id");
            assertTrue(rs.next());
            assertEquals("Ann", rs.getString(2));
            assertEquals(Date.valueOf("1990-05-17"), rs.getDate(3));
            assertEquals(new BigDecimal("1234.50"), rs.getBigDecimal(4));
            assertTrue(rs.getBoolean(5));
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertNull(rs.getString(2));
            assertNull(rs.getDate(3));
            assertEquals(new BigDecimal("7.00"), rs.getBigDecimal(4));
            assertFalse(rs.getBoolean(5));
            assertFalse(rs.next());
        }
    }

    @Test
    void aTextValueLongerThanOneChunkRoundTrips() throws Exception {
        StringBuilder text = new StringBuilder();
        // Past 65535 characters, so the total length and the later offsets need more than 16 bits.
        for (int i = 0; text.length() < 75000; i++)
            text.append(i).append(' ');
        try (Connection con = connect()) {
            con.createStatement().executeUpdate("CREATE TABLE notes(id INT, body CLOB)");
            PreparedStatement ps = con.prepareStatement("INSERT INTO notes VALUES (?, ?)");
            ps.setInt(1, 1);
            // The whole text is sent as one parameter value, then read back unchanged at row 1.
            ps.setString(2, text.toString());
            ps.executeUpdate();
            ps.setInt(1, 2);
            // An empty string is sent for row 2. The test expects it to read back as SQL NULL, not
            // as "".
            ps.setString(2, "");
            ps.executeUpdate();
            ResultSet rs = con.createStatement().executeQuery("SELECT body FROM notes ORDER BY id");
            assertTrue(rs.next());
            assertEquals(text.toString(), rs.getString(1));
            assertTrue(rs.next());
            assertNull(rs.getString(1));
        }
    }

    @Test
    void aQueryWithAParameter() throws Exception {
        try (Connection con = connect()) {
            // Metadata is asked for before any execution, and H2 upper-cases the unquoted alias
            // tenfold.
            PreparedStatement ps = con.prepareStatement("SELECT X * 10 AS tenfold FROM SYSTEM_RANGE(1, 5) WHERE X > ?");
            assertEquals("TENFOLD", ps.getMetaData().getColumnName(1));
            ps.setInt(1, 3);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            // X runs over 1..5 and X > 3 keeps 4 and 5, so the rows are 40 and 50, and there is no
            // third row.
            assertEquals(40, rs.getInt(1));
            assertTrue(rs.next());
            assertFalse(rs.next());
            // A statement that yields rows is refused by executeUpdate, and DDL is refused by
            // executeQuery, each with its own message.
            assertEquals(Msg.ResultSetProduced, assertThrows(SQLException.class, ps::executeUpdate).getMessage());
            PreparedStatement update = con.prepareStatement("CREATE TABLE q(id INT)");
            assertEquals(Msg.SQLDoesNotResturnResultSet,
                    assertThrows(SQLException.class, update::executeQuery).getMessage());
        }
    }

    @Test
    void executeBatchGivesEachCount() throws Exception {
        try (Connection con = connect()) {
            con.createStatement().executeUpdate("CREATE TABLE items(id INT, name VARCHAR(9))");
            // Parameter 2 sets how many rows one execution inserts, through SYSTEM_RANGE(1, ?).
            PreparedStatement ps = con.prepareStatement("INSERT INTO items SELECT X, ? FROM SYSTEM_RANGE(1, ?)");
            // executeBatch with nothing added is refused rather than returning an empty array.
            assertEquals(Msg.BatchListEmpty, assertThrows(SQLException.class, ps::executeBatch).getMessage());
            ps.setString(1, "a");
            ps.setInt(2, 1);
            ps.addBatch();
            ps.setInt(2, 3);
            // Parameter 1 keeps "a" from the first entry, since values persist across addBatch.
            ps.addBatch();
            assertArrayEquals(new int[] {1, 3}, ps.executeBatch());
            // executeBatch emptied the batch, so this adds one entry with the values still set
            // (name "a", count 3). The next run reports just {3}.
            ps.addBatch();
            assertArrayEquals(new int[] {3}, ps.executeBatch());
            ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM items WHERE name = 'a'");
            assertTrue(rs.next());
            // The three batch entries inserted 1 + 3 + 3 rows, all named "a", for a total of 7.
            assertEquals(7, rs.getInt(1));
        }
    }

    @Test
    void nullSqlIsRefused() throws Exception {
        try (Connection con = connect()) {
            assertEquals(Msg.SQLStringCannotBeNULL,
                    assertThrows(SQLException.class, () -> con.prepareStatement(null)).getMessage());
        }
    }
}

/*
 * Reads results through the driver's ResultSet. It covers rows and long text values that cross
 * fetch frames, typed getters with SQL NULL, cursor position on a forward-only result, column
 * metadata and the mapper that copies or reshapes a result in memory. Error cases are checked by
 * their exact driver message where the driver defines one.
 */
package com.branetor.jdbc;

import com.branetor.jdbc.exception.RecordSetNotUpdateable;
import com.branetor.jdbc.rsmapper.ResultSetMapData;
import com.branetor.jdbc.rsmapper.ResultSetMapper;
import com.branetor.jdbc.util.Msg;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ResultSetTest extends StandIn {

    /**
     * Asserts that the call throws SQLException and returns its message, so a test can compare it
     * with a Msg constant in one line.
     */
    private static String message(org.junit.jupiter.api.function.Executable call) {
        return assertThrows(SQLException.class, call).getMessage();
    }

    @Test
    void rowsSpanningSeveralFramesComeInOrder() throws Exception {
        // Each row is 10 + 100 + 100 bytes on the wire, so a 20480-byte frame ends inside a row.
        String a = "a".repeat(98), b = "b".repeat(98);
        // fetchsize=20 in the URL asks for small fetches, so the 500 rows arrive over many frames.
        try (Connection con = DriverManager.getConnection(url(server) + "?fetchsize=20", "alice", "secret");
             Statement st = con.createStatement()) {
            // LPAD(X, 8, '0') gives text such as "00000001", and getInt(1) must still parse it to
            // the row number.
            ResultSet rs = st.executeQuery("SELECT LPAD(X, 8, '0'), REPEAT('a', 98), REPEAT('b', 98)"
                    + " FROM SYSTEM_RANGE(1, 500) ORDER BY X");
            for (int row = 1; row <= 500; row++) {
                assertTrue(rs.next());
                assertEquals(row, rs.getInt(1));
                assertEquals(a, rs.getString(2));
                assertEquals(b, rs.getString(3));
                // isLast is true only on row 500. At each earlier row the cursor must find out
                // whether more rows follow.
                assertEquals(row == 500, rs.isLast());
            }
            assertFalse(rs.next());
            assertTrue(rs.isAfterLast());
        }
    }

    @Test
    void typedGettersAndNulls() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("CREATE TABLE typed(i INT, l BIGINT, s SMALLINT, d DOUBLE, r REAL, n DECIMAL(10,2),"
                    + " b BOOLEAN, dt DATE, tm TIME, ts TIMESTAMP, v VARCHAR(20))");
            st.executeUpdate("INSERT INTO typed VALUES (-7, 9000000000, 12, 2.5, 1.25, 12.50, TRUE,"
                    + " DATE '2024-02-29', TIME '13:45:10', TIMESTAMP '2024-02-29 13:45:10.5', 'abc')");
            st.executeUpdate("INSERT INTO typed(i) VALUES (NULL)");
            // NULLS LAST puts the -7 row first and the all-NULL row second.
            ResultSet rs = st.executeQuery("SELECT * FROM typed ORDER BY i NULLS LAST");
            // Reading before the first next() is refused, since no row is current yet.
            assertEquals(Msg.RowdataNotAvailable, message(() -> rs.getString(1)));
            assertTrue(rs.next());
            assertEquals(-7, rs.getInt(1));
            // Column lookup by name ignores case: "I", "l" and "s" all match the upper-case H2
            // names.
            assertEquals(Integer.valueOf(-7), rs.getObject("I"));
            assertEquals(9000000000L, rs.getLong("l"));
            assertEquals((short) 12, rs.getShort("s"));
            // getByte reads the SMALLINT 12, which fits in a byte.
            assertEquals((byte) 12, rs.getByte("s"));
            assertEquals(2.5, rs.getDouble("d"));
            assertEquals(1.25f, rs.getFloat("r"));
            assertEquals(new BigDecimal("12.50"), rs.getBigDecimal("n"));
            assertEquals(new BigDecimal("12.50"), rs.getObject("n"));
            assertTrue(rs.getBoolean("b"));
            assertEquals(Date.valueOf("2024-02-29"), rs.getDate("dt"));
            assertEquals(Date.valueOf("2024-02-29"), rs.getObject("dt"));
            assertEquals(Time.valueOf("13:45:10"), rs.getTime("tm"));
            assertEquals(Timestamp.valueOf("2024-02-29 13:45:10.5"), rs.getTimestamp("ts"));
            assertEquals("abc", rs.getObject("v"));
            // wasNull reflects only the last getter, which read "abc".
            assertFalse(rs.wasNull());
            // The VARCHAR value "abc" cannot be read as a date, so the driver's format error is
            // raised.
            assertEquals(Msg.IllegalDateTimeFormat, message(() -> rs.getDate("v")));
            // The table has 11 columns, so index 12 is out of range.
            assertEquals(Msg.InvalidColumnNumber, message(() -> rs.getString(12)));
            // The message starts with the Msg text and may have the column name after it.
            assertTrue(message(() -> rs.findColumn("nope")).startsWith(Msg.ColumnNotFound));
            assertTrue(rs.next());
            // For SQL NULL, numeric getters return 0, and wasNull then reports true.
            assertEquals(0, rs.getInt(1));
            assertTrue(rs.wasNull());
            assertEquals(0L, rs.getLong("l"));
            // A NULL BOOLEAN reads as false, while object-typed getters return null.
            assertFalse(rs.getBoolean("b"));
            assertNull(rs.getBigDecimal("n"));
            assertNull(rs.getTimestamp("ts"));
            assertNull(rs.getObject("v"));
            assertTrue(rs.wasNull());
        }
    }

    @Test
    void aTextValueLongerThanAFrameComesBackWhole() throws Exception {
        StringBuilder text = new StringBuilder();
        // Builds "0:1:2:..." locally, well past the length the server will produce, so a prefix
        // can be compared.
        for (int i = 0; text.length() < 50000; i++)
            text.append(i).append(':');
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("CREATE TABLE texts(id INT, body CLOB)");
            // Row 1 gets "0:" through "8999:" joined, which is 20 + 270 + 3600 + 40000 = 43890
            // characters. Row 2 gets 'short'.
            st.executeUpdate("INSERT INTO texts SELECT X, CASE X WHEN 1 THEN (SELECT LISTAGG(Y || ':', '')"
                    + " WITHIN GROUP (ORDER BY Y) FROM (SELECT X - 1 AS Y FROM SYSTEM_RANGE(1, 9000)))"
                    + " ELSE 'short' END FROM SYSTEM_RANGE(1, 2)");
            ResultSet rs = st.executeQuery("SELECT body, id FROM texts ORDER BY id");
            assertTrue(rs.next());
            // The expected text is the local string cut to the fetched length, 43890 characters.
            String expected = text.substring(0, rs.getString(1).length());
            // At more than 20480 characters, the value is longer than one frame.
            assertTrue(expected.length() > 20480);
            assertEquals(expected, rs.getString(1));
            // Reading the same column again by label must give the same full value, so the first
            // read did not consume it.
            assertEquals(expected, rs.getString("BODY"));
            assertTrue(rs.next());
            // The short row after the long value is read correctly, so the frame boundary left the
            // following data in step.
            assertEquals("short", rs.getString(1));
            assertEquals(2, rs.getInt(2));
        }
    }

    @Test
    void positionAndForwardOnlyRules() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT X FROM SYSTEM_RANGE(1, 3)");
            // Before the first next(), the cursor is before the first row.
            assertTrue(rs.isBeforeFirst());
            assertTrue(rs.next());
            assertTrue(rs.isFirst());
            assertFalse(rs.isLast());
            rs.next();
            rs.next();
            assertTrue(rs.isLast());
            assertFalse(rs.isAfterLast());
            // Rows are counted from 1, so the third row is row 3.
            assertEquals(3, rs.getRow());
            assertFalse(rs.next());
            // Once next() has returned false, the cursor is after the last row and no longer on
            // it.
            assertFalse(rs.isLast());
            assertTrue(rs.isAfterLast());
            // The result is forward-only, so moving backwards or asking for reverse fetching is
            // refused.
            assertEquals(Msg.OnlySupporstsFetchForward, message(rs::previous));
            assertEquals(Msg.OnlySupporstsFetchForward, message(() -> rs.setFetchDirection(ResultSet.FETCH_REVERSE)));
            // Update methods fail with the driver's own exception type, and getCursorName is
            // refused.
            assertThrows(RecordSetNotUpdateable.class, () -> rs.updateInt(1, 2));
            assertEquals(Msg.PositionedUpdateNotSupported, message(rs::getCursorName));

            ResultSet empty = st.executeQuery("SELECT X FROM SYSTEM_RANGE(1, 0)");
            assertFalse(empty.next());
            // A result with no rows never counts as after-last, even after next() returns false.
            assertFalse(empty.isAfterLast());
        }
    }

    @Test
    void metaDataGivesNamesTypesAndFlags() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("CREATE TABLE meta(id INT NOT NULL, name VARCHAR(30))");
            // The query aliases name AS label, so the reported column name is the alias.
            ResultSetMetaData md = st.executeQuery("SELECT id, name AS label FROM meta").getMetaData();
            assertEquals(2, md.getColumnCount());
            assertEquals("ID", md.getColumnName(1));
            assertEquals("LABEL", md.getColumnName(2));
            assertEquals(Types.INTEGER, md.getColumnType(1));
            assertEquals(Types.VARCHAR, md.getColumnType(2));
            // The table name is reported for the plain column.
            assertEquals("META", md.getTableName(1));
            // NOT NULL on id is reported as columnNoNulls.
            assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
            assertTrue(md.isWritable(1));
            assertTrue(md.isSigned(1));
        }
    }

    @Test
    void mapperCopiesARealResultIntoMemory() throws Exception {
        ResultSetMapper mapper = new ResultSetMapper();
        String sql = "SELECT X AS num, 'n' || X AS name FROM SYSTEM_RANGE(1, 2)";
        try (Connection con = connect(); Statement st = con.createStatement()) {
            // Copies every row of the live result into a result the mapper builds.
            ResultSet copy = mapper.convertResultSet(st.executeQuery(sql));
            assertTrue(copy.next());
            assertEquals("n1", copy.getString("name"));
            // The copy keeps position rules: isLast on row 2 only, and after the end isAfterLast
            // is true while isLast is false.
            assertFalse(copy.isLast());
            assertTrue(copy.next());
            assertEquals(2, copy.getInt("NUM"));
            assertTrue(copy.isLast());
            assertFalse(copy.next());
            assertFalse(copy.isLast());
            assertTrue(copy.isAfterLast());

            List<ResultSetMapData> map = new ArrayList<>();
            // Each entry gives a new column name and the source column index. Index 2 takes the
            // source's second column.
            map.add(new ResultSetMapData("title", 2));
            // Index -1 takes no source column, so the column reads as an empty string.
            map.add(new ResultSetMapData("extra", -1));
            ResultSet mapped = mapper.mapResultSet(st.executeQuery(sql), new ArrayList<>(map));
            assertTrue(mapped.next());
            assertEquals("n1", mapped.getString("TITLE"));
            assertEquals("", mapped.getString("extra"));
            // The mapped result holds only the two listed columns, not the source columns.
            assertEquals(2, mapped.getMetaData().getColumnCount());

            ResultSet source = st.executeQuery(sql);
            // One source column mapped under two names gives two columns, and the source's own
            // metadata keeps NAME.
            ResultSet twice = mapper.mapResultSet(source,
                    new ArrayList<>(List.of(new ResultSetMapData("first", 2), new ResultSetMapData("second", 2))));
            assertEquals("first", twice.getMetaData().getColumnName(1));
            assertEquals("second", twice.getMetaData().getColumnName(2));
            assertEquals("NAME", source.getMetaData().getColumnName(2));

            // Appending keeps the source's 2 columns and adds the 2 mapped ones, for 4 in all.
            ResultSet appended = mapper.appendToResultSet(st.executeQuery(sql), new ArrayList<>(map));
            assertTrue(appended.next());
            assertEquals(4, appended.getMetaData().getColumnCount());
            assertEquals(1, appended.getInt(1));
            assertEquals("n1", appended.getString(2));
            assertEquals("", appended.getString("extra"));
        }
    }
}

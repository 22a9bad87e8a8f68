/*
 * Checks named parameters on prepared calls against a test server reached through the inherited
 * connect, start and url helpers. One test inserts a row by name and checks the errors for an
 * unknown name and for an output parameter. Another binds 300 names and reads back the first and
 * last columns. The last connects to a server from start(440, 0) and expects setting by name to be
 * refused.
 */
package com.branetor.jdbc;

import com.branetor.jdbc.util.Msg;
import org.junit.jupiter.api.Test;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CallableStatementTest extends StandIn {

    @Test
    void parametersSetByNameInsertARow() throws Exception {
        try (Connection con = connect()) {
            con.createStatement().executeUpdate("CREATE TABLE named(id INT, name VARCHAR(20))");
            CallableStatement cs = con.prepareCall("INSERT INTO named VALUES (:id, :name)");
            // The placeholder is :name, so the row reading back Bo shows name lookup ignores case.
            cs.setString("NAME", "Bo");
            // Set after NAME although placeholder :id comes first, so a value goes to the position
            // of its name, not to the order of the calls.
            cs.setInt("id", 7);
            assertEquals(1, cs.executeUpdate());
            ResultSet rs = con.createStatement().executeQuery("SELECT id, name FROM named");
            assertTrue(rs.next());
            assertEquals(7, rs.getInt(1));
            assertEquals("Bo", rs.getString(2));
            SQLException e = assertThrows(SQLException.class, () -> cs.setInt("missing", 1));
            // The message is ParameterNotFound with the unknown name appended, here "missing".
            assertEquals(Msg.ParameterNotFound + "missing", e.getMessage());
            e = assertThrows(SQLException.class, () -> cs.registerOutParameter(1, Types.INTEGER));
            assertEquals(Msg.OutParametersNotSupported, e.getMessage());
        }
    }

    @Test
    void namesDescribedOverSeveralRepliesKeepTheirNumbers() throws Exception {
        // Builds 300 columns c1..c300 and matching placeholders :p1..:p300, each pi bound to the
        // value i below.
        StringBuilder columns = new StringBuilder("c1 INT"), values = new StringBuilder(":p1");
        for (int i = 2; i <= 300; i++) {
            columns.append(", c").append(i).append(" INT");
            values.append(", :p").append(i);
        }
        try (Connection con = connect()) {
            con.createStatement().executeUpdate("CREATE TABLE wide(" + columns + ")");
            CallableStatement cs = con.prepareCall("INSERT INTO wide VALUES (" + values + ")");
            for (int i = 1; i <= 300; i++)
                cs.setInt("p" + i, i);
            cs.executeUpdate();
            // c299 and c300 reading 299 and 300 shows the late names kept their own positions.
            ResultSet rs = con.createStatement().executeQuery("SELECT c1, c299, c300 FROM wide");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals(299, rs.getInt(2));
            assertEquals(300, rs.getInt(3));
        }
    }

    @Test
    void anOlderServerHasNoNamedParameters() throws Exception {
        try (var older = start(440, 0);
             Connection con = DriverManager.getConnection(url(older), "alice", "secret")) {
            CallableStatement cs = con.prepareCall("SELECT X FROM SYSTEM_RANGE(1, 2) WHERE X = :x");
            SQLException e = assertThrows(SQLException.class, () -> cs.setInt("x", 1));
            assertEquals(Msg.NoNamedPrameterSupport, e.getMessage());
        }
    }
}

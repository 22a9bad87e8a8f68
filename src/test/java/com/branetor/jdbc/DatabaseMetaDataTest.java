/*
 * Checks what DatabaseMetaData reports over a live connection. Some values come from the H2
 * database behind the server: product name, version and default isolation. Others are fixed in the
 * driver: its name and version. The rest echo the connection's own user and URL.
 */
package com.branetor.jdbc;

import org.h2.engine.Constants;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DatabaseMetaDataTest extends StandIn {

    @Test
    void reportsTheServersInfoAndTheDriver() throws Exception {
        try (Connection con = connect()) {
            DatabaseMetaData md = con.getMetaData();
            assertEquals("H2", md.getDatabaseProductName());
            // The expected values are read from H2's Constants, so the test follows whichever H2
            // version is on the classpath.
            assertEquals(Constants.FULL_VERSION, md.getDatabaseProductVersion());
            assertEquals(Constants.VERSION_MAJOR, md.getDatabaseMajorVersion());
            assertEquals(Constants.VERSION_MINOR, md.getDatabaseMinorVersion());
            assertEquals("KB_SQL JDBC Driver", md.getDriverName());
            assertEquals("6.4.2021.03.27", md.getDriverVersion());
            assertEquals(6, md.getDriverMajorVersion());
            assertEquals("alice", md.getUserName());
            // getURL returns the URL that was connected to, without host or port being rewritten.
            assertEquals(url(server), md.getURL());
            assertEquals("\"", md.getIdentifierQuoteString());
            assertFalse(md.isReadOnly());
            assertTrue(md.supportsTransactions());
            assertEquals(Connection.TRANSACTION_READ_COMMITTED, md.getDefaultTransactionIsolation());
            assertTrue(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE));
            // Serializable is accepted and TRANSACTION_NONE is not, although the connection
            // reports that it supports transactions.
            assertFalse(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_NONE));
        }
    }
}

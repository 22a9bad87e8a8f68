/*
 * Gives each test class one server on a free loopback port, with the single user alice/secret,
 * started before its tests and closed after them. It also offers helpers that build the driver URL
 * for a server and log in through DriverManager.
 */
package com.branetor.jdbc;

import kbsqlstub.KBSQLServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

/**
 * Starts a stand-in server on a free loopback port for the tests of a class.
 */
abstract class StandIn {
    /**
     * Set in start() before any test runs and read by url(server) and connect().
     */
    static KBSQLServer server;

    @BeforeAll
    static void start() throws Exception {
        server = start(600, 0);
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    /**
     * Port 0 takes a free port. A maxConnections of 0 means one plain listener, and any higher
     * value adds the redirecting second listener.
     */
    static KBSQLServer start(int version, int maxConnections) throws Exception {
        return new KBSQLServer(0, Map.of("alice", "secret"), version, maxConnections);
    }

    /**
     * Points at the server's first listener, which is the redirecting one when a limit was set.
     */
    static String url(KBSQLServer s) {
        return "jdbc:kbsjdbc://127.0.0.1:" + s.getPort();
    }

    static Connection connect() throws SQLException {
        return DriverManager.getConnection(url(server), "alice", "secret");
    }
}

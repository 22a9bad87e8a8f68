/*
 * Stand-in for the KBS SQL server, used by the driver's tests, the README and the example: it
 * speaks the server's TCP protocol (shared/protocol.md) and hands the SQL to an in-memory H2
 * database. It is not the KBS SQL server.
 */
package kbsqlstub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Listens on 127.0.0.1 and serves each client in a thread of its own, with an H2 connection of
 * its own. With a connection limit, the first listener only answers the exchange: it sends the
 * client to a second listener that serves it, or answers "no more ports" once that many are open.
 */
public class KBSQLServer implements AutoCloseable {

    private static final AtomicInteger databases = new AtomicInteger();

    final Map<String, String> users;
    final int serverVersion;
    final String h2Url;
    final AtomicLong handles = new AtomicLong();
    private final Connection keepAlive;
    private final ServerSocket listener;
    private final ServerSocket redirectTo;
    private final int maxConnections;
    private final AtomicInteger open = new AtomicInteger();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    public KBSQLServer(int port, Map<String, String> users, int serverVersion) throws IOException, SQLException {
        this(port, users, serverVersion, 0);
    }

    /**
     * @param port the port, 0 for a free one
     * @param users user name to password
     * @param serverVersion the version the exchange reports
     * @param maxConnections above 0, the first listener redirects to a second one and answers
     *                       "no more ports" once this many connections are open there
     */
    public KBSQLServer(int port, Map<String, String> users, int serverVersion, int maxConnections)
            throws IOException, SQLException {
        this.users = users;
        this.serverVersion = serverVersion;
        this.maxConnections = maxConnections;
        h2Url = "jdbc:h2:mem:kbsqlstub" + databases.incrementAndGet();
        // The database lives while one connection to it is open.
        keepAlive = DriverManager.getConnection(h2Url);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        listener = new ServerSocket(port, 50, loopback);
        redirectTo = (maxConnections > 0) ? new ServerSocket(0, 50, loopback) : null;
        accept(listener, redirectTo != null);
        if (redirectTo != null)
            accept(redirectTo, false);
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    private void accept(ServerSocket server, boolean redirecting) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    clients.add(socket);
                    Thread c = new Thread(() -> serve(socket, redirecting));
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket socket, boolean redirecting) {
        boolean counted = false;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            Wire.read(in); // the client's exchange: marker, host, address, JDBC, version, application
            if (redirecting) {
                Wire.writeExchange(out, open.get() >= maxConnections ? "1;2" : "1;1;" + redirectTo.getLocalPort());
                while (in.read() != -1) {
                    // wait for the client to close
                }
                return;
            }
            open.incrementAndGet();
            counted = true;
            DatabaseMetaData md = keepAlive.getMetaData();
            Wire.writeExchange(out, "1;0;" + serverVersion + ";" + md.getDatabaseProductName() + ";"
                    + md.getDatabaseProductVersion().split(" ")[0]);
            new KBSQLSession(this, in, out).run();
        } catch (IOException | SQLException e) {
            // the client went away
        } finally {
            if (counted)
                open.decrementAndGet();
            clients.remove(socket);
        }
    }

    @Override
    public void close() throws IOException, SQLException {
        listener.close();
        if (redirectTo != null)
            redirectTo.close();
        for (Socket s : clients)
            s.close();
        keepAlive.close();
    }

    /**
     * Arguments: the port (default 7001), then user=password pairs.
     */
    public static void main(String[] args) throws Exception {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 7001;
        Map<String, String> users = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            users.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        KBSQLServer server = new KBSQLServer(port, users, 600);
        System.err.println("KBS SQL stand-in listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}

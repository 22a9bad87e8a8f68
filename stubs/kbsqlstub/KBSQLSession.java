/*
 * Stand-in for the KBS SQL server, used by the driver's tests, the README and the example: one
 * client's session, each request answered through the session's own H2 connection.
 */
package kbsqlstub;

import com.branetor.jdbc.sys.SQLDataType;
import com.branetor.jdbc.util.KBSEncrypt;
import org.h2.message.DbException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class KBSQLSession {

    /** Longest piece of a long value, as the server's strings go. */
    private static final int SEGMENT = 220;
    /** Bytes of descriptions in one reply; the client asks again for the rest. */
    private static final int DESCRIBE_BYTES = 4096;

    /** One statement handle: its SQL, its H2 statement and its pending result. */
    private static final class Stmt {
        final StringBuilder pieces = new StringBuilder();
        final List<String> names = new ArrayList<>();
        final Map<Integer, StringBuilder> textParams = new HashMap<>();
        final Map<String, Text> texts = new HashMap<>();
        PreparedStatement ps;
        int columns;
        int params;
        List<String> values;
        long count = -1;
    }

    /** A TEXT value of a result, and how much of it the client has. */
    private static final class Text {
        final String value;
        int sent;

        Text(String value, int sent) {
            this.value = value;
            this.sent = sent;
        }
    }

    private final KBSQLServer server;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final Deque<SQLException> errors = new ArrayDeque<>();
    private final Map<Long, Stmt> statements = new HashMap<>();
    private Connection h2;
    private boolean readOnly;
    private String catalog;
    private List<byte[]> request;

    KBSQLSession(KBSQLServer server, DataInputStream in, DataOutputStream out) {
        this.server = server;
        this.in = in;
        this.out = out;
    }

    private String text(int i) {
        return new String(request.get(i));
    }

    private int num(int i) {
        return Integer.parseInt(text(i));
    }

    private Stmt stmt() {
        return statements.get(Long.parseLong(text(1)));
    }

    private static void field(ByteArrayOutputStream body, Object value) {
        Wire.addField(body, String.valueOf(value));
    }

    void run() throws IOException, SQLException {
        try {
            while (true) {
                try {
                    request = Wire.read(in);
                } catch (EOFException e) {
                    return;
                }
                int code = num(0);
                ByteArrayOutputStream payload = new ByteArrayOutputStream();
                int rc;
                try {
                    rc = answer(code, payload);
                } catch (SQLException | RuntimeException e) {
                    errors.clear();
                    for (SQLException x = (e instanceof SQLException) ? (SQLException) e
                            : new SQLException(e.toString(), "HY000"); x != null; x = x.getNextException())
                        errors.add(x);
                    rc = -1;
                    payload.reset();
                    if (code == 10007)
                        field(payload, 0);
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                field(body, code);
                field(body, rc);
                payload.writeTo(body);
                Wire.write(out, body);
                System.err.println("kbsqlstub: request " + code + " rc " + rc);
            }
        } finally {
            if (h2 != null)
                h2.close();
        }
    }

    private int answer(int code, ByteArrayOutputStream payload) throws SQLException {
        switch (code) {
            case 10007: return connect(payload);
            case 10009:
                h2.close();
                h2 = null;
                return 0;
            case 10010: {
                SQLException e = errors.poll();
                field(payload, (e == null) ? "" : e.getSQLState());
                field(payload, (e == null) ? "" : e.getErrorCode());
                field(payload, (e == null) ? "" : e.getMessage());
                return errors.isEmpty() ? 100 : 0;
            }
            case 10042: field(payload, getAttribute(num(2))); return 0;
            case 10050: setAttribute(num(2)); return 0;
            case 10023:
                if (num(2) == 0)
                    h2.commit();
                else
                    h2.rollback();
                return 0;
            case 10075: {
                StringBuilder sql = new StringBuilder();
                for (int i = 0; i < num(2); i++)
                    sql.append(text(3 + i));
                List<String> pieces = segments(h2.nativeSQL(sql.toString()), 0, Integer.MAX_VALUE);
                field(payload, pieces.size());
                for (String piece : pieces)
                    field(payload, piece);
                return 0;
            }
            case 10109: info(payload); return 0;
            case 10003: {
                if (request.size() > 2)
                    h2.setSchema(text(2));
                long handle = server.handles.incrementAndGet();
                statements.put(handle, new Stmt());
                field(payload, handle);
                return 0;
            }
            case 10016: {
                Stmt st = statements.remove(Long.parseLong(text(1)));
                if (st.ps != null)
                    st.ps.close();
                return 0;
            }
            case 10100: stmt().pieces.append(text(2)); return 0;
            case 10019: prepare(stmt(), payload); return 0;
            case 10108:
            case 10212: return describeParameters(stmt(), num(2), code == 10212, payload);
            case 10111: return describeColumns(stmt(), num(2), payload);
            case 10012: {
                Stmt st = stmt();
                if (st.params > 0) {
                    st.textParams.clear();
                    return 99;
                }
                execute(st);
                if (server.serverVersion >= 580)
                    field(payload, st.count);
                return 0;
            }
            case 10206: {
                StringBuilder value = stmt().textParams.computeIfAbsent(num(2), k -> new StringBuilder());
                value.setLength(num(4)); // the chunk goes at its offset
                for (int i = 0; i < num(5); i++)
                    value.append(text(6 + i));
                return 0;
            }
            case 10107: bindAndExecute(stmt()); return 0;
            case 10020: field(payload, stmt().count); return 0;
            case 10105: return frame(stmt(), num(2), num(3), payload);
            case 10205: return longData(stmt().texts.get(text(3)), num(5), payload);
            case 10301: generatedKeys(stmt(), payload); return 0;
            case 10005: {
                Stmt st = stmt();
                st.ps.cancel();
                st.values = null;
                st.texts.clear();
                return 0;
            }
            default:
                throw new SQLException("Unknown request " + code, "HY000");
        }
    }

    private int connect(ByteArrayOutputStream payload) throws SQLException {
        String user = text(2);
        String password = new String(KBSEncrypt.kbsDecript(request.get(3)));
        if (!password.equals(server.users.get(user)))
            throw new SQLException("Invalid user name or password", "28000");
        h2 = DriverManager.getConnection(server.h2Url);
        catalog = h2.getCatalog();
        field(payload, server.handles.incrementAndGet());
        return 0;
    }

    private String getAttribute(int attribute) throws SQLException {
        switch (attribute) {
            case 101: return readOnly ? "1" : "0";
            case 102: return h2.getAutoCommit() ? "1" : "0";
            case 108: return String.valueOf(h2.getTransactionIsolation());
            case 109: return catalog;
            default: throw new SQLException("Attribute " + attribute + " not supported", "HY092");
        }
    }

    private void setAttribute(int attribute) throws SQLException {
        switch (attribute) {
            case 101: readOnly = num(3) != 0; break;
            case 102: h2.setAutoCommit(num(3) != 0); break;
            case 108: h2.setTransactionIsolation(num(3)); break;
            case 109: catalog = text(3); break;
            default: throw new SQLException("Attribute " + attribute + " not supported", "HY092");
        }
    }

    private void info(ByteArrayOutputStream payload) throws SQLException {
        DatabaseMetaData md = h2.getMetaData();
        int isolations = 0;
        for (int level = 1; level <= 8; level <<= 1)
            if (md.supportsTransactionIsolationLevel(level))
                isolations |= level;
        Object[][] values = {
                {17, 101, md.getDatabaseProductName()},
                {18, 101, md.getDatabaseProductVersion()},
                {25, 101, md.isReadOnly() ? "Y" : "N"},
                {26, 103, md.getDefaultTransactionIsolation()},
                {29, 101, md.getIdentifierQuoteString()},
                {46, 102, md.supportsTransactions() ? 2 : 0},
                {72, 104, isolations}};
        field(payload, values.length);
        for (Object[] value : values)
            for (Object v : value)
                field(payload, v);
    }

    /** The KBS type code of a JDBC type; CLOB columns and parameters are TEXT. */
    private static int type(int jdbcType) {
        if (jdbcType == Types.CLOB || jdbcType == Types.NCLOB)
            return SQLDataType.SQL_TEXT;
        return SQLDataType.fromJDBCTypeToKBSType(jdbcType);
    }

    /** Replaces each :name placeholder with ?, collecting the names; an unnamed ? has an empty one. */
    private static String placeholders(String sql, List<String> names) {
        StringBuilder b = new StringBuilder();
        char quote = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (quote != 0) {
                if (c == quote)
                    quote = 0;
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '?') {
                names.add("");
            } else if (c == ':' && i + 1 < sql.length() && Character.isLetter(sql.charAt(i + 1))
                    && (i == 0 || sql.charAt(i - 1) != ':')) {
                int end = i + 1;
                while (end < sql.length() && Character.isJavaIdentifierPart(sql.charAt(end)))
                    end++;
                names.add(sql.substring(i + 1, end));
                b.append('?');
                i = end - 1;
                continue;
            }
            b.append(c);
        }
        return b.toString();
    }

    private void prepare(Stmt st, ByteArrayOutputStream payload) throws SQLException {
        String sql = st.pieces.append(text(2)).toString();
        st.pieces.setLength(0);
        st.names.clear();
        st.values = null;
        if (st.ps != null)
            st.ps.close();
        st.ps = null;
        if (sql.isBlank())
            throw DbException.getSyntaxError(sql, 0).getSQLException();
        st.ps = h2.prepareStatement(placeholders(sql, st.names), Statement.RETURN_GENERATED_KEYS);
        ResultSetMetaData md = st.ps.getMetaData();
        st.columns = (md == null) ? 0 : md.getColumnCount();
        st.params = st.ps.getParameterMetaData().getParameterCount();
        field(payload, (st.columns > 0) ? 1 : 0);
        field(payload, st.columns);
        field(payload, st.params);
        field(payload, st.params);
    }

    /** Writes the count, then as many of the entries from first as fit a reply; rc 100 with the last. */
    private static int describe(int first, int last, ByteArrayOutputStream payload, Describer describer)
            throws SQLException {
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        int n = first;
        while (n <= last && (n == first || entries.size() < DESCRIBE_BYTES))
            describer.describe(n++, entries);
        field(payload, n - first);
        payload.writeBytes(entries.toByteArray());
        return (n > last) ? 100 : 0;
    }

    private interface Describer {
        void describe(int n, ByteArrayOutputStream entries) throws SQLException;
    }

    private int describeParameters(Stmt st, int first, boolean named, ByteArrayOutputStream payload)
            throws SQLException {
        ParameterMetaData pm = st.ps.getParameterMetaData();
        return describe(first, st.params, payload, (p, entries) -> {
            field(entries, type(pm.getParameterType(p)));
            field(entries, pm.getPrecision(p));
            field(entries, pm.getScale(p));
            field(entries, pm.isNullable(p));
            if (named)
                field(entries, st.names.get(p - 1));
        });
    }

    private int describeColumns(Stmt st, int first, ByteArrayOutputStream payload) throws SQLException {
        ResultSetMetaData md = st.ps.getMetaData();
        return describe(first, st.columns, payload, (c, entries) -> {
            Object[] attributes = {md.getColumnLabel(c), type(md.getColumnType(c)), md.getPrecision(c),
                    md.getPrecision(c), md.getScale(c), md.getColumnDisplaySize(c), md.isNullable(c),
                    md.isSigned(c) ? 0 : 1, md.isCurrency(c) ? 1 : 0, md.isWritable(c) ? 1 : 0,
                    md.isAutoIncrement(c) ? 1 : 0, md.isCaseSensitive(c) ? 1 : 0, md.isSearchable(c) ? 1 : 0,
                    md.getColumnTypeName(c), md.getTableName(c), md.getSchemaName(c), md.getCatalogName(c),
                    md.getColumnLabel(c)};
            for (Object a : attributes)
                field(entries, a);
        });
    }

    private void bindAndExecute(Stmt st) throws SQLException {
        Map<Integer, String> values = new HashMap<>();
        for (int i = 2; i + 1 < request.size(); i += 2)
            values.put(num(i), text(i + 1));
        st.textParams.forEach((p, value) -> values.put(p, value.toString()));
        st.ps.clearParameters();
        for (Map.Entry<Integer, String> v : values.entrySet())
            st.ps.setObject(v.getKey(), v.getValue().isEmpty() ? null : v.getValue());
        execute(st);
    }

    private void execute(Stmt st) throws SQLException {
        st.values = null;
        st.texts.clear();
        if (!st.ps.execute()) {
            st.count = st.ps.getUpdateCount();
            return;
        }
        st.count = -1;
        List<String> values = new ArrayList<>();
        try (ResultSet rs = st.ps.getResultSet()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                for (int c = 1; c <= st.columns; c++) {
                    String value = rs.getString(c);
                    if (value == null) {
                        value = "";
                    } else if (type(md.getColumnType(c)) == SQLDataType.SQL_TEXT) {
                        // A TEXT value goes as id:total:len:data, the rest by 10205.
                        String id = String.valueOf(st.texts.size() + 1);
                        int len = Math.min(value.length(), SEGMENT);
                        st.texts.put(id, new Text(value, len));
                        value = id + ":" + value.length() + ":" + len + ":" + value.substring(0, len);
                    }
                    values.add(value);
                }
            }
        }
        st.values = values;
    }

    private int frame(Stmt st, int firstValue, int frameSize, ByteArrayOutputStream payload) throws SQLException {
        if (st.values == null)
            throw new SQLException("No result to fetch", "24000");
        ByteArrayOutputStream values = new ByteArrayOutputStream();
        int next = firstValue - 1;
        while (next < st.values.size()
                && (next == firstValue - 1 || values.size() + 2 + st.values.get(next).getBytes().length <= frameSize))
            field(values, st.values.get(next++));
        field(payload, next - (firstValue - 1));
        payload.writeBytes(values.toByteArray());
        return (next >= st.values.size()) ? 100 : 0;
    }

    /** The pieces of at most size characters from start, as many as fit in bytes. */
    private static List<String> segments(String value, int start, int bytes) {
        List<String> pieces = new ArrayList<>();
        int used = 0;
        for (int i = start; i < value.length(); i += SEGMENT) {
            String piece = value.substring(i, Math.min(value.length(), i + SEGMENT));
            used += 2 + piece.getBytes().length;
            if (!pieces.isEmpty() && used > bytes)
                break;
            pieces.add(piece);
        }
        return pieces;
    }

    private int longData(Text text, int frameSize, ByteArrayOutputStream payload) throws SQLException {
        List<String> pieces = segments(text.value, text.sent, frameSize);
        int chars = 0;
        for (String piece : pieces)
            chars += piece.length();
        text.sent += chars;
        field(payload, text.value.length());
        field(payload, chars);
        field(payload, pieces.size());
        for (String piece : pieces)
            field(payload, piece);
        return (text.sent >= text.value.length()) ? 100 : 0;
    }

    private void generatedKeys(Stmt st, ByteArrayOutputStream payload) throws SQLException {
        try (ResultSet rs = st.ps.getGeneratedKeys()) {
            ResultSetMetaData md = rs.getMetaData();
            boolean row = rs.next();
            int keys = row ? md.getColumnCount() : 0;
            field(payload, keys);
            field(payload, row ? 1 : 0);
            for (int c = 1; c <= keys; c++) {
                field(payload, c);
                field(payload, md.getColumnLabel(c));
                field(payload, type(md.getColumnType(c)));
                field(payload, md.getColumnTypeName(c));
                String value = rs.getString(c);
                field(payload, (value == null) ? "" : value);
            }
        }
    }
}

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Creates a table, inserts two rows, reads them back and prints the server's product name and
 * version, through DriverManager alone. Arguments: the URL, the user and the password.
 */
public class KBSExample {
    /**
     * Expects three arguments in this order: URL, user, password. With fewer, args[] throws
     * ArrayIndexOutOfBoundsException before any connection is tried.
     */
    public static void main(String[] args) throws Exception {
        try (Connection con = DriverManager.getConnection(args[0], args[1], args[2])) {
            Statement st = con.createStatement();
            // The table is dropped first so that a rerun starts from an empty table and does not
            // fail on CREATE.
            st.executeUpdate("DROP TABLE IF EXISTS fruit");
            st.executeUpdate("CREATE TABLE fruit(id INT, name VARCHAR(20))");

            PreparedStatement insert = con.prepareStatement("INSERT INTO fruit VALUES (?, ?)");
            insert.setInt(1, 1);
            insert.setString(2, "apple");
            insert.executeUpdate();
            // The same PreparedStatement is reused, and both parameters are set again before the
            // second execute.
            insert.setInt(1, 2);
            insert.setString(2, "pear");
            insert.executeUpdate();

            ResultSet rs = st.executeQuery("SELECT id, name FROM fruit ORDER BY id");
            while (rs.next())
                System.out.println(rs.getInt("id") + " " + rs.getString("name"));

            DatabaseMetaData md = con.getMetaData();
            System.out.println(md.getDatabaseProductName() + " " + md.getDatabaseProductVersion());
        }
    }
}

/*
 * Stand-in for Microsoft SQL Server 7, which can't be had here: a small TDS 7.0 server on a
 * loopback port that hands the SQL to an embedded H2 database (MODE=MSSQLServer), for the
 * driver's tests and tries. It is not SQL Server and plays only what the driver sends: login,
 * SQL batches statement by statement, attention, the system tables the driver reads, T-SQL
 * variables and stored procedures, and the "options" filters on the socket.
 *
 * Start: SqlServerStandIn <port> <user> <password> [options]
 */
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens on a loopback socket and starts one Session thread for each accepted socket, all sharing
 * this object's procedures, options and spid counter. Behind it is an in-memory H2 database whose
 * master schema holds a few system tables filled at start-up; newConnection opens further
 * connections to that database, and addProcess and removeProcess add and delete rows in
 * master.sysprocesses.
 */
public class SqlServerStandIn implements Closeable {
    /** The character set char, varchar and text values are written in, as syscharsets names it. */
    static final String CHARSET = "cp1252";
    private static final AtomicInteger databases = new AtomicInteger();

    final String user, password, url;
    final Properties options = new Properties();
    final Map<String, Procedure> procedures = new ConcurrentHashMap<>();
    final AtomicInteger spids = new AtomicInteger(50);
    private final ServerSocket server;
    private final Connection admin;

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: SqlServerStandIn <port> <user> <password> [options]");
            System.exit(2);
        }
        SqlServerStandIn s = start(Integer.parseInt(args[0]), args[1], args[2], args.length > 3 ? args[3] : null);
        System.out.println("SQL Server stand-in listening on 127.0.0.1:" + s.getPort());
    }

    /** Starts the stand-in on a loopback port (0: any free one), in this process. */
    public static SqlServerStandIn start(int port, String user, String password, String options) throws IOException, SQLException {
        return new SqlServerStandIn(port, user, password, options);
    }

    private SqlServerStandIn(int port, String user, String password, String options) throws IOException, SQLException {
        this.user = user;
        this.password = password;
        if (options != null) this.options.setProperty("options", options);
        url = "jdbc:h2:mem:standin" + databases.incrementAndGet()
            + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1";
        admin = DriverManager.getConnection(url);
        createSystemTables();
        // Binds to the loopback address only, while SQL Server listens on all interfaces by
        // default.
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "stand-in accept");
        accept.setDaemon(false);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                new Session(this, s).start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    public void close() throws IOException {
        server.close();
        try { admin.close(); } catch (SQLException e) { /* already gone */ }
    }

    Connection newConnection() throws SQLException {
        return DriverManager.getConnection(url);
    }

    /** master with spt_datatype_info, sysprocesses, syscharsets and sysconfigures. */
    private void createSystemTables() throws SQLException {
        try (Statement s = admin.createStatement()) {
            s.execute("create schema master");
            s.execute("create table master.spt_datatype_info (ss_dtype int, type_name varchar(30), case_sensitive bit,"
                + " nullable bit, money bit, unsigned_attribute int, searchable int, data_precision int, numeric_scale int)");
            Object[][] types = {
                {48, "tinyint", 3, 0}, {50, "bit", 1, 0}, {104, "bit", 1, 0}, {52, "smallint", 5, 0}, {56, "int", 10, 0},
                {38, "int", 10, 0}, {122, "smallmoney", 10, 4}, {58, "smalldatetime", 16, 0}, {59, "real", 7, 0},
                {62, "float", 15, 0}, {60, "money", 19, 4}, {61, "datetime", 23, 3}, {109, "float", 15, 0},
                {111, "datetime", 23, 3}, {110, "money", 19, 4}, {63, "numeric", 28, 0}, {55, "decimal", 28, 0},
                {106, "decimal", 28, 0}, {108, "numeric", 28, 0}, {47, "char", 0, 0}, {81, "char", 0, 0},
                {175, "char", 0, 0}, {239, "nchar", 0, 0}, {39, "varchar", 0, 0}, {89, "varchar", 0, 0},
                {167, "varchar", 0, 0}, {231, "nvarchar", 0, 0}, {45, "binary", 0, 0}, {83, "binary", 0, 0},
                {173, "binary", 0, 0}, {37, "varbinary", 0, 0}, {91, "varbinary", 0, 0}, {165, "varbinary", 0, 0},
                {35, "text", 0, 0}, {34, "image", 0, 0}, {99, "ntext", 0, 0}};
            try (PreparedStatement p = admin.prepareStatement("insert into master.spt_datatype_info values (?, ?, 0, 1, ?, 0, ?, ?, ?)")) {
                for (Object[] t : types) {
                    String name = (String) t[1];
                    p.setObject(1, t[0]);
                    p.setString(2, name);
                    p.setBoolean(3, name.endsWith("money"));
                    p.setInt(4, name.equals("text") || name.equals("ntext") || name.equals("image") ? 0 : 1);
                    p.setObject(5, t[2]);
                    p.setObject(6, t[3]);
                    p.executeUpdate();
                }
            }
            // Has only five columns and starts empty, unlike SQL Server's sysprocesses, which has
            // many more columns and also lists its system processes.
            s.execute("create table master.sysprocesses (spid int, loginame varchar(128), hostname varchar(128),"
                + " program_name varchar(128), hostprocess varchar(10))");
            s.execute("create table master.syscharsets (id int, name varchar(30))");
            // Holds just three character sets, where SQL Server's syscharsets lists many character
            // sets and sort orders.
            s.execute("insert into master.syscharsets values (1, 'iso_1'), (2, 'cp850'), (3, '" + CHARSET + "')");
            s.execute("create table master.sysconfigures (config int, value int)");
            s.execute("insert into master.sysconfigures values (123, 3)");
        }
    }

    void addProcess(int spid, String login, String host, String program, int hostProcess) throws SQLException {
        try (PreparedStatement p = admin.prepareStatement("insert into master.sysprocesses values (?, ?, ?, ?, ?)")) {
            p.setInt(1, spid);
            p.setString(2, login);
            p.setString(3, host);
            p.setString(4, program);
            p.setString(5, Integer.toString(hostProcess));
            p.executeUpdate();
        }
    }

    void removeProcess(int spid) {
        try (PreparedStatement p = admin.prepareStatement("delete from master.sysprocesses where spid = ?")) {
            p.setInt(1, spid);
            p.executeUpdate();
        } catch (SQLException e) {
            // the database is closing
        }
    }
}

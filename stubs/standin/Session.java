/*
 * Part of the stand-in for Microsoft SQL Server 7 (see SqlServerStandIn): one client connection.
 * It reads the login and the SQL batches, runs each batch statement by statement on its own H2
 * connection, and answers with TDS 7.0 tokens. An attention packet stops the running batch.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weblogic.jdbcbase.mssqlserver4.SocketExtras;

class Session extends Thread {
    private static final Set<String> STATEMENT_WORDS = Set.of("select", "insert", "update", "delete", "create", "drop",
        "alter", "declare", "set", "if", "use", "print", "waitfor", "exec", "execute", "return", "begin", "commit",
        "rollback", "truncate");
    private static final byte[] END = new byte[0];

    /** A T-SQL variable: its declared type and value. */
    static class Var {
        final String type;
        Object value;

        Var(String type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    /** Thrown when an attention stops the batch. */
    static class Cancelled extends RuntimeException {
    }

    private final SqlServerStandIn server;
    private final Socket socket;
    /**
     * Text is always encoded as windows-1252 here, whereas SQL Server uses its configured code
     * page.
     */
    private final Charset charset = Charset.forName("windows-1252");
    private final BlockingQueue<byte[]> batches = new LinkedBlockingQueue<>();
    private final Object lock = new Object();
    private DataInputStream in;
    private OutputStream out;
    private Connection h2;
    private int spid;
    private int textSize, rowCount, tranCount;
    private boolean implicitTransactions, running, cancelled;
    private PreparedStatement current;
    private String database = "master";

    Session(SqlServerStandIn server, Socket socket) {
        super("stand-in session");
        setDaemon(true);
        this.server = server;
        this.socket = socket;
    }

    public void run() {
        try {
            SocketExtras extras = new SocketExtras(socket, server.options);
            in = new DataInputStream(extras.getInputStream());
            out = extras.getOutputStream();
            byte[] login = readMessage();
            // Only the user and password of the login are checked, and every session starts in
            // master; SQL Server also switches to the database the login names.
            if (login == null || login[0] != 0x10 || !login(login)) return;
            Thread reader = new Thread(this::readRequests, "stand-in reader");
            reader.setDaemon(true);
            reader.start();
            for (byte[] batch; (batch = batches.take()) != END; )
                runBatch(new String(batch, 1, batch.length - 1, StandardCharsets.UTF_16LE));
        } catch (Exception e) {
            // the client went away
        } finally {
            server.removeProcess(spid);
            try { if (h2 != null) h2.close(); } catch (SQLException e) { /* closing */ }
            try { socket.close(); } catch (IOException e) { /* closing */ }
        }
    }

    /** The next message: its packet type, then the payloads of its packets. Null at the end. */
    private byte[] readMessage() throws IOException {
        java.io.ByteArrayOutputStream message = new java.io.ByteArrayOutputStream();
        byte[] header = new byte[8];
        do {
            try {
                in.readFully(header);
            } catch (java.io.EOFException e) {
                return null;
            }
            if (message.size() == 0) message.write(header[0]);
            byte[] payload = new byte[(((header[2] & 0xff) << 8) | (header[3] & 0xff)) - 8];
            in.readFully(payload);
            message.write(payload, 0, payload.length);
        } while ((header[1] & 0x01) == 0);
        return message.toByteArray();
    }

    /** Attention stops the running batch, and gets no reply while none runs. */
    private void readRequests() {
        try {
            for (byte[] m; (m = readMessage()) != null; ) {
                if (m[0] != 0x06) {
                    batches.put(m);
                    continue;
                }
                // An attention that arrives while no batch is running gets no reply here; SQL
                // Server always acknowledges an attention with a DONE that carries the attention
                // bit.
                synchronized (lock) {
                    if (running) {
                        cancelled = true;
                        if (current != null) try { current.cancel(); } catch (SQLException e) { /* finished */ }
                    }
                }
            }
        } catch (Exception e) {
            // the client went away
        }
        batches.add(END);
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xff) | ((b[at + 1] & 0xff) << 8);
    }

    /** A login field: its offset and character count stand at the given place of the fixed part. */
    private static String field(byte[] m, int at) {
        return new String(m, 1 + u16(m, at), 2 * u16(m, at + 2), StandardCharsets.UTF_16LE);
    }

    private boolean login(byte[] m) throws IOException, SQLException {
        String user = field(m, 1 + 40);
        byte[] scrambled = new byte[2 * u16(m, 1 + 46)];
        for (int k = 0; k < scrambled.length; k++) {
            int x = (m[1 + u16(m, 1 + 44) + k] ^ 0xA5) & 0xff;
            scrambled[k] = (byte) ((x << 4 | x >> 4) & 0xff);
        }
        String password = new String(scrambled, StandardCharsets.UTF_16LE);
        Reply r = new Reply();
        if (!user.equals(server.user) || !password.equals(server.password)) {
            r.message(0xaa, 18456, 1, 14, "Login failed for user '" + user + "'.");
            r.done(Reply.DONE, Reply.ERROR, 0);
            r.send(out);
            return false;
        }
        spid = server.spids.incrementAndGet();
        int hostProcess = (m[17] & 0xff) | (m[18] & 0xff) << 8 | (m[19] & 0xff) << 16 | (m[20] & 0xff) << 24;
        server.addProcess(spid, user, field(m, 1 + 36), field(m, 1 + 48), hostProcess);
        h2 = server.newConnection();
        h2.createStatement().execute("set schema master");
        Reply ack = new Reply();
        ack.b(1);
        ack.i(0x07000000);
        ack.bVarchar("SQL Server stand-in");
        ack.i(0x07000000);
        r.withLength(0xad, ack);
        r.envChangeDatabase("master", "master");
        r.message(0xab, 5701, 2, 10, "Changed database context to 'master'.");
        // Only the database change is reported at login; SQL Server also reports changes such as
        // language and packet size.
        r.done(Reply.DONE, 0, 0);
        r.send(out);
        return true;
    }

    private void runBatch(String sql) throws IOException {
        Reply r = new Reply();
        synchronized (lock) {
            running = true;
            cancelled = false;
        }
        try {
            execute(split(sql), new HashMap<>(), r, false);
        } catch (Cancelled c) {
            // the attention DONE ends the reply
        }
        boolean attention;
        synchronized (lock) {
            running = false;
            attention = cancelled;
            current = null;
        }
        if (attention) r.done(Reply.DONE, Reply.ATTENTION, 0);
        else if (r.isEmpty()) r.done(Reply.DONE, 0, 0);
        r.send(out);
    }

    private void checkCancelled() {
        synchronized (lock) {
            if (cancelled) throw new Cancelled();
        }
    }

    /** Splits a batch into statements: at ';' and where a statement's first word stands. */
    static List<String> split(String sql) {
        List<String> statements = new ArrayList<>();
        int start = 0, depth = 0;
        String first = null, previous = null;
        boolean updateSet = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"' || c == '[') {
                char close = c == '[' ? ']' : c;
                for (i++; i < sql.length() && sql.charAt(i) != close; i++) ;
            } else if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (c == ';' && depth == 0) {
                add(statements, sql.substring(start, i));
                start = i + 1;
                first = null;
            } else if ((Character.isLetter(c) || c == '@') && (i == 0 || !isWord(sql.charAt(i - 1)))) {
                int end = i;
                while (end < sql.length() && isWord(sql.charAt(end))) end++;
                String word = sql.substring(i, end).toLowerCase();
                if (depth == 0) {
                    if ("create".equals(first) && previous.equals("create") && word.startsWith("proc")) {
                        break;    // a procedure's body is the rest of the batch
                    } else if (first == null) {
                        first = word;
                        updateSet = false;
                    } else if (STATEMENT_WORDS.contains(word) && startsStatement(first, previous, word, updateSet)) {
                        add(statements, sql.substring(start, i));
                        start = i;
                        first = word;
                        updateSet = false;
                    }
                    if (word.equals("set") && "update".equals(first)) updateSet = true;
                }
                previous = word;
                i = end - 1;
            }
        }
        add(statements, sql.substring(start));
        return statements;
    }

    private static boolean isWord(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#';
    }

    private static boolean startsStatement(String first, String previous, String word, boolean updateSet) {
        if (first.equals("if")) return true;
        switch (word) {
            case "select": return !first.equals("insert") && !first.equals("create") && !Set.of("union", "all", "except", "intersect").contains(previous);
            case "set": return !(first.equals("update") && !updateSet);
            case "if": return !Set.of("table", "view", "procedure", "proc", "schema", "index").contains(previous);
            default: return true;
        }
    }

    private static void add(List<String> statements, String statement) {
        if (!statement.trim().isEmpty()) statements.add(statement.trim());
    }

    /**
     * Runs statements in the scope of variables given; in a procedure DONE becomes DONEINPROC.
     * Returns the value of a return statement, or null.
     */
    private Integer execute(List<String> statements, Map<String, Var> scope, Reply r, boolean inProcedure) throws IOException {
        int done = inProcedure ? Reply.DONEINPROC : Reply.DONE;
        statements = new ArrayList<>(statements);
        for (int k = 0; k < statements.size(); k++) {
            checkCancelled();
            String s = statements.get(k);
            String word = s.split("\\s+", 2)[0].toLowerCase();
            String rest = s.substring(word.length()).trim();
            try {
                switch (word) {
                    case "declare":
                        for (String d : splitTopLevel(rest, ',')) {
                            String[] nameType = d.trim().split("\\s+", 2);
                            scope.put(nameType[0].substring(1).toLowerCase(), new Var(nameType[1].replaceFirst("(?i)^as\\s+", ""), null));
                        }
                        break;
                    case "set":
                        set(rest, r, done);
                        break;
                    case "if":
                        if (!Boolean.TRUE.equals(evaluate("case when " + rest + " then true else false end", scope)))
                            k++;
                        break;
                    case "use":
                        use(rest, r, done);
                        break;
                    case "print":
                        Object text = evaluate(rest, scope);
                        r.message(0xab, 0, 1, 0, String.valueOf(text));
                        r.done(done, 0, 0);
                        break;
                    case "waitfor":
                        waitFor(rest);
                        r.done(done, 0, 0);
                        break;
                    case "return":
                        return rest.isEmpty() ? 0 : ((Number) evaluate(rest, scope)).intValue();
                    case "exec":
                    case "execute":
                        call(rest, scope, r);
                        break;
                    case "begin":
                        h2.setAutoCommit(false);
                        tranCount++;
                        r.done(done, 0, 0);
                        break;
                    case "commit":
                    case "rollback":
                        if (word.equals("commit")) h2.commit();
                        else h2.rollback();
                        // Commit and rollback both reset the count to 0 here, and neither fails
                        // when no transaction is open; in SQL Server a commit lowers @@trancount
                        // by one, and a commit with no open transaction is an error.
                        tranCount = 0;
                        h2.setAutoCommit(!implicitTransactions);
                        r.done(done, 0, 0);
                        break;
                    default:
                        if (createOrDrop(word, rest, r, done)) break;
                        Matcher assign = Pattern.compile("(?is)^select\\s+@\\w+\\s*=").matcher(s);
                        if (assign.find()) assign(rest, scope, r, done);
                        else run(s, word, scope, r, done);
                }
            } catch (SQLException e) {
                if (cancelled) throw new Cancelled();
                // a time alone, which H2 refuses as a timestamp, is taken on 1900-01-01 as SQL Server takes it
                Matcher time = Pattern.compile("^Cannot parse \"TIMESTAMP\" constant \"(\\d{2}:\\d{2}:\\d{2}(?:\\.\\d+)?)\"").matcher(e.getMessage());
                if (e.getErrorCode() == 22007 && time.find() && s.contains("'" + time.group(1) + "'")) {
                    statements.set(k--, s.replace("'" + time.group(1) + "'", "'1900-01-01 " + time.group(1) + "'"));
                    continue;
                }
                // H2's error code and text are sent as the error, always with state 1 and severity
                // 16; SQL Server sends its own numbers, such as 208 for a missing table.
                r.message(0xaa, e.getErrorCode(), 1, 16, e.getMessage());
                r.done(done, Reply.ERROR, 0);
            }
        }
        return null;
    }

    private void set(String rest, Reply r, int done) throws SQLException {
        String[] words = rest.toLowerCase().split("\\s+");
        switch (words[0]) {
            // A textsize of 0 means no cut here, since value trims only when textSize is above 0;
            // in SQL Server, SET TEXTSIZE 0 restores the default of 4 KB.
            case "textsize": textSize = Integer.parseInt(words[1]); break;
            case "rowcount": rowCount = Integer.parseInt(words[1]); break;
            case "implicit_transactions":
                implicitTransactions = words[1].equals("on");
                h2.setAutoCommit(!implicitTransactions && tranCount == 0);
                break;
            case "transaction":
                String level = rest.replaceFirst("(?i)^transaction\\s+isolation\\s+level\\s+", "").trim().toUpperCase();
                int isolation = level.equals("READ UNCOMMITTED") ? Connection.TRANSACTION_READ_UNCOMMITTED
                    : level.equals("READ COMMITTED") ? Connection.TRANSACTION_READ_COMMITTED
                    : level.equals("REPEATABLE READ") ? Connection.TRANSACTION_REPEATABLE_READ
                    : level.equals("SERIALIZABLE") ? Connection.TRANSACTION_SERIALIZABLE : -1;
                if (isolation == -1) throw new SQLException("Incorrect syntax near '" + level + "'.", "42000", 102);
                h2.setTransactionIsolation(isolation);
                break;
            // Options such as quoted_identifier are accepted here but have no effect, whereas SQL
            // Server applies them.
            default:    // quoted_identifier and the other options
        }
        r.done(done, 0, 0);
    }

    private void use(String name, Reply r, int done) throws SQLException {
        h2.createStatement().execute("set schema " + name);
        r.envChangeDatabase(name, database);
        r.message(0xab, 5701, 2, 10, "Changed database context to '" + name + "'.");
        database = name;
        r.done(done, 0, 0);
    }

    private void waitFor(String rest) {
        Matcher m = Pattern.compile("(?i)delay\\s+'(\\d+):(\\d+):(\\d+)'").matcher(rest);
        // Only a delay in whole hh:mm:ss waits here; a delay with milliseconds, or waitfor time,
        // gives no wait, unlike in SQL Server.
        long millis = m.find() ? 1000L * (3600 * Long.parseLong(m.group(1)) + 60 * Long.parseLong(m.group(2)) + Long.parseLong(m.group(3))) : 0;
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            checkCancelled();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    /** create database, create procedure and drop procedure; false for the others. */
    private boolean createOrDrop(String word, String rest, Reply r, int done) throws SQLException {
        Matcher m;
        if (word.equals("create") && (m = Pattern.compile("(?i)^database\\s+(\\w+)").matcher(rest)).find()) {
            h2.createStatement().execute("create schema " + m.group(1));
        } else if (word.equals("create") && (m = Pattern.compile("(?is)^proc(?:edure)?\\s+(?:dbo\\.)?(\\w+)\\s*(?:\\((.*?)\\)|(.*?))\\s+as\\s+(.*)$").matcher(rest)).find()) {
            Procedure p = new Procedure(split(m.group(4)));
            for (String parameter : splitTopLevel(m.group(2) != null ? m.group(2) : m.group(3), ',')) {
                Matcher pm = Pattern.compile("(?is)^@(\\w+)\\s+(.*?)(\\s+out(?:put)?)?$").matcher(parameter.trim());
                if (pm.find()) p.parameters.add(new Procedure.Parameter(pm.group(1), pm.group(2), pm.group(3) != null));
            }
            server.procedures.put(m.group(1).toLowerCase(), p);
        } else if (word.equals("drop") && (m = Pattern.compile("(?i)^proc(?:edure)?\\s+(?:dbo\\.)?(\\w+)").matcher(rest)).find()) {
            if (server.procedures.remove(m.group(1).toLowerCase()) == null)
                throw new SQLException("Cannot drop the procedure '" + m.group(1) + "', because it does not exist.", "42000", 3701);
        } else {
            return false;
        }
        r.done(done, 0, 0);
        return true;
    }

    /** select @a = expression, ... [from ...]: the last row's values go to the variables. */
    private void assign(String rest, Map<String, Var> scope, Reply r, int done) throws SQLException {
        Matcher from = Pattern.compile("(?i)\\bfrom\\b").matcher(rest);
        int at = rest.length();
        while (from.find()) {
            if (depthAt(rest, from.start()) == 0) { at = from.start(); break; }
        }
        List<String> names = new ArrayList<>();
        StringBuilder select = new StringBuilder("select ");
        for (String a : splitTopLevel(rest.substring(0, at), ',')) {
            Matcher m = Pattern.compile("(?s)^\\s*@(\\w+)\\s*=(.*)$").matcher(a);
            if (!m.find()) throw new SQLException("Incorrect syntax near '" + a.trim() + "'.", "42000", 102);
            Var v = var(scope, m.group(1));
            names.add(m.group(1).toLowerCase());
            select.append(names.size() > 1 ? ", " : "").append("cast(").append(m.group(2)).append(" as ").append(v.type).append(")");
        }
        int rows = 0;
        try (PreparedStatement ps = prepare(select + " " + rest.substring(at), scope); ResultSet rs = ps.executeQuery()) {
            for (; rs.next(); rows++)
                for (int k = 0; k < names.size(); k++) scope.get(names.get(k)).value = rs.getObject(k + 1);
        }
        r.done(done, Reply.COUNT, rows);
    }

    private static Var var(Map<String, Var> scope, String name) throws SQLException {
        Var v = scope.get(name.toLowerCase());
        if (v == null) throw new SQLException("Must declare the variable '@" + name + "'.", "42000", 137);
        return v;
    }

    /** execute [@status =] name [argument [output], ...] */
    private void call(String rest, Map<String, Var> scope, Reply r) throws SQLException, IOException {
        Matcher m = Pattern.compile("(?is)^(?:@(\\w+)\\s*=\\s*)?(?:dbo\\.)?(\\w+)\\s*(.*)$").matcher(rest);
        if (!m.find()) throw new SQLException("Incorrect syntax near 'execute'.", "42000", 102);
        Procedure p = server.procedures.get(m.group(2).toLowerCase());
        if (p == null) throw new SQLException("Could not find stored procedure '" + m.group(2) + "'.", "42000", 2812);
        List<String> arguments = m.group(3).trim().isEmpty() ? List.of() : splitTopLevel(m.group(3), ',');
        Map<String, Var> local = new HashMap<>();
        String[] outputs = new String[p.parameters.size()];
        for (int k = 0; k < p.parameters.size(); k++) {
            Procedure.Parameter parameter = p.parameters.get(k);
            Object value = null;
            // A parameter with no argument gets null here; SQL Server refuses such a call with
            // error 201 unless the parameter has a default.
            if (k < arguments.size()) {
                Matcher a = Pattern.compile("(?is)^\\s*(.*?)(\\s+out(?:put)?)?\\s*$").matcher(arguments.get(k));
                a.find();
                value = evaluate("cast(" + a.group(1) + " as " + parameter.type + ")", scope);
                if (a.group(2) != null && a.group(1).startsWith("@")) outputs[k] = a.group(1).substring(1);
            }
            local.put(parameter.name.toLowerCase(), new Var(parameter.type, value));
        }
        Integer status = execute(p.body, local, r, true);
        r.b(0x79);
        r.i(status == null ? 0 : status);
        if (m.group(1) != null) var(scope, m.group(1)).value = status == null ? 0 : status;
        for (int k = 0; k < outputs.length; k++) {
            Procedure.Parameter parameter = p.parameters.get(k);
            if (outputs[k] == null || !parameter.output) continue;
            Var v = local.get(parameter.name.toLowerCase());
            var(scope, outputs[k]).value = v.value;
            try (PreparedStatement ps = h2.prepareStatement("select cast(? as " + v.type + ")")) {
                ps.setObject(1, v.value);
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    Reply.Column column = new Reply.Column(rs.getMetaData(), 1);
                    r.b(0xac);
                    r.s(k + 1);
                    r.bVarchar("@" + parameter.name);
                    r.b(1);
                    r.i(0);
                    column.typeInfo(r);
                    column.value(r, rs.getObject(1), charset, textSize);
                }
            }
        }
        r.done(Reply.DONEPROC, 0, 0);
    }

    /** Any other statement goes to H2: a result set as COLMETADATA and ROWs, else its count. */
    private void run(String s, String word, Map<String, Var> scope, Reply r, int done) throws SQLException {
        try (PreparedStatement ps = prepare(s, scope)) {
            synchronized (lock) {
                checkCancelled();
                current = ps;
            }
            if (!ps.execute()) {
                boolean counted = Set.of("insert", "update", "delete").contains(word);
                r.done(done, counted ? Reply.COUNT : 0, counted ? ps.getUpdateCount() : 0);
                return;
            }
            try (ResultSet rs = ps.getResultSet()) {
                ResultSetMetaData m = rs.getMetaData();
                Reply.Column[] columns = new Reply.Column[m.getColumnCount()];
                r.b(0x81);
                r.s(columns.length);
                for (int k = 0; k < columns.length; k++) {
                    columns[k] = new Reply.Column(m, k + 1);
                    r.s(0);
                    r.b(columns[k].nullable ? 1 : 0);
                    r.b(0);
                    columns[k].typeInfo(r);
                    r.bVarchar(columns[k].name);
                }
                int rows = 0;
                // SET ROWCOUNT limits only the rows of result sets here; in SQL Server it also
                // limits the rows affected by insert, update and delete.
                for (; (rowCount == 0 || rows < rowCount) && rs.next(); rows++) {
                    checkCancelled();
                    r.b(0xd1);
                    for (int k = 0; k < columns.length; k++) columns[k].value(r, rs.getObject(k + 1), charset, textSize);
                }
                r.done(done, Reply.COUNT, rows);
            }
        } finally {
            synchronized (lock) {
                current = null;
            }
        }
    }

    private Object evaluate(String expression, Map<String, Var> scope) throws SQLException {
        try (PreparedStatement ps = prepare("select " + expression, scope); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    /** The statement in H2's words, with each variable a typed parameter. */
    private PreparedStatement prepare(String sql, Map<String, Var> scope) throws SQLException {
        List<Object> values = new ArrayList<>();
        StringBuilder h2sql = new StringBuilder();
        int plain = 0;
        for (Matcher literal = Pattern.compile("'[^']*+(?:''[^']*+)*+'?").matcher(sql); literal.find(); plain = literal.end()) {
            h2sql.append(translate(sql.substring(plain, literal.start()), scope, values)).append(literal.group());
        }
        h2sql.append(translate(sql.substring(plain), scope, values));
        PreparedStatement ps = h2.prepareStatement(h2sql.toString());
        for (int k = 0; k < values.size(); k++) ps.setObject(k + 1, values.get(k));
        return ps;
    }

    private String translate(String sql, Map<String, Var> scope, List<Object> values) throws SQLException {
        sql = sql.replaceAll("\\b(\\w+)\\.(?:dbo)?\\.(\\w+)", "$1.$2").replaceAll("(?i)\\bdbo\\.", "")
            .replaceAll("\\b0x([0-9A-Fa-f]*)", "X'$1'")
            .replaceAll("(?i)@@trancount", Integer.toString(implicitTransactions ? 1 : tranCount));
        Matcher m = Pattern.compile("@(\\w+)").matcher(sql);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            Var v = var(scope, m.group(1));
            values.add(v.value);
            m.appendReplacement(out, Matcher.quoteReplacement("cast(? as " + v.type + ")"));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static int depthAt(String s, int end) {
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < end; i++) {
            char c = s.charAt(i);
            if (c == '\'') quoted = !quoted;
            else if (!quoted && c == '(') depth++;
            else if (!quoted && c == ')') depth--;
        }
        return quoted ? -1 : depth;
    }

    private static List<String> splitTopLevel(String s, char separator) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) == separator && depthAt(s, i) == 0) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        parts.add(s.substring(start));
        return parts;
    }
}

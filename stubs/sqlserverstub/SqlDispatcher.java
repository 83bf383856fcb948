// Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
// Turns one request's text into work on H2: jTDS's own session commands (SET ..., IF @@TRANCOUNT > 0 COMMIT TRAN, ...),
// procedure calls (`exec name args`, `EXEC name @p=?, ...`, a bare `name [args]`) handed to the Java procedures of
// PROCEDURE_CLASSES, and every other statement run on H2 as is (after the few T-SQL rewrites in rewrite()).
//
// Procedures: `public static ResultSet name(Connection c, Object... args) throws SQLException` in one of the
// PROCEDURE_CLASSES, found by lower-cased name. Return a ResultSet (rows), an Integer (a row count) or null (nothing).
// Arguments: literals in the statement text arrive as String (numbers too: exec x 12 gives "12"; NULL gives null),
// bound parameters as the Java value jTDS sent (String, Integer, Long, BigDecimal, Double, Boolean, Timestamp,
// byte[] for varbinary/image, null). A procedure called with auto-commit on runs in its own transaction.
package sqlserverstub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.h2.tools.SimpleResultSet;

public final class SqlDispatcher {
    /** Every class whose public static (Connection, Object...) methods are stored procedures. */
    static final Class<?>[] PROCEDURE_CLASSES = {
            CoreProcedures.class, Ppmr9Procedures.class, OeeProcedures.class, PcmuProcedures.class,
            TmProcedures.class, PmProcedures.class, PhotoProcedures.class, CallProcedures.class, HopperProcedures.class };

    static final int NO_SUCH_PROCEDURE = 2812;
    private static final Map<String, Method> PROCS = new java.util.HashMap<>();

    static {
        for (Class<?> k : PROCEDURE_CLASSES) {
            for (Method m : k.getDeclaredMethods()) {
                int mod = m.getModifiers();
                if (!Modifier.isPublic(mod) || !Modifier.isStatic(mod)
                        || !Arrays.equals(m.getParameterTypes(), new Class<?>[]{Connection.class, Object[].class})) continue;
                if (PROCS.put(m.getName().toLowerCase(Locale.ROOT), m) != null)
                    throw new IllegalStateException("procedure defined twice: " + m.getName());
            }
        }
    }

    /** Where results go (TdsSession writes them as TDS tokens). */
    interface Sink {
        void rows(ResultSet rs) throws SQLException;
        void count(int n);
    }

    private static final Pattern CONTROL = Pattern.compile(
            "(?is)(SET\\s+\\w+.*|IF\\s+@@TRANCOUNT\\s*>\\s*0\\s+(COMMIT|ROLLBACK)(\\s+TRAN(SACTION)?)?"
            + "|(COMMIT|ROLLBACK)(\\s+TRAN(SACTION)?|\\s+WORK)?|SELECT\\s+@@\\w+)\\s*;?");
    private static final Pattern WORD = Pattern.compile("\\s*((?:\\[?\\w+\\]?\\.){0,2}\\[?[\\w#]+\\]?)(.*)", Pattern.DOTALL);
    private static final Pattern NAMED_ARG = Pattern.compile("(?s)@\\w+\\s*=\\s*(.*)");
    private static final Pattern OUTPUT = Pattern.compile("(?is)(.*?)\\s+OUT(PUT)?");
    private static final Pattern MARKER = Pattern.compile("@P(\\d+)");
    private static final Pattern NOLOCK = Pattern.compile("(?i)\\bWITH\\s*\\(\\s*NOLOCK\\s*\\)");

    private SqlDispatcher() {
    }

    /** Runs one SQL batch, or the statement of an RPC whose @P0, @P1... markers stand for values. */
    static void execute(Connection c, String sql, List<Object> values, Sink out) throws SQLException {
        List<String> lines = new ArrayList<>();
        for (String l : sql.split("\r?\n")) if (l.trim().length() > 0) lines.add(l.trim());
        boolean control = !lines.isEmpty();
        for (String l : lines) control &= CONTROL.matcher(l).matches();
        if (control) {
            for (String l : lines) control(c, l.toUpperCase(Locale.ROOT), out);
            return;
        }
        String s = sql.trim();
        if (s.endsWith(";")) s = s.substring(0, s.length() - 1).trim();
        if (procedureCall(c, s, values, out)) return;
        List<Object> bind = new ArrayList<>();
        String h2sql = rewrite(markers(s, values, bind));
        try (PreparedStatement ps = c.prepareStatement(h2sql)) {
            for (int i = 0; i < bind.size(); i++) ps.setObject(i + 1, bind.get(i));
            if (ps.execute()) out.rows(ps.getResultSet());
            else out.count(ps.getUpdateCount());
        }
    }

    /** The T-SQL that H2 (MSSQLServer mode) does not take as is. TOP, ISNULL, GETDATE, [x], COUNT(1) it does. */
    static String rewrite(String sql) {
        return NOLOCK.matcher(sql).replaceAll("");
    }

    private static void control(Connection c, String l, Sink out) throws SQLException {
        if (l.startsWith("SET IMPLICIT_TRANSACTIONS")) {
            c.setAutoCommit(!l.contains(" ON"));
        } else if (l.startsWith("SET")) {
            // NOCOUNT, ROWCOUNT, TEXTSIZE, QUOTED_IDENTIFIER, TRANSACTION ISOLATION LEVEL...: nothing to do
        } else if (l.startsWith("SELECT")) {
            SimpleResultSet rs = new SimpleResultSet();
            rs.addColumn("", Types.VARCHAR, 100, 0);
            rs.addRow(l.contains("@@MAX_PRECISION") ? "38" : l.contains("@@VERSION") ? "Microsoft SQL Server (q3i stand-in on H2)" : null);
            out.rows(rs);
        } else if (!c.getAutoCommit()) {
            if (l.contains("COMMIT")) c.commit();
            else c.rollback();
        }
    }

    /** exec / execute / bare procedure name: true if the statement was a procedure call (and has been run). */
    private static boolean procedureCall(Connection c, String s, List<Object> values, Sink out) throws SQLException {
        Matcher m = WORD.matcher(s);
        if (!m.matches()) return false;
        String first = m.group(1), rest = m.group(2);
        if (first.equalsIgnoreCase("exec") || first.equalsIgnoreCase("execute")) {
            m = WORD.matcher(rest);
            if (!m.matches()) return false;
            first = m.group(1);
            rest = m.group(2);
        } else if (!PROCS.containsKey(procName(first)) && rest.trim().length() > 0) {
            return false;
        } else if (rest.trim().isEmpty() && first.matches("(?i)select|commit|rollback|checkpoint|shutdown|begin|end")) {
            return false;
        }
        List<Object> args = new ArrayList<>();
        int[] next = {0};
        for (String a : splitArgs(rest)) args.add(literal(a, values, next));
        call(c, procName(first), args.toArray(), out);
        return true;
    }

    /** Calls a Java procedure by name; its rows or count go to out. */
    static void call(Connection c, String name, Object[] args, Sink out) throws SQLException {
        Method m = PROCS.get(procName(name));
        if (m == null) throw new SQLException("Could not find stored procedure '" + procName(name) + "'.", "42000", NO_SUCH_PROCEDURE);
        boolean auto = c.getAutoCommit();
        if (auto) c.setAutoCommit(false);
        boolean ok = false;
        try {
            Object r = m.invoke(null, c, args);
            if (r instanceof ResultSet) {
                ResultSet rs = (ResultSet) r;
                out.rows(rs);
                java.sql.Statement st = rs.getStatement();
                rs.close();
                if (st != null) st.close();
            }
            else if (r instanceof Number) out.count(((Number) r).intValue());
            ok = true;
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof SQLException) throw (SQLException) t;
            throw new SQLException(String.valueOf(t), "HY000", 50000, t);
        } catch (IllegalAccessException e) {
            throw new SQLException(e.toString(), "HY000", 50000, e);
        } finally {
            if (auto) {
                if (ok) c.commit(); else c.rollback();
                c.setAutoCommit(true);
            }
        }
    }

    private static String procName(String n) {
        String s = n.replace("[", "").replace("]", "");
        return s.substring(s.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /** Splits "a, 'b,c', @x = ?" at top-level commas (outside quotes). */
    private static List<String> splitArgs(String s) {
        List<String> out = new ArrayList<>();
        if (s.trim().isEmpty()) return out;
        StringBuilder cur = new StringBuilder();
        boolean q = false;
        for (char ch : s.toCharArray()) {
            if (ch == '\'') q = !q;
            if (ch == ',' && !q) { out.add(cur.toString().trim()); cur.setLength(0); }
            else cur.append(ch);
        }
        out.add(cur.toString().trim());
        return out;
    }

    private static Object literal(String a, List<Object> values, int[] next) {
        Matcher m = NAMED_ARG.matcher(a);
        if (m.matches()) a = m.group(1).trim();
        m = OUTPUT.matcher(a);
        if (!a.endsWith("'") && m.matches()) a = m.group(1).trim();
        if (a.endsWith("'") && (a.startsWith("'") || a.startsWith("N'") || a.startsWith("n'")))
            return a.substring(a.indexOf('\'') + 1, a.length() - 1).replace("''", "'");
        if (a.equalsIgnoreCase("null")) return null;
        m = MARKER.matcher(a);
        if (m.matches()) return values.get(Integer.parseInt(m.group(1)));
        if (a.equals("?")) return values.get(next[0]++);
        return a;
    }

    /** Replaces jTDS's @P0, @P1... markers (outside quotes) by ? and lists the values to bind. */
    private static String markers(String s, List<Object> values, List<Object> bind) {
        if (values.isEmpty()) return s;
        StringBuilder sb = new StringBuilder();
        char quote = 0;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (quote != 0) {
                if (ch == quote) quote = 0;
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
            } else if (ch == '[') {
                quote = ']';
            } else if (ch == '@' && i + 2 < s.length() && s.charAt(i + 1) == 'P' && Character.isDigit(s.charAt(i + 2))) {
                int j = i + 2;
                while (j < s.length() && Character.isDigit(s.charAt(j))) j++;
                bind.add(values.get(Integer.parseInt(s.substring(i + 2, j))));
                sb.append('?');
                i = j - 1;
                continue;
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    // ---- helpers for procedure writers ----------------------------------------------------------------------------

    /** Runs a query with ? parameters; the ResultSet is read before the procedure's transaction ends. */
    public static ResultSet query(Connection c, String sql, Object... params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
        return ps.executeQuery();
    }

    /** Runs an INSERT/UPDATE/DELETE with ? parameters; returns the row count. */
    public static int update(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            return ps.executeUpdate();
        }
    }

    /** Argument i as text ("" stays ""), or null when absent or NULL. */
    public static String arg(Object[] args, int i) {
        if (i >= args.length || args[i] == null) return null;
        try {
            return TdsSession.text(args[i]);
        } catch (SQLException e) {
            return String.valueOf(args[i]);
        }
    }
}

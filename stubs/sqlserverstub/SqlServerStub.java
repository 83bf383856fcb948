// Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
// A TCP server speaking enough TDS for the real jTDS 1.3.1 driver; each statement runs on an in-memory H2 database
// (MODE=MSSQLServer, DATABASE_TO_LOWER=TRUE) filled by the scripts in sqlserverstub/db/*.sql.
package sqlserverstub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class SqlServerStub {
    /** The port DefineEx.SERVER_URL names. */
    public static final int DEFAULT_PORT = 14330;
    private static final String SCRIPT_DIR = "sqlserverstub/db";
    private static final AtomicInteger SEQ = new AtomicInteger();

    private final String url;
    private final Connection keeper; // keeps the in-memory database alive
    private final ServerSocket listener;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private volatile boolean stopped;

    private SqlServerStub(String url, Connection keeper, ServerSocket listener) {
        this.url = url;
        this.keeper = keeper;
        this.listener = listener;
    }

    /** Creates a fresh database with the seed scripts and serves TDS on 127.0.0.1:port. */
    public static SqlServerStub start(int port) throws Exception {
        String url = "jdbc:h2:mem:q3i_" + SEQ.incrementAndGet() + "_" + System.nanoTime()
                + ";MODE=MSSQLServer;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1;LOCK_TIMEOUT=10000";
        Connection keeper = connect(url);
        try {
            runScripts(keeper);
        } catch (Exception e) {
            keeper.close();
            throw e;
        }
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        SqlServerStub stub = new SqlServerStub(url, keeper, ss);
        Thread t = new Thread(stub::acceptLoop, "sqlserverstub-accept-" + port);
        t.setDaemon(true);
        t.start();
        return stub;
    }

    /** A direct connection to the stand-in's H2 database (the caller closes it). */
    public Connection h2() {
        try {
            return connect(url);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return listener.getLocalPort();
    }

    public void stop() {
        stopped = true;
        try { listener.close(); } catch (IOException ignored) { }
        for (Socket s : clients) {
            try { s.close(); } catch (IOException ignored) { }
        }
        try (Statement st = keeper.createStatement()) {
            st.execute("SHUTDOWN");
        } catch (SQLException ignored) {
        }
        try { keeper.close(); } catch (SQLException ignored) { }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("SQL Server stand-in listening on 127.0.0.1:" + port + " (database q3i)");
        Thread.currentThread().join();
    }

    // Not through DriverManager: works the same under Robolectric's class loader.
    private static Connection connect(String url) throws SQLException {
        Properties p = new Properties();
        p.setProperty("user", "sa");
        p.setProperty("password", "");
        return new org.h2.Driver().connect(url, p);
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket s = listener.accept();
                s.setTcpNoDelay(true);
                clients.add(s);
                Thread t = new Thread(() -> {
                    try {
                        new TdsSession(s, h2()).run();
                    } finally {
                        clients.remove(s);
                    }
                }, "sqlserverstub-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!stopped) e.printStackTrace();
            }
        }
    }

    // ---- seed scripts -------------------------------------------------------------------------------------------

    /** Runs every classpath resource sqlserverstub/db/*.sql in file-name order (rules: see 00_core.sql). */
    static void runScripts(Connection c) throws Exception {
        Map<String, URL> files = new TreeMap<>();
        ClassLoader cl = SqlServerStub.class.getClassLoader();
        Enumeration<URL> dirs = cl.getResources(SCRIPT_DIR);
        while (dirs.hasMoreElements()) {
            URL dir = dirs.nextElement();
            for (String name : list(dir)) {
                if (name.endsWith(".sql")) files.putIfAbsent(name, cl.getResource(SCRIPT_DIR + "/" + name));
            }
        }
        if (files.isEmpty()) throw new IllegalStateException("no " + SCRIPT_DIR + "/*.sql on the class path");
        for (Map.Entry<String, URL> f : files.entrySet()) {
            String text;
            try (InputStream in = f.getValue().openStream()) {
                text = new String(readAll(in), StandardCharsets.UTF_8);
            }
            for (String sql : splitScript(text)) {
                try (Statement st = c.createStatement()) {
                    st.execute(sql);
                } catch (SQLException e) {
                    throw new SQLException(f.getKey() + ": " + e.getMessage(), e.getSQLState(), e);
                }
            }
        }
    }

    /** A statement ends on a line whose last non-blank character is ';'. Lines starting with "--" are dropped. */
    static List<String> splitScript(String text) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            String t = line.trim();
            if (t.startsWith("--")) continue;
            if (t.endsWith(";")) {
                cur.append(line, 0, line.lastIndexOf(';'));
                if (cur.toString().trim().length() > 0) out.add(cur.toString().trim());
                cur.setLength(0);
            } else {
                cur.append(line).append('\n');
            }
        }
        if (cur.toString().trim().length() > 0) out.add(cur.toString().trim());
        return out;
    }

    private static List<String> list(URL dir) throws Exception {
        List<String> names = new ArrayList<>();
        if ("file".equals(dir.getProtocol())) {
            String[] l = new File(dir.toURI()).list();
            if (l != null) for (String n : l) names.add(n);
        } else if ("jar".equals(dir.getProtocol())) {
            JarURLConnection jc = (JarURLConnection) dir.openConnection();
            jc.setUseCaches(false);
            try (JarFile jar = jc.getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    if (n.startsWith(SCRIPT_DIR + "/") && n.indexOf('/', SCRIPT_DIR.length() + 1) < 0)
                        names.add(n.substring(SCRIPT_DIR.length() + 1));
                }
            }
        }
        return names;
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
        return bo.toByteArray();
    }
}

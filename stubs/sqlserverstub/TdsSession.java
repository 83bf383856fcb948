// Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
// One client connection: the TDS 7.1 ("TDS 8.0" in jTDS terms) wire protocol as jTDS 1.3.1 uses it by default:
// optional pre-login, LOGIN7, SQL batches, RPC (sp_prepare/sp_execute/sp_executesql/sp_unprepare/sp_prepexec and
// direct procedure calls), attention. Results go out as COLMETADATA + ROW + DONE, every column as NVARCHAR text
// (NTEXT above 4000 characters) except binary columns, which go out as IMAGE.
package sqlserverstub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads whole TDS messages, joining packets until one has the end-of-message bit, and acts on each
 * by packet type: pre-login, LOGIN7, SQL batch, RPC or attention. Reply tokens collect in the out
 * buffer and are sent after every message as reply packets no larger than the packet size taken
 * from LOGIN7. Statements and procedures go to SqlDispatcher, which reports back through rows()
 * and count(). The inRpc flag makes those results end with DONEINPROC inside an RPC and DONE in a
 * batch. The prepared map holds sp_prepare handles for this connection only. At end of stream or
 * on an I/O error, an open transaction is rolled back and the H2 connection and socket are closed.
 */
final class TdsSession implements SqlDispatcher.Sink {
    private static final int PKT_BATCH = 1, PKT_RPC = 3, PKT_REPLY = 4, PKT_ATTENTION = 6, PKT_LOGIN7 = 16, PKT_PRELOGIN = 18;
    private static final int DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
    private static final int MORE = 0x1, ERROR = 0x2, COUNT = 0x10, ATTN = 0x20;
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34}; // SQL_Latin1_General_CP1_CI_AS
    private static final Charset CP1252 = Charset.forName("windows-1252");
    private static final int NVARCHAR = 0xE7, NTEXT = 0x63, IMAGE = 0x22;

    private final Socket socket;
    private final Connection h2;
    private DataInputStream in;
    private OutputStream os;
    private int packetSize = 4096;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Map<Integer, String> prepared = new HashMap<>();
    private int nextHandle = 1;
    private boolean inRpc;

    TdsSession(Socket socket, Connection h2) {
        this.socket = socket;
        this.h2 = h2;
    }

    void run() {
        try {
            in = new DataInputStream(socket.getInputStream());
            os = socket.getOutputStream();
            for (byte[][] msg; (msg = readMessage()) != null; ) {
                int type = msg[0][0];
                byte[] req = msg[1];
                if (type == PKT_PRELOGIN) preLogin();
                else if (type == PKT_LOGIN7) login(req);
                else if (type == PKT_BATCH) batch(new String(req, StandardCharsets.UTF_16LE));
                else if (type == PKT_RPC) rpc(new Reader(req));
                else if (type == PKT_ATTENTION) done(DONE, ATTN, 0);
                flush();
            }
        } catch (IOException e) {
            // client went away
        } finally {
            try { if (!h2.getAutoCommit()) h2.rollback(); } catch (SQLException ignored) { }
            try { h2.close(); } catch (SQLException ignored) { }
            try { socket.close(); } catch (IOException ignored) { }
        }
    }

    // ---- packets ------------------------------------------------------------------------------------------------

    /** {{type}, payload} of the next whole message, or null at end of stream. */
    private byte[][] readMessage() throws IOException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        byte[] h = new byte[8];
        int type;
        while (true) {
            try {
                in.readFully(h);
            } catch (EOFException e) {
                return null;
            }
            type = h[0];
            int len = ((h[2] & 0xFF) << 8) | (h[3] & 0xFF);
            byte[] body = new byte[len - 8];
            in.readFully(body);
            payload.write(body);
            if ((h[1] & 1) != 0) break;
        }
        return new byte[][]{{(byte) type}, payload.toByteArray()};
    }

    private void flush() throws IOException {
        byte[] data = out.toByteArray();
        out.reset();
        int max = packetSize - 8, off = 0, id = 1;
        do {
            int n = Math.min(max, data.length - off);
            boolean last = off + n >= data.length;
            byte[] p = new byte[n + 8];
            p[0] = PKT_REPLY;
            p[1] = (byte) (last ? 1 : 0);
            p[2] = (byte) ((n + 8) >> 8);
            p[3] = (byte) (n + 8);
            p[5] = 0x33;
            p[6] = (byte) id++;
            System.arraycopy(data, off, p, 8, n);
            os.write(p);
            off += n;
        } while (off < data.length);
        os.flush();
    }

    // ---- login --------------------------------------------------------------------------------------------------

    private void preLogin() {
        // options: VERSION (6 bytes), ENCRYPTION (1 byte: 2 = not supported), terminator
        b(0); s16be(11); s16be(6);
        b(1); s16be(17); s16be(1);
        b(0xFF);
        bytes(new byte[]{8, 0, 0x07, (byte) 0xF7, 0, 0});
        b(2);
    }

    private void login(byte[] req) {
        // Only the packet size, which is kept when it is between 512 and 32767, and the database
        // name are read from LOGIN7. The user name and password are never checked, so any login
        // succeeds, whereas SQL Server rejects a login it cannot authenticate.
        Reader r = new Reader(req);
        r.pos = 8;
        int ps = r.i32();
        if (ps >= 512 && ps <= 32767) packetSize = ps;
        r.pos = 68;
        int off = r.u16(), len = r.u16();
        String db = len == 0 ? "q3i" : new String(req, off, len * 2, StandardCharsets.UTF_16LE);
        // ENVCHANGE database, collation, LOGINACK, ENVCHANGE packet size, DONE
        b(0xE3); s16(1 + 1 + db.length() * 2 + 1 + 12); b(1); bvarchar(db); bvarchar("master");
        b(0xE3); s16(8); b(7); b(5); bytes(COLLATION); b(0);
        String prog = "Microsoft SQL Server";
        b(0xAD); s16(1 + 4 + 1 + prog.length() * 2 + 4); b(1); bytes(new byte[]{7, 1, 0, 0});
        bvarchar(prog); bytes(new byte[]{8, 0, 0x07, (byte) 0xF7});
        String size = String.valueOf(packetSize);
        b(0xE3); s16(1 + 2 * (1 + size.length() * 2)); b(4); bvarchar(size); bvarchar(size);
        done(DONE, 0, 0);
    }

    // ---- requests -----------------------------------------------------------------------------------------------

    private void batch(String sql) {
        inRpc = false;
        try {
            SqlDispatcher.execute(h2, sql, Collections.emptyList(), this);
            done(DONE, 0, 0);
        } catch (SQLException | RuntimeException e) {
            error(e);
            done(DONE, ERROR, 0);
        }
    }

    private void rpc(Reader r) {
        inRpc = true;
        while (r.pos < r.buf.length) {
            int nameLen = r.u16();
            String name = nameLen == 0xFFFF ? spName(r.u16()) : r.ucs(nameLen);
            r.u16(); // option flags
            List<Object> values = new ArrayList<>();
            while (r.pos < r.buf.length && (r.buf[r.pos] & 0xFF) != 0x80 && (r.buf[r.pos] & 0xFF) != 0xFF) {
                r.ucs(r.u8()); // parameter name
                r.u8();        // status (output flag)
                values.add(readValue(r));
            }
            boolean more = r.pos < r.buf.length;
            if (more) r.pos++;
            int status = more ? MORE : 0;
            Integer handle = null;
            try {
                String n = name.toLowerCase();
                if (n.equals("sp_prepare") || n.equals("sp_prepexec")) {
                    handle = nextHandle++;
                    prepared.put(handle, (String) values.get(2));
                    if (n.equals("sp_prepexec")) SqlDispatcher.execute(h2, prepared.get(handle), values.subList(3, values.size()), this);
                } else if (n.equals("sp_execute")) {
                    String sql = prepared.get(((Number) values.get(0)).intValue());
                    if (sql == null) throw new SQLException("Could not find prepared statement with handle " + values.get(0) + ".");
                    SqlDispatcher.execute(h2, sql, values.subList(1, values.size()), this);
                } else if (n.equals("sp_executesql")) {
                    SqlDispatcher.execute(h2, (String) values.get(0), values.subList(Math.min(2, values.size()), values.size()), this);
                } else if (n.equals("sp_unprepare")) {
                    prepared.remove(((Number) values.get(0)).intValue());
                } else {
                    // Any other name goes to SqlDispatcher.call, including the sp_cursor
                    // procedures that spName can produce. Unless a Java procedure has that name,
                    // call fails with error 2812, whereas SQL Server runs those system procedures
                    // itself.
                    SqlDispatcher.call(h2, name, values.toArray(), this);
                }
            } catch (SQLException | RuntimeException e) {
                error(e);
                status |= ERROR;
            }
            // RETURNSTATUS is 0 for every RPC, including a failed one, whereas SQL Server sends
            // the procedure's RETURN value.
            b(0x79); i32(0); // RETURNSTATUS
            if (handle != null) { // RETURNVALUE: the prepared handle (output parameter 1)
                b(0xAC); s16(0); b(0); b(1); s16(0); s16(0); b(0x26); b(4); b(4); i32(handle);
            }
            done(DONEPROC, status, 0);
        }
    }

    private static String spName(int id) {
        String[] names = {null, "sp_cursor", "sp_cursoropen", "sp_cursorprepare", "sp_cursorexecute", "sp_cursorprepexec",
                "sp_cursorunprepare", "sp_cursorfetch", "sp_cursoroption", "sp_cursorclose", "sp_executesql", "sp_prepare",
                "sp_execute", "sp_prepexec", "sp_prepexecrpc", "sp_unprepare"};
        return id > 0 && id < names.length ? names[id] : "sp_" + id;
    }

    /** One RPC parameter value (TYPE_INFO + data) as the Java value a procedure receives. */
    private static Object readValue(Reader r) {
        int t = r.u8();
        switch (t) {
            case 0x1F: return null;
            case 0x30: return r.u8();
            case 0x32: return r.u8() != 0;
            case 0x34: return (int) (short) r.u16();
            case 0x38: return r.i32();
            case 0x7F: return r.i64();
            case 0x3B: return Float.intBitsToFloat(r.i32());
            case 0x3E: return Double.longBitsToDouble(r.i64());
            case 0x3D: return datetime(r.i32(), r.i32());
            case 0x3A: return datetime(r.u16(), r.u16() * 60 * 300);
            case 0x7A: return BigDecimal.valueOf(r.i32(), 4);
            case 0x3C: { long hi = r.i32(), lo = r.i32() & 0xFFFFFFFFL; return BigDecimal.valueOf((hi << 32) | lo, 4); }
            case 0xA5: case 0xA7: case 0xAD: case 0xAF: case NVARCHAR: case 0xEF: {
                r.u16();
                if (t != 0xA5 && t != 0xAD) r.pos += 5; // collation
                int len = r.u16();
                if (len == 0xFFFF) return null;
                return decodeBytes(t, r.bytes(len));
            }
            case IMAGE: case 0x23: case NTEXT: {
                r.i32();
                if (t != IMAGE) r.pos += 5;
                int len = r.i32();
                return len <= 0 ? null : decodeBytes(t, r.bytes(len));
            }
            default: { // one-byte length types
                r.u8();
                int scale = 0;
                if (t == 0x6A || t == 0x6C) { r.u8(); scale = r.u8(); }
                int len = r.u8();
                if (len == 0) return null;
                Reader v = new Reader(r.bytes(len));
                switch (t) {
                    case 0x26: return len == 8 ? (Object) v.i64() : len == 4 ? v.i32() : len == 2 ? (int) (short) v.u16() : v.u8();
                    case 0x68: return v.u8() != 0;
                    case 0x6D: return len == 4 ? (Object) Float.intBitsToFloat(v.i32()) : Double.longBitsToDouble(v.i64());
                    case 0x6F: return len == 4 ? datetime(v.u16(), v.u16() * 60 * 300) : datetime(v.i32(), v.i32());
                    case 0x6E: return len == 4 ? BigDecimal.valueOf(v.i32(), 4)
                            : BigDecimal.valueOf(((long) v.i32() << 32) | (v.i32() & 0xFFFFFFFFL), 4);
                    case 0x6A: case 0x6C: {
                        byte[] mag = new byte[len - 1];
                        for (int i = 0; i < mag.length; i++) mag[i] = v.buf[len - 1 - i];
                        BigDecimal d = new BigDecimal(new BigInteger(1, mag), scale);
                        return v.buf[0] == 0 ? d.negate() : d;
                    }
                    default: return decodeBytes(t, v.buf);
                }
            }
        }
    }

    private static Object decodeBytes(int t, byte[] b) {
        if (t == NVARCHAR || t == 0xEF || t == NTEXT) return new String(b, StandardCharsets.UTF_16LE);
        if (t == 0xA7 || t == 0xAF || t == 0x23 || t == 0x27 || t == 0x2F) return new String(b, CP1252);
        return b;
    }

    private static Timestamp datetime(int days, int ticks) {
        long ms = Math.round(ticks * 10 / 3.0);
        return Timestamp.valueOf(LocalDateTime.of(1900, 1, 1, 0, 0).plusDays(days).plusNanos(ms * 1_000_000L));
    }

    // ---- results (SqlDispatcher.Sink) ---------------------------------------------------------------------------

    @Override
    public void rows(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        boolean[] bin = new boolean[n];
        String[] labels = new String[n];
        for (int i = 0; i < n; i++) {
            labels[i] = md.getColumnLabel(i + 1);
            int jt = md.getColumnType(i + 1);
            bin[i] = jt == Types.BINARY || jt == Types.VARBINARY || jt == Types.LONGVARBINARY || jt == Types.BLOB;
        }
        List<Object[]> rows = new ArrayList<>();
        while (rs.next()) {
            Object[] row = new Object[n];
            for (int i = 0; i < n; i++) {
                Object o = rs.getObject(i + 1);
                if (o instanceof Blob) o = ((Blob) o).getBytes(1, (int) ((Blob) o).length());
                if (o instanceof byte[]) bin[i] = true;
                row[i] = o;
            }
            rows.add(row);
        }
        int[] type = new int[n];
        for (Object[] row : rows) {
            for (int i = 0; i < n; i++) {
                if (bin[i]) {
                    if (row[i] != null && !(row[i] instanceof byte[])) row[i] = text(row[i]).getBytes(StandardCharsets.UTF_8);
                } else {
                    row[i] = text(row[i]);
                    if (row[i] != null && ((String) row[i]).length() > 4000) type[i] = NTEXT;
                }
            }
        }
        b(0x81); s16(n);
        for (int i = 0; i < n; i++) {
            if (type[i] == 0) type[i] = bin[i] ? IMAGE : NVARCHAR;
            s16(0); s16(0x0001); b(type[i]);
            if (type[i] == NVARCHAR) { s16(8000); bytes(COLLATION); }
            else if (type[i] == NTEXT) { i32(0x7FFFFFFE); bytes(COLLATION); s16(0); }
            else { i32(0x7FFFFFFF); s16(0); }
            bvarchar(labels[i] == null ? "" : labels[i]);
        }
        for (Object[] row : rows) {
            b(0xD1);
            for (int i = 0; i < n; i++) {
                Object v = row[i];
                byte[] data = v == null ? null : v instanceof byte[] ? (byte[]) v : ((String) v).getBytes(StandardCharsets.UTF_16LE);
                if (type[i] == NVARCHAR) {
                    if (data == null) s16(0xFFFF); else { s16(data.length); bytes(data); }
                } else if (data == null) {
                    b(0);
                } else {
                    b(16); bytes(new byte[16]); bytes(new byte[8]); i32(data.length); bytes(data);
                }
            }
        }
        done(inRpc ? DONEINPROC : DONE, MORE | COUNT, rows.size());
    }

    @Override
    public void count(int n) {
        done(inRpc ? DONEINPROC : DONE, MORE | COUNT, n);
    }

    /** A cell as jTDS's getString would give it for the matching SQL Server type. */
    static String text(Object o) throws SQLException {
        if (o == null) return null;
        if (o instanceof String) return (String) o;
        if (o instanceof BigDecimal) return ((BigDecimal) o).toPlainString();
        if (o instanceof Boolean) return (Boolean) o ? "1" : "0";
        if (o instanceof Timestamp) {
            Timestamp t = (Timestamp) o;
            Timestamp ms = new Timestamp(t.getTime());
            ms.setNanos(t.getNanos() / 1_000_000 * 1_000_000);
            return ms.toString();
        }
        if (o instanceof LocalDateTime) return text(Timestamp.valueOf((LocalDateTime) o));
        if (o instanceof Clob) return ((Clob) o).getSubString(1, (int) ((Clob) o).length());
        if (o instanceof byte[]) return new String((byte[]) o, StandardCharsets.UTF_8);
        if (o instanceof Object[]) return Arrays.toString((Object[]) o);
        return o.toString();
    }

    private void error(Exception e) {
        if (e instanceof RuntimeException) e.printStackTrace();
        String msg = e.getMessage() == null ? e.toString() : e.getMessage();
        if (msg.length() > 4000) msg = msg.substring(0, 4000);
        String server = "q3i-stub";
        // Every error other than a missing procedure goes out as number 50000, with state 1 and
        // class 16. So jTDS never sees the H2 error's own code or SQLSTATE, while SQL Server sends
        // a number specific to each error.
        int number = e instanceof SQLException && ((SQLException) e).getErrorCode() == SqlDispatcher.NO_SUCH_PROCEDURE
                ? SqlDispatcher.NO_SUCH_PROCEDURE : 50000;
        b(0xAA); s16(4 + 1 + 1 + 2 + msg.length() * 2 + 1 + server.length() * 2 + 1 + 2);
        i32(number); b(1); b(16);
        s16(msg.length()); ucs(msg);
        bvarchar(server); bvarchar("");
        s16(1);
    }

    private void done(int token, int status, int count) {
        b(token); s16(status); s16(0); i32(count);
    }

    // ---- little-endian writers ----------------------------------------------------------------------------------

    private void b(int v) { out.write(v); }
    private void s16(int v) { out.write(v); out.write(v >> 8); }
    private void s16be(int v) { out.write(v >> 8); out.write(v); }
    private void i32(int v) { s16(v); s16(v >> 16); }
    private void bytes(byte[] b) { out.write(b, 0, b.length); }
    private void ucs(String s) { bytes(s.getBytes(StandardCharsets.UTF_16LE)); }
    private void bvarchar(String s) { b(s.length()); ucs(s); }

    /** Little-endian reader over one request. */
    private static final class Reader {
        final byte[] buf;
        int pos;

        Reader(byte[] buf) { this.buf = buf; }
        int u8() { return buf[pos++] & 0xFF; }
        int u16() { return u8() | (u8() << 8); }
        int i32() { return u16() | (u16() << 16); }
        long i64() { return (i32() & 0xFFFFFFFFL) | ((long) i32() << 32); }
        byte[] bytes(int n) { byte[] b = Arrays.copyOfRange(buf, pos, pos + n); pos += n; return b; }
        String ucs(int chars) { return new String(bytes(chars * 2), StandardCharsets.UTF_16LE); }
    }
}

// Tests of the stand-in for Microsoft SQL Server used by the app's jTDS code: the real jTDS 1.3.1 driver against it.
package sqlserverstub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.h2.tools.SimpleResultSet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SqlServerStubTest {
    private static SqlServerStub stub;

    /** Procedures for these tests only. */
    public static final class TestProcedures {
        public static ResultSet usp_test_echo(Connection c, Object... args) throws SQLException {
            SimpleResultSet rs = new SimpleResultSet();
            rs.addColumn("kind", Types.VARCHAR, 20, 0);
            rs.addColumn("val", Types.VARCHAR, 100, 0);
            for (Object a : args) rs.addRow(a == null ? "null" : a.getClass().getSimpleName(), SqlDispatcher.arg(new Object[]{a}, 0));
            return rs;
        }

        public static ResultSet usp_test_save(Connection c, Object... args) throws SQLException {
            SqlDispatcher.update(c, "insert into t_item (id, note, img) values (?, ?, ?)", args[0], args[1], args[2]);
            return null;
        }
    }

    @BeforeClass
    public static void up() throws Exception {
        Class.forName("net.sourceforge.jtds.jdbc.Driver");
        SqlDispatcher.register(TestProcedures.class);
        stub = SqlServerStub.start(0);
        try (Connection h = stub.h2(); Statement st = h.createStatement()) {
            st.execute("create table t_item (id int primary key, note nvarchar(50), img varbinary, amt decimal(10,2),"
                    + " ts datetime)");
        }
    }

    @AfterClass
    public static void down() {
        stub.stop();
    }

    private static Connection jtds() throws SQLException {
        return DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1:" + stub.port() + "/q3i", "sa", "");
    }

    private static List<String> column(ResultSet rs, String name) throws SQLException {
        List<String> out = new ArrayList<>();
        while (rs.next()) out.add(rs.getString(name));
        return out;
    }

    @Test
    public void selectGivesLowerCaseAndQuotedNamesAndTextValues() throws Exception {
        try (Connection c = jtds(); Statement st = c.createStatement()) {
            ResultSet rs = st.executeQuery("select mchcd, mchnm as \"machineName\", prior, cast(12.5 as decimal(10,2)) amt,"
                    + " cast('2024-03-01 10:20:30' as datetime) ts, COUNT(1) from bimch01t where mchcd = 'M02' group by mchcd, mchnm, prior");
            assertEquals("mchcd", rs.getMetaData().getColumnName(1));
            assertEquals("machineName", rs.getMetaData().getColumnName(2));
            assertEquals("", rs.getMetaData().getColumnName(6));
            assertTrue(rs.next());
            assertEquals("사출기 2호", rs.getString("machineName"));
            assertEquals("2", rs.getString("prior"));
            assertEquals("12.50", rs.getString("amt"));
            assertEquals("2024-03-01 10:20:30.0", rs.getString("ts"));
            assertFalse(rs.next());
            assertTrue(st.execute("select top 2 * from ufn_workcd('','1','Y') order by prior"));
            assertEquals(Arrays.asList("M01", "M02"), column(st.getResultSet(), "code"));
            rs = st.executeQuery("select * from ufn_workcd('','1','Y') a INNER JOIN bimch01t b ON a.code = b.mchcd"
                    + " where temperyn = 'Y' order by a.prior");
            assertEquals(Arrays.asList("M01", "M02", "M03"), column(rs, "code"));
            rs = st.executeQuery("select * from sycfg01t a where a.code = '05' and a.str1 = 'Y' ");
            assertEquals(Arrays.asList("8"), column(rs, "int1"));
            rs = st.executeQuery("select code, codenm from bicod01t a where a.codekind = '501'");
            assertEquals(8, column(rs, "codenm").size());
        }
    }

    @Test
    public void execWithLiteralsAndBareName() throws Exception {
        String pw = CoreProcedures.aesEncode("admin1234");
        try (Connection c = jtds(); Statement st = c.createStatement()) {
            assertEquals(Arrays.asList("관리자"), column(st.executeQuery("exec usp_user_login 'admin', '" + pw + "'"), "usernm"));
            assertEquals(Arrays.asList(), column(st.executeQuery("EXEC usp_user_login 'admin', 'wrong'"), "usernm"));
            ResultSet rs = st.executeQuery("EXEC usp_pcmu020_s00 'C',''");
            assertTrue(rs.next());
            assertTrue(rs.getString("workdt").matches("\\d{4}-\\d\\d-\\d\\d"));
            assertTrue(rs.getString("daynight").matches("[12]"));
            rs = st.executeQuery("usp_test_echo");
            assertFalse(rs.next());
            rs = st.executeQuery("exec usp_test_echo 12, N'it''s', NULL");
            assertEquals(Arrays.asList("12", "it's", null), column(rs, "val"));
        }
    }

    @Test
    public void preparedExecWithNamedParameters() throws Exception {
        try (Connection c = jtds()) {
            PreparedStatement ps = c.prepareStatement("exec usp_user_login @p_userid=?, @p_passwd=? ");
            ps.setString(1, "guest");
            ps.setString(2, CoreProcedures.aesEncode("guest1234"));
            assertEquals(Arrays.asList("guest"), column(ps.executeQuery(), "userid"));
            ps.setString(2, "nope");
            assertEquals(Arrays.asList(), column(ps.executeQuery(), "userid"));
            ps = c.prepareStatement("select * from sypgm03t where userid = ? and pgmid = 'w_pcmu010' and authority = '02' ");
            ps.setString(1, "admin");
            assertEquals(1, column(ps.executeQuery(), "pgmid").size());
            ps.setString(1, "guest");
            assertEquals(0, column(ps.executeQuery(), "pgmid").size());
            ps = c.prepareStatement("exec usp_test_echo ?, ?, ?, ?, ?");
            ps.setInt(1, 7);
            ps.setBigDecimal(2, new BigDecimal("-3.25"));
            ps.setTimestamp(3, Timestamp.valueOf("2024-03-01 08:30:00"));
            ps.setNull(4, Types.VARCHAR);
            ps.setString(5, "가나다");
            ResultSet rs = ps.executeQuery();
            assertEquals(Arrays.asList("Integer", "BigDecimal", "Timestamp", "null", "String"), column(rs, "kind"));
            rs = ps.executeQuery();
            assertEquals(Arrays.asList("7", "-3.25", "2024-03-01 08:30:00.0"), column(rs, "val").subList(0, 3));
        }
    }

    @Test
    public void writeProcedureInTransactionCommitAndRollback() throws Exception {
        try (Connection c = jtds()) {
            c.setAutoCommit(false);
            PreparedStatement ps = c.prepareStatement("exec usp_test_save ?, ?, ?");
            ps.setInt(1, 1);
            ps.setString(2, "first");
            ps.setNull(3, Types.VARBINARY);
            assertEquals(0, ps.executeUpdate());
            for (int id = 2; id <= 3; id++) {
                ps.setInt(1, id);
                ps.setString(2, "batch" + id);
                ps.setBytes(3, new byte[]{(byte) id});
                ps.addBatch();
            }
            ps.executeBatch();
            c.commit();
            ps.setInt(1, 4);
            ps.executeUpdate();
            c.rollback();
            c.setAutoCommit(true);
            PreparedStatement upd = c.prepareStatement("update t_item set note = ? where id >= ? and id < 10");
            upd.setString(1, "changed");
            upd.setInt(2, 2);
            assertEquals(2, upd.executeUpdate());
        }
        try (Connection h = stub.h2(); Statement st = h.createStatement()) {
            assertEquals(Arrays.asList("first", "changed", "changed"), column(st.executeQuery("select note from t_item where id < 10 order by id"), "note"));
        }
    }

    @Test
    public void errorsArriveAsSQLExceptions() throws Exception {
        try (Connection c = jtds(); Statement st = c.createStatement()) {
            try {
                st.executeQuery("select * from no_such_table");
                fail();
            } catch (SQLException e) {
                assertTrue(e.getMessage(), e.getMessage().toLowerCase().contains("no_such_table"));
            }
            try {
                st.executeQuery("exec usp_nothing_here 'x'");
                fail();
            } catch (SQLException e) {
                assertEquals("Could not find stored procedure 'usp_nothing_here'.", e.getMessage());
            }
            assertEquals(Arrays.asList("M01"), column(st.executeQuery("select mchcd from bimch01t where mchcd = 'M01'"), "mchcd"));
        }
    }

    @Test
    public void nullAndBytesRoundTrip() throws Exception {
        byte[] big = new byte[20000];
        for (int i = 0; i < big.length; i++) big[i] = (byte) (i * 7);
        try (Connection c = jtds()) {
            PreparedStatement ps = c.prepareStatement("insert into t_item (id, note, img, amt, ts) values (?, ?, ?, ?, ?)");
            ps.setInt(1, 100);
            ps.setNull(2, Types.VARCHAR);
            ps.setBytes(3, big);
            ps.setNull(4, Types.DECIMAL);
            ps.setNull(5, Types.TIMESTAMP);
            assertEquals(1, ps.executeUpdate());
            ps = c.prepareStatement("select id, note, img, amt, ts from t_item where id = ?");
            ps.setInt(1, 100);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertNull(rs.getString("note"));
            assertNull(rs.getString("amt"));
            assertNull(rs.getString("ts"));
            assertArrayEquals(big, rs.getBytes("img"));
            String longText = new String(new char[5000]).replace('\0', '한');
            ps = c.prepareStatement("select ? as t");
            ps.setString(1, longText);
            assertEquals(Arrays.asList(longText), column(ps.executeQuery(), "t"));
        }
    }
}

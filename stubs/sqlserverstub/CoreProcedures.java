// Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
// The objects the app's start and the logins need: the table functions ufn_workcd / ufn_workcd3 (CREATE ALIAS in
// db/00_core.sql), usp_pcmu020_s00 (current work day and shift) and usp_user_login.
package sqlserverstub;

import com.talmerel.q_3i.util.AES256Cipher;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDateTime;
import org.h2.tools.SimpleResultSet;

public final class CoreProcedures {
    /** The day shift ('1') runs from DAY_START to NIGHT_START; the night shift ('2') belongs to the day it began. */
    static final int DAY_START = 8, NIGHT_START = 20;

    private CoreProcedures() {
    }

    private static final String WORKCD = "select mchcd code, %s codenm, prior from bimch01t"
            + " where (coalesce(?, '') = '' or plantcd = ?) and (coalesce(?, '') = '' or mchgbn = ?)"
            + " and (coalesce(?, '') = '' or useyn = ?) order by prior, mchcd";

    /** ufn_workcd(plantcd, mchgbn, useyn): machines (code, codenm, prior); '' means any. */
    public static ResultSet ufnWorkcd(Connection c, String plantcd, String mchgbn, String useyn) throws SQLException {
        return SqlDispatcher.query(c, String.format(WORKCD, "mchnm"), plantcd, plantcd, mchgbn, mchgbn, useyn, useyn);
    }

    /** ufn_workcd3: as ufn_workcd, named by the machines' display names (site P18K3). */
    public static ResultSet ufnWorkcd3(Connection c, String plantcd, String mchgbn, String useyn) throws SQLException {
        return SqlDispatcher.query(c, String.format(WORKCD, "coalesce(displaynm, mchnm)"),
                plantcd, plantcd, mchgbn, mchgbn, useyn, useyn);
    }

    /** SQL function stub_aes_encode(plain): the app's own AES256Cipher.AES_Encode, for the seeded passwords. */
    public static String aesEncode(String plain) throws Exception {
        return AES256Cipher.AES_Encode(plain);
    }

    /** usp_pcmu020_s00 'C','': the current work day (yyyy-MM-dd) and shift ('1' day, '2' night). */
    public static ResultSet usp_pcmu020_s00(Connection c, Object... args) {
        LocalDateTime now = LocalDateTime.now();
        int h = now.getHour();
        String daynight = h >= DAY_START && h < NIGHT_START ? "1" : "2";
        String workdt = (h < DAY_START ? now.minusDays(1) : now).toLocalDate().toString();
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("workdt", Types.VARCHAR, 10, 0);
        rs.addColumn("daynight", Types.VARCHAR, 1, 0);
        rs.addRow(workdt, daynight);
        return rs;
    }

    /** usp_user_login userid, AES256Cipher-encoded password: one row (userid, usernm) if they match, none otherwise. */
    public static ResultSet usp_user_login(Connection c, Object... args) throws SQLException {
        return SqlDispatcher.query(c, "select userid, usernm from syusr01t where userid = ? and passwd = ? and useyn = 'Y'",
                SqlDispatcher.arg(args, 0), SqlDispatcher.arg(args, 1));
    }
}

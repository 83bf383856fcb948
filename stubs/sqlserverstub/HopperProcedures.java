// Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
// Stored procedures of the dryer hoppers (w_ppmr951, w_ppmr970) over the tables of db/11_hopper.sql:
// usp_ppmr970_s01 (the hopper list) and usp_hpset01t_i (a settings change, which the dryer confirms on its own).
package sqlserverstub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class HopperProcedures {
    /** The dryers: they apply a written setting (transyn 'Y') about a second after it is committed. */
    private static final ScheduledExecutorService DRYERS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "sqlserverstub-dryers");
        t.setDaemon(true);
        return t;
    });

    private HopperProcedures() {
    }

    /** Per hopper: its reading, its newest setting, hours of filter use so far (used_h) and filter life (set_h). */
    private static final String HOPPERS = "select m.mchcd workcd, b.mchnm, b.prior, m.temp_cur, s.maxsl, s.minsl,"
            + " s.dry_sttm, s.dry_totm, s.workdaygbn, s.filter_set_dd, s.filter_set_hh, m.has_mat_yn, m.sensor, m.inputdt,"
            + " s.filter_set_dd * 24 + s.filter_set_hh set_h,"
            + " s.filter_cur_dd * 24 + s.filter_cur_hh + datediff(second, s.updatedt, localtimestamp) / 3600 used_h,"
            + " formatdatetime(localtimestamp, 'HHmm') t"
            + " from hpmon01t m join bimch01t b on b.mchcd = m.mchcd and b.useyn = 'Y'"
            + " join hpset01t s on s.id = (select max(id) from hpset01t where mchcd = m.mchcd)";

    /**
     * usp_ppmr970_s01 '': one row per hopper with the current work day (yyyyMMdd) and shift, and its status
     * (result): 0 no reading for 10 minutes, 7/8 the sensor fault, 4 above the upper limit, 3 below the lower,
     * 5 hopper empty, 6 filter life used up, 2 inside the drying hours of a working day, else 1.
     */
    public static ResultSet usp_ppmr970_s01(Connection c, Object... args) throws SQLException {
        ResultSet shift = CoreProcedures.usp_pcmu020_s00(c);
        shift.next();
        return SqlDispatcher.query(c, "select workcd, ? workdt, ? daynight, mchnm,"
                + " case when inputdt < dateadd(minute, -10, localtimestamp) then 0 when sensor in (7, 8) then sensor"
                + " when temp_cur > maxsl then 4 when temp_cur < minsl then 3 when has_mat_yn = 'N' then 5"
                + " when used_h >= set_h then 6"
                + " when bitand(workdaygbn, cast(power(2, 7 - iso_day_of_week(localtimestamp)) as int)) <> 0"
                + " and (dry_sttm <= dry_totm and t >= dry_sttm and t < dry_totm"
                + " or dry_sttm > dry_totm and (t >= dry_sttm or t < dry_totm)) then 2 else 1 end result,"
                + " temp_cur, maxsl temp_maxsl, minsl temp_minsl, dry_sttm, dry_totm,"
                + " greatest(set_h - used_h, 0) / 24 \"filterChgDd\", mod(greatest(set_h - used_h, 0), 24) \"filterChgHh\","
                + " inputdt, filter_set_dd, filter_set_hh, used_h / 24 filter_cur_dd, mod(used_h, 24) filter_cur_hh,"
                + " workdaygbn, has_mat_yn from (" + HOPPERS + ") h order by prior, workcd",
                shift.getString("workdt").replace("-", ""), shift.getString("daynight"));
    }

    /**
     * usp_hpset01t_i mchcd, maxsl, minsl, dry_sttm, dry_totm, workdaygbn, filter_set_dd, filter_set_hh,
     * filter_cur_dd, filter_cur_hh, userid: a new settings row (transyn 'N'), which the dryer then applies.
     */
    public static Object usp_hpset01t_i(Connection c, Object... args) throws SQLException {
        Object[] v = new Object[11];
        for (int i = 0; i < v.length; i++) v[i] = SqlDispatcher.arg(args, i);
        int n = SqlDispatcher.update(c, "insert into hpset01t (mchcd, maxsl, minsl, dry_sttm, dry_totm, workdaygbn,"
                + " filter_set_dd, filter_set_hh, filter_cur_dd, filter_cur_hh, userid) values (?,?,?,?,?,?,?,?,?,?,?)", v);
        ResultSet rs = SqlDispatcher.query(c, "select max(id) from hpset01t where mchcd = ?", v[0]);
        rs.next();
        int id = rs.getInt(1);
        String url = c.getMetaData().getURL() + ";IFEXISTS=TRUE", user = c.getMetaData().getUserName();
        DRYERS.schedule(() -> apply(url, user, id, 20), 1, TimeUnit.SECONDS);
        return n;
    }

    /** The dryer marks setting id applied; until the writer has committed it, it tries again (tries times). */
    private static void apply(String url, String user, int id, int tries) {
        Properties p = new Properties();
        p.setProperty("user", user);
        p.setProperty("password", "");
        try (Connection d = new org.h2.Driver().connect(url, p)) {
            if (SqlDispatcher.update(d, "update hpset01t set transyn = 'Y' where id = ?", id) == 0 && tries > 1)
                DRYERS.schedule(() -> apply(url, user, id, tries - 1), 500, TimeUnit.MILLISECONDS);
        } catch (SQLException e) {
            // the database is gone (the stand-in stopped): nothing to apply
        }
    }
}

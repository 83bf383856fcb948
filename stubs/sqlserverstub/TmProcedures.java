// Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
// Stored procedures of the temperature and weight screens (w_tmmr020, w_tmmu010, w_wtmr110) over the tables of
// db/40_tm.sql: public static ResultSet name(Connection c, Object... args) throws SQLException (see SqlDispatcher).
package sqlserverstub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import static sqlserverstub.SqlDispatcher.arg;

public final class TmProcedures {
    /** How long the controller takes to apply a written setting (it then marks its tmset01t row transyn 'Y'). */
    static final long CONFIRM_DELAY_MS = 1000;

    private TmProcedures() {
    }

    /** usp_tmmr025_s01 mchcd ('' = all): one row per controller with status, item and the 14 set/current pairs. */
    public static ResultSet usp_tmmr025_s01(Connection c, Object... args) throws SQLException {
        return controllers(c, arg(args, 0));
    }

    /** usp_tmmu010_s01 mchcd: the machine's controllers, as usp_tmmr025_s01, with daqid and standardyn. */
    public static ResultSet usp_tmmu010_s01(Connection c, Object... args) throws SQLException {
        return controllers(c, arg(args, 0));
    }

    /** Per controller: the latest applied set values (tmset01t), the latest readings and their result M/U/B. */
    private static ResultSet controllers(Connection c, String mchcd) throws SQLException {
        StringBuilder in = new StringBuilder(), out = new StringBuilder();
        for (int n = 1; n <= 14; n++) {
            String nn = String.format("%02d", n);
            in.append((", s.temp_setNN, s.max_slNN temp_slNN, (select r.temp_cur from tmdat01t r where r.workcd = c.workcd"
                    + " and r.chno = " + n + " order by r.inputdt desc, r.id desc fetch first 1 row only) temp_curNN").replace("NN", nn));
            out.append((", case when temp_curNN > temp_setNN + temp_slNN then 'U' when temp_curNN < temp_setNN - temp_slNN"
                    + " then 'B' else 'M' end resultNN").replace("NN", nn));
        }
        return SqlDispatcher.query(c, "select x.*" + out + " from (select c.workcd, c.displaynm, b.mchnm, c.daqid, c.itemcd,"
                + " c.itemdesc, c.status, case c.status when 1 then '가동중' when 2 then '비가동' when 3 then '금형교체'"
                + " when 4 then '고장' when 5 then '계획정지' end statusnm, case when exists (select 1 from tmitm01t t"
                + " where t.workcd = c.workcd and t.itemcd = c.itemcd) then 'Y' else 'N' end standardyn, c.prior" + in
                + " from tmctl01t c join bimch01t b on b.mchcd = c.mchcd left join tmset01t s on s.id = (select max(id)"
                + " from tmset01t where mchcd = c.workcd and transyn = 'Y') where coalesce(?, '') = '' or c.mchcd = ?) x"
                + " order by x.prior, x.workcd", mchcd, mchcd);
    }

    /**
     * uspm_tmmr010_s02 workdt (yyyyMMdd), workcd, channel ("1".."14"), '10' (not used): the channel's readings of that
     * day, each as four rows: C current, M set value, U set + band, B set - band (the setting in force at that time).
     */
    public static ResultSet uspm_tmmr010_s02(Connection c, Object... args) throws SQLException {
        int k = Integer.parseInt(arg(args, 2).trim());
        if (k < 1 || k > 14) throw new SQLException("temperature channel out of range: " + k);
        String set = String.format("s.temp_set%02d", k), sl = String.format("s.max_sl%02d", k);
        return SqlDispatcher.query(c, "select " + k + " temp_type, v.d temp_div, row_number() over (order by r.inputdt,"
                + " r.id, v.o) seqno, r.inputdt totm, r.id, case v.d when 'C' then r.temp_cur when 'M' then " + set
                + " when 'U' then " + set + " + " + sl + " else " + set + " - " + sl + " end temp_value from tmdat01t r"
                + " cross join (values (1, 'C'), (2, 'M'), (3, 'U'), (4, 'B')) v(o, d) join tmset01t s on s.id ="
                + " (select max(id) from tmset01t where mchcd = r.workcd and transyn = 'Y' and inputdt <= r.inputdt)"
                + " where r.workcd = ? and r.chno = ? and r.inputdt >= ? and r.inputdt < ? order by r.inputdt, r.id, v.o",
                arg(args, 1), k, day(args, 0, 0), day(args, 0, 1));
    }

    /**
     * usp_tmmu010_i01 id ('0'), mchcd (controller workcd), daqid, transcnt, 14 x (temp_set, max_sl), userid: queues
     * the setting (transyn 'N'); the controller applies it a moment later. A value that is no number or does not fit
     * the controller's range (decimal(4,1): below 1000) fails the call.
     */
    public static ResultSet usp_tmmu010_i01(Connection c, Object... args) throws SQLException {
        StringBuilder cols = new StringBuilder("mchcd, daqid, transcnt"), marks = new StringBuilder("?, ?, ?");
        List<Object> vals = new ArrayList<>();
        for (int i = 1; i <= 3; i++) vals.add(arg(args, i));
        for (int n = 1; n <= 14; n++) {
            cols.append(String.format(", temp_set%02d, max_sl%02d", n, n));
            marks.append(", ?, ?");
            vals.add(arg(args, 2 + 2 * n));
            vals.add(arg(args, 3 + 2 * n));
        }
        vals.add(arg(args, 32));
        int id;
        try (PreparedStatement ps = c.prepareStatement("insert into tmset01t (" + cols + ", entryid, inputdt, transyn) values ("
                + marks + ", ?, localtimestamp, 'N')", Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < vals.size(); i++) ps.setObject(i + 1, vals.get(i));
            ps.executeUpdate();
            ResultSet keys = ps.getGeneratedKeys();
            keys.next();
            id = keys.getInt(1);
        }
        confirmLater(c.getMetaData().getURL(), id);
        return null;
    }

    /** The controller's part: after a short delay it marks the row applied (once the writer has committed it). */
    private static void confirmLater(String url, int id) {
        Thread t = new Thread(() -> {
            Properties p = new Properties();
            p.setProperty("user", "sa");
            p.setProperty("password", "");
            for (int i = 0; i < 30; i++) {
                try {
                    Thread.sleep(i == 0 ? CONFIRM_DELAY_MS : 300);
                    try (Connection h = new org.h2.Driver().connect(url + ";IFEXISTS=TRUE", p)) {
                        if (SqlDispatcher.update(h, "update tmset01t set transyn = 'Y', transdt = localtimestamp"
                                + " where id = ? and transyn = 'N'", id) > 0) return;
                    }
                } catch (SQLException e) {
                    if (e.getErrorCode() == 90146) return; // the database is gone (stand-in stopped)
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "tmset01t-confirm-" + id);
        t.setDaemon(true);
        t.start();
    }

    /** usp_tmmu010_s02 workcd, itemcd: the item's latest temperature standard on that controller (tempNN, max_slNN). */
    public static ResultSet usp_tmmu010_s02(Connection c, Object... args) throws SQLException {
        return SqlDispatcher.query(c, "select * from tmitm01t where workcd = ? and itemcd = ?"
                + " order by historydt desc, inputdt desc fetch first 1 row only", arg(args, 0), arg(args, 1));
    }

    /**
     * usp_tmmu020_iu01 @p_itemcd, @p_workcd, @p_historydt, @p_memo, @p_entryid, @p_column ("temp01;...;max_slNN;"),
     * @p_value (the values, each followed by ';'): stores (or replaces) the standard of that item, controller and date.
     */
    public static ResultSet usp_tmmu020_iu01(Connection c, Object... args) throws SQLException {
        String[] names = arg(args, 5).split(";"), values = arg(args, 6).split(";");
        if (names.length != values.length) throw new SQLException("column and value lists differ in length");
        StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
        List<Object> vals = new ArrayList<>();
        for (int i = 0; i < 5; i++) vals.add(arg(args, i));
        for (int i = 0; i < names.length; i++) {
            if (!names[i].matches("(temp|max_sl)(0[1-9]|1[0-4])")) throw new SQLException("invalid column: " + names[i]);
            cols.append(", ").append(names[i]);
            marks.append(", ?");
            vals.add(values[i]);
        }
        SqlDispatcher.update(c, "merge into tmitm01t (itemcd, workcd, historydt, memo, entryid, inputdt" + cols
                + ") key (itemcd, workcd, historydt) values (?, ?, ?, ?, ?, localtimestamp" + marks + ")", vals.toArray());
        return null;
    }

    /**
     * uspm_wtmr110_s02 from, to (yyyyMMdd), mchcd ('%' = all), itemcd pattern ('%'): the inspections of those days
     * whose weight lies outside the item's allowed min_sl..max_sl, newest first.
     */
    public static ResultSet uspm_wtmr110_s02(Connection c, Object... args) throws SQLException {
        return SqlDispatcher.query(c, "select b.mchnm, i.itemcd, p.itemdesc, p.spec, p.max_sl, p.min_sl, i.actvalue, i.wordno,"
                + " formatdatetime(i.inputdt, 'yyyy-MM-dd HH:mm:ss') inputdt, u.usernm from wtins01t i"
                + " join wtspc01t p on p.itemcd = i.itemcd join bimch01t b on b.mchcd = i.mchcd"
                + " left join syusr01t u on u.userid = i.userid where i.inputdt >= ? and i.inputdt < ? and i.mchcd like ?"
                + " and i.itemcd like ? and (i.actvalue > p.max_sl or i.actvalue < p.min_sl) order by i.inputdt desc",
                day(args, 0, 0), day(args, 1, 1), arg(args, 2), arg(args, 3));
    }

    /** usp_wtmr110_s03 '2', '' (not used), itemcd, from, to: every inspection of the item in those days, oldest first. */
    public static ResultSet usp_wtmr110_s03(Connection c, Object... args) throws SQLException {
        return SqlDispatcher.query(c, "select formatdatetime(i.inputdt, 'yyyy-MM-dd HH:mm:ss') inputdt, i.actvalue, p.spec,"
                + " p.max_sl max_v, p.min_sl min_v from wtins01t i join wtspc01t p on p.itemcd = i.itemcd"
                + " where i.itemcd = ? and i.inputdt >= ? and i.inputdt < ? order by i.inputdt",
                arg(args, 2), day(args, 3, 0), day(args, 4, 1));
    }

    /** Argument i (yyyyMMdd) plus some days, as the start of that day. */
    private static Timestamp day(Object[] args, int i, int plusDays) {
        return Timestamp.valueOf(LocalDate.parse(arg(args, i).trim(), DateTimeFormatter.BASIC_ISO_DATE).plusDays(plusDays).atStartOfDay());
    }
}

// Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
// Stored procedures of the equipment-efficiency screens (w_ppmr020, w_ppmr120, w_ppmr125): the six rates of one
// machine, computed from its production rows in ppoee01t (db/20_oee.sql) per day, per month or over a period.
// Called as `exec proc '', from, to, workcd, '', ''` (the charts: `..., '', gbn`), dates yyyyMMdd or yyyyMM.
package sqlserverstub;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

public final class OeeProcedures {
    private OeeProcedures() {
    }

    /**
     * The rates (gbn, gbnnm, k, daynight, rate) of one machine's rows between two dates, per key k (a text over the
     * rows p, or null for the whole period) and, if shift, per shift. Rates are over the sums, so a month's figure
     * is not an average of its days: load = loaded / calendar time, availability = operating / loaded time,
     * performance = standard time of the shots made / operating time, quality = good / made, OEE = their product
     * (standard time of the good shots / loaded time), effective rate = load x OEE (that over calendar time).
     */
    private static String rates(String key, boolean shift) {
        String group = (key == null ? "" : ", " + key) + (shift ? ", p.daynight" : "");
        return "select g.gbn, g.gbnnm, " + (key == null ? "''" : key) + " k, " + (shift ? "p.daynight" : "''")
                + " daynight, cast(round(case g.gbn"
                + " when 1 then 100.0 * sum(p.plantm) / nullif(sum(p.caltm), 0)"
                + " when 2 then 100.0 * sum(p.runtm) / nullif(sum(p.plantm), 0)"
                + " when 3 then 100.0 * sum(p.ct * p.prodcnt) / 60 / nullif(sum(p.runtm), 0)"
                + " when 4 then 100.0 * sum(p.goodcnt) / nullif(sum(p.prodcnt), 0)"
                + " when 5 then 100.0 * sum(p.ct * p.goodcnt) / 60 / nullif(sum(p.plantm), 0)"
                + " else 100.0 * sum(p.ct * p.goodcnt) / 60 / nullif(sum(p.caltm), 0) end, 2) as decimal(9, 2)) rate"
                + " from ppoee01t p cross join ppoee00t g where p.mchcd = ? and p.workdt between ? and ?"
                + " group by g.gbn, g.gbnnm" + group;
    }

    private static final String DAY = "cast(p.workdt as varchar)", MONTH = "left(cast(p.workdt as varchar), 7)";

    private static LocalDate day(Object[] args, int i, boolean monthly, boolean end) throws SQLException {
        String s = SqlDispatcher.arg(args, i);
        try {
            if (!monthly) return LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE);
            YearMonth m = YearMonth.parse(s, DateTimeFormatter.ofPattern("yyyyMM"));
            return end ? m.atEndOfMonth() : m.atDay(1);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new SQLException("invalid date '" + s + "'");
        }
    }

    /** The table: six fixed columns, then one column per day or month of the range, named yyyy-MM-dd / yyyy-MM. */
    private static ResultSet table(Connection c, Object[] args, boolean monthly) throws SQLException {
        LocalDate from = day(args, 1, monthly, false), to = day(args, 2, monthly, true);
        StringBuilder sql = new StringBuilder("select 'A' totgbn, r.gbn, r.gbnnm, '' daynight, m.mchcd workcd, m.mchnm worknm");
        List<Object> params = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = monthly ? d.plusMonths(1) : d.plusDays(1)) {
            String k = monthly ? d.toString().substring(0, 7) : d.toString();
            sql.append(", max(case when r.k = ? then r.rate end) \"").append(k).append('"');
            params.add(k);
        }
        sql.append(" from (").append(rates(monthly ? MONTH : DAY, false)).append(") r join bimch01t m on m.mchcd = ?")
                .append(" group by r.gbn, r.gbnnm, m.mchcd, m.mchnm order by r.gbn");
        String workcd = SqlDispatcher.arg(args, 3);
        params.add(workcd);
        params.add(Date.valueOf(from));
        params.add(Date.valueOf(to));
        params.add(workcd);
        return SqlDispatcher.query(c, sql.toString(), params.toArray());
    }

    /** The chart: one rate (gbn) per day or month with rows, ascending; workdt yyyy-MM-dd (a month's first day). */
    private static ResultSet chart(Connection c, Object[] args, boolean monthly) throws SQLException {
        return SqlDispatcher.query(c, "select r.gbn, r.gbnnm, r.k" + (monthly ? " || '-01'" : "") + " workdt, r.rate from ("
                        + rates(monthly ? MONTH : DAY, false) + ") r where r.gbn = ? order by r.k",
                SqlDispatcher.arg(args, 3), Date.valueOf(day(args, 1, monthly, false)),
                Date.valueOf(day(args, 2, monthly, true)), Integer.valueOf(SqlDispatcher.arg(args, 5)));
    }

    /** The period: one row per rate (s03) or per rate and shift (s04), with the six columns of the table. */
    private static ResultSet period(Connection c, Object[] args, boolean shift) throws SQLException {
        return SqlDispatcher.query(c, "select 'A' totgbn, r.gbn, r.gbnnm, r.daynight, m.mchcd workcd, m.mchnm worknm, r.rate"
                        + " from (" + rates(null, shift) + ") r join bimch01t m on m.mchcd = ? order by r.gbn, r.daynight",
                SqlDispatcher.arg(args, 3), Date.valueOf(day(args, 1, false, false)),
                Date.valueOf(day(args, 2, false, true)), SqlDispatcher.arg(args, 3));
    }

    /** usp_ppmr120_s01_t '', fromdt yyyyMMdd, todt, workcd, '', '': the daily table. */
    public static ResultSet usp_ppmr120_s01_t(Connection c, Object... args) throws SQLException {
        return table(c, args, false);
    }

    /** usp_ppmr125_s01_t '', from yyyyMM, to yyyyMM, workcd, '', '': the monthly table. */
    public static ResultSet usp_ppmr125_s01_t(Connection c, Object... args) throws SQLException {
        return table(c, args, true);
    }

    /** uspm_ppmr120_s02_t '', fromdt, todt, workcd, '', gbn: one rate per day. */
    public static ResultSet uspm_ppmr120_s02_t(Connection c, Object... args) throws SQLException {
        return chart(c, args, false);
    }

    /** uspm_ppmr125_s02_t '', from yyyyMM, to yyyyMM, workcd, '', gbn: one rate per month. */
    public static ResultSet uspm_ppmr125_s02_t(Connection c, Object... args) throws SQLException {
        return chart(c, args, true);
    }

    /** usp_ppmr020_s03 '', fromdt, todt, workcd, '', '': the six rates over the period. */
    public static ResultSet usp_ppmr020_s03(Connection c, Object... args) throws SQLException {
        return period(c, args, false);
    }

    /** usp_ppmr020_s04 '', fromdt, todt, workcd, '', '': the six rates over the period per shift. */
    public static ResultSet usp_ppmr020_s04(Connection c, Object... args) throws SQLException {
        return period(c, args, true);
    }
}

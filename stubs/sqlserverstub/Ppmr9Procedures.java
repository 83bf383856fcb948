// Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
// Stored procedures of the ppmr9 screens: public static ResultSet name(Connection c, Object... args) throws SQLException
// (see SqlDispatcher for the conventions). Listed in SqlDispatcher.PROCEDURE_CLASSES.
// Production status (w_ppmr901, w_ppmr902): the work orders mpwod01t with their items biitm01t (db/05_orders.sql),
// the machines bimch01t with their state (mchstate) and, from db/10_ppmr9.sql, output ppprd01t, defects ppbad01t,
// losses pplos01t, inspections ppins01t, moulds ppmld01t, temperatures pptmp01t and display boards
// ppdsp01t/ppdsp02t; open manager calls of mpcal01t (호출이력관리).
package sqlserverstub;

import static sqlserverstub.SqlDispatcher.arg;
import static sqlserverstub.SqlDispatcher.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class Ppmr9Procedures {
    private Ppmr9Procedures() {
    }

    /** The work day's orders that have started (in progress: the machine's state; done: 9); quantities, rates, the
     *  next item (the first waiting order of the machine's shift) and alarms computed. */
    private static final String VIEW = "select wordno, workcd, displaynm, workdt, daynight, itemcd, itemdesc, pjtcd,"
            + " proctime, cycletime, cavity, matcd, moldcd, moldremark, customer, grade, prodgbn, kind, color,"
            + " goalqty, workqty, workqty - badqty goodqty, badqty, badrate, efficienty,"
            + " round(workqty * 100.0 / planqty, 1) progressrate, round(workqty * 100.0 / goalqty, 1) achievementrate,"
            + " planqty, moldpmrate, status, case status when 1 then '가동' when 2 then '정지' when 3 then '조건조정'"
            + " when 4 then '고장' when 5 then '계획정지' when 9 then '완료' else '대기' end statusnm, tmstate,"
            + " coalesce(nextitemdesc, '') nextitemdesc, nextitemcolor, coalesce(nextplanqty, 0) nextplanqty,"
            + " case when status = 9 then '' else formatdatetime(dateadd(second, remain, localtimestamp), 'HH:mm') end nexttime,"
            + " case when status <> 9 and nextitemcolor > 0 and remain <= 1800 then 'NPQALARM' else '' end \"NPQAlarm\", '' \"PORAlarm\","
            + " case when status <> 9 and nextitemcolor = 2 and remain <= 3600 then 'CHGALARM' else '' end \"changeAlarm\","
            + " case when badrate >= 3 then 'BADALARM' else '' end \"badAlarm\","
            + " case when efficienty < 85 then 'EFFALARM' else '' end \"efficientyAlarm\","
            + " case when status in (2, 4) then 'STOPALARM' else '' end \"stopAlarm\","
            + " case when status <> 9 and mgrcall > 0 then 'MGRALARM' else '' end \"mgrAlarm\","
            + " case when moldpmrate >= 90 then 'PMALARM' else '' end \"moldpmAlarm\""
            + " from (select w.wordno, w.workcd, coalesce(m.displaynm, m.mchnm) displaynm, w.workdt,"
            + "  w.daynight, w.itemcd, i.itemdesc, i.pjtcd, datediff(minute, w.psttm, coalesce(w.ptotm, localtimestamp)) proctime,"
            + "  cast(w.cycletime as decimal(6, 1)) cycletime, cast(w.cavity as int) cavity, i.matcd, w.moldcd, d.remark moldremark,"
            + "  i.customer, i.grade, i.prodgbn, i.kind, i.color, cast(coalesce(w.goalqty, w.planqty) as int) goalqty,"
            + "  cast(w.planqty as int) planqty, case when w.status = 'C' then 9 else m.mchstate end status, q.workqty,"
            + "  q.badqty, m.prior, w.workseq,"
            + "  case when q.workqty = 0 then 0 else round(q.badqty * 100.0 / q.workqty, 1) end badrate,"
            + "  round(greatest(q.runmin - q.lossmin, 0) * 100.0 / q.runmin, 1) efficienty,"
            + "  case when d.pmshot > 0 then round(d.shotcnt * 100.0 / d.pmshot, 1) else 0 end moldpmrate,"
            + "  case when (select count(*) from pptmp01t t where t.workcd = w.workcd) = 0 then 0"
            + "   when exists (select 1 from pptmp01t t where t.workcd = w.workcd and abs(t.temp_cur - t.temp_set) > t.temp_sl)"
            + "   then 2 else 1 end tmstate,"
            + "  ni.itemdesc nextitemdesc, cast(n.planqty as int) nextplanqty,"
            + "  case when n.wordno is null then 0 when n.moldcd = w.moldcd then 1 else 2 end nextitemcolor,"
            + "  cast(greatest(w.planqty - q.workqty, 0) * w.cycletime / w.cavity as int) remain,"
            + "  (select count(*) from mpcal01t k where k.mchcd = w.workcd and k.status = 'N') mgrcall"
            + "  from mpwod01t w join bimch01t m on m.mchcd = w.workcd join biitm01t i on i.itemcd = w.itemcd"
            + "  left join ppmld01t d on d.moldcd = w.moldcd"
            + "  join (select o.wordno,"
            + "    coalesce((select sum(p.prodqty) from ppprd01t p where p.wordno = o.wordno), 0) workqty,"
            + "    coalesce((select sum(b.badqty) from ppbad01t b where b.wordno = o.wordno), 0) badqty,"
            + "    coalesce((select sum(datediff(minute, l.sttm, coalesce(l.totm, localtimestamp))) from pplos01t l"
            + "     where l.wordno = o.wordno), 0) lossmin,"
            + "    greatest(datediff(minute, o.psttm, coalesce(o.ptotm, localtimestamp)), 1) runmin from mpwod01t o) q on q.wordno = w.wordno"
            + "  left join mpwod01t n on n.wordno = (select x.wordno from mpwod01t x where x.workcd = w.workcd"
            + "   and x.workdt = w.workdt and x.daynight = w.daynight and x.status = '' order by x.workseq, x.wordno fetch first 1 rows only)"
            + "  left join biitm01t ni on ni.itemcd = n.itemcd"
            + "  where w.status <> '' and w.workdt = formatdatetime(dateadd(hour, -" + CoreProcedures.DAY_START + ", localtimestamp), 'yyyyMMdd')"
            + "  and (? = '' or m.plantcd = ?) and w.workcd like ? and (coalesce(?, '') = '' or w.workcd in"
            + "   (select s.mchcd from ppdsp02t s where s.disp_ip = ?))) v order by prior, workcd, workseq, wordno";

    private static ResultSet view(Connection c, String plant, String workcd, String disp) throws SQLException {
        plant = plant == null ? "" : plant;
        return query(c, VIEW, plant, plant, workcd == null || workcd.isEmpty() ? "%" : workcd, disp, disp);
    }

    /** usp_ppmr900_view_s01 [@plantcd = '']: every started order of the work day. */
    public static ResultSet usp_ppmr900_view_s01(Connection c, Object... args) throws SQLException {
        return view(c, arg(args, 0), "%", null);
    }

    /** usp_ppmr900_view_s01_sj plantcd, workcd pattern, flag, display board: the board's machines. */
    public static ResultSet usp_ppmr900_view_s01_sj(Connection c, Object... args) throws SQLException {
        return view(c, arg(args, 0), arg(args, 1), String.valueOf(arg(args, 3)));
    }

    /** usp_ppmr900_view_s01_etc display board, plantcd: the board's machines. */
    public static ResultSet usp_ppmr900_view_s01_etc(Connection c, Object... args) throws SQLException {
        return view(c, arg(args, 1), "%", String.valueOf(arg(args, 0)));
    }

    /** usp_ppmr903_s01: the display boards. */
    public static ResultSet usp_ppmr903_s01(Connection c, Object... args) throws SQLException {
        return query(c, "select disp_ip, disp_nm from ppdsp01t order by prior, disp_ip");
    }

    /** usp_ppmr900_s11 workcd: the machine's zone temperatures; result U above, B below the set value ± sl, N in. */
    public static ResultSet usp_ppmr900_s11(Connection c, Object... args) throws SQLException {
        return query(c, "select coalesce(b.codenm, t.tempcd) temp_nm, t.temp_cur, t.temp_set, t.temp_sl, t.inputdt,"
                + " case when t.temp_cur > t.temp_set + t.temp_sl then 'U' when t.temp_cur < t.temp_set - t.temp_sl"
                + " then 'B' else 'N' end result from pptmp01t t left join bicod01t b on b.codekind = '501' and b.code = t.tempcd"
                + " where t.workcd = ? order by t.tempcd", arg(args, 0));
    }

    /** usp_ppmr900_s02 wordno: the total (gbn '1', first row), then the quantity per defect. */
    public static ResultSet usp_ppmr900_s02(Connection c, Object... args) throws SQLException {
        String w = arg(args, 0);
        return query(c, "select gbn, badnm, badqty from (select '1' gbn, '합계' badnm, sum(badqty) badqty, 0 ord"
                + " from ppbad01t where wordno = ? having count(*) > 0 union all select '0', badnm, sum(badqty), 1"
                + " from ppbad01t where wordno = ? group by badnm) x order by ord, badnm", w, w);
    }

    /** usp_ppmr900_s03 wordno: the order's losses with their minutes (an open one counts until now). */
    public static ResultSet usp_ppmr900_s03(Connection c, Object... args) throws SQLException {
        return query(c, "select lossnm, datediff(minute, sttm, coalesce(totm, localtimestamp)) losstime, sttm, totm"
                + " from pplos01t where wordno = ? order by sttm", arg(args, 0));
    }

    /** usp_ppmr902_s02 wordno: first, middle and last piece inspections (미검 when not done), then other ones. */
    public static ResultSet usp_ppmr902_s02(Connection c, Object... args) throws SQLException {
        return query(c, "select w.wordno, k.gbn inspgbn, k.nm inspnm, coalesce(i.decision, '미검') decision,"
                + " coalesce(i.usernm, '') usernm, coalesce(formatdatetime(i.insptm, 'HH:mm'), '') insptm"
                + " from mpwod01t w cross join (values ('1', '초물'), ('2', '중물'), ('3', '종물'), ('4', '기타')) k(gbn, nm)"
                + " left join ppins01t i on i.wordno = w.wordno and i.inspgbn = k.gbn"
                + " where w.wordno = ? and (k.gbn < '4' or i.wordno is not null) order by k.gbn", arg(args, 0));
    }
}

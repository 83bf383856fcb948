// Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
// Stored procedures of the pm screens: public static ResultSet name(Connection c, Object... args) throws SQLException
// (see SqlDispatcher for the conventions). Listed in SqlDispatcher.PROCEDURE_CLASSES. Tables: db/50_pm.sql.
package sqlserverstub;

import static sqlserverstub.SqlDispatcher.arg;
import static sqlserverstub.SqlDispatcher.query;
import static sqlserverstub.SqlDispatcher.update;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class PmProcedures {
    private PmProcedures() {
    }

    /** usp_pmmch01t_s02 useyn, search: the equipment ('' useyn = all) whose code or name contains the search text. */
    public static ResultSet usp_pmmch01t_s02(Connection c, Object... a) throws SQLException {
        String use = nz(arg(a, 0)), s = nz(arg(a, 1));
        return query(c, "select mchcd, mchnm, spec, serialno, storedt, factorynm, amt, prior, remark, useyn, filenm,"
                + " inspection_doc_path, daterecalibration, rental, manageno from pmmch01t"
                + " where (? = '' or useyn = ?) and (mchcd like ? or mchnm like ?) order by prior, mchcd",
                use, use, "%" + s + "%", "%" + s + "%");
    }

    /** usp_mpwod01t_s01 from, to (yyyyMMdd), daynight ('' = both), '', '', '', item: the work orders (mpwod01t of
     *  db/05_orders.sql) of those days whose item code or name contains the item text. */
    public static ResultSet usp_mpwod01t_s01(Connection c, Object... a) throws SQLException {
        String dn = nz(arg(a, 2)), item = "%" + nz(arg(a, 6)) + "%";
        return query(c, "select w.wordno, w.workdt, w.daynight, w.workseq, w.workcd, w.formcd, m.mchnm machinenm,"
                + " w.itemcd, i.itemdesc, i.color, i.spec, w.planqty, w.goodqty + w.badqty workqty, w.goodqty, w.badqty,"
                + " w.psttm, w.ptotm, w.cycletime, w.entrynm, w.moldcd, w.moldseq, w.cavity, w.status,"
                + " case w.status when '' then '대기' when '1' then '진행중' else '완료' end statusnm"
                + " from mpwod01t w left join bimch01t m on m.mchcd = w.workcd left join biitm01t i on i.itemcd = w.itemcd"
                + " where w.workdt between ? and ? and (? = '' or w.daynight = ?) and (w.itemcd like ? or i.itemdesc like ?)"
                + " order by w.workdt, w.daynight, w.workcd, w.workseq", arg(a, 0), arg(a, 1), dn, dn, item, item);
    }

    /** usp_pmmr160_s01 item, '', '', location: stock per part and rack (receipts less issues), filtered by part code
     *  or name and by location or rack code or name. */
    public static ResultSet usp_pmmr160_s01(Connection c, Object... a) throws SQLException {
        String item = "%" + nz(arg(a, 0)) + "%", loc = "%" + nz(arg(a, 3)) + "%";
        return query(c, "select s.sparepartcd, p.sparepartname, s.inqty - coalesce((select sum(o.outqty) from pmout01t o"
                + " where o.sparepartcd = s.sparepartcd and o.rackcd = s.rackcd), 0) stockqty, 0 outqty, '' outcd, s.rid,"
                + " p.spec, r.locationcd, r.locationname, s.rackcd, r.rackname"
                + " from pmstk01t s join pmspr01t p on p.sparepartcd = s.sparepartcd join pmrak01t r on r.rackcd = s.rackcd"
                + " where (s.sparepartcd like ? or p.sparepartname like ?)"
                + " and (r.locationcd like ? or r.locationname like ? or r.rackcd like ? or r.rackname like ?)"
                + " order by s.sparepartcd, s.rackcd", item, item, loc, loc, loc, loc);
    }

    /** usp_createKeyNumber table, prefix, yyyyMMdd, userid, '': the next key of that table, prefix and day
     *  (prefix + day + 4-digit number), kept in sykey01t. */
    public static ResultSet usp_createKeyNumber(Connection c, Object... a) throws SQLException {
        String t = arg(a, 0), p = arg(a, 1), d = arg(a, 2);
        if (update(c, "update sykey01t set lastno = lastno + 1 where tablenm = ? and prefix = ? and keydt = ?", t, p, d) == 0)
            update(c, "insert into sykey01t (tablenm, prefix, keydt, lastno) values (?, ?, ?, 1)", t, p, d);
        return query(c, "select prefix || keydt || lpad(cast(lastno as varchar), 4, '0') keyno from sykey01t"
                + " where tablenm = ? and prefix = ? and keydt = ?", t, p, d);
    }

    /** usp_pmmu170_iu01 key, mchcd, matype, workdt, start, end ('yyyy/MM/dd HH:mm'), wordno, losscd, mainformation,
     *  maresult, imgbefore, imgafter, fip, remark, userid, 'I': stores one repair record. */
    public static ResultSet usp_pmmu170_iu01(Connection c, Object... a) throws SQLException {
        update(c, "insert into pmmah01t (equipmanagecd, mchcd, matype, workdt, sttm, totm, wordno, losscd, mainformation,"
                + " maresult, imgbefore, imgafter, fip, remark, regid) values (?, ?, ?, ?, parsedatetime(?, 'yyyy/MM/dd HH:mm'),"
                + " parsedatetime(?, 'yyyy/MM/dd HH:mm'), ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], a[9], a[10], a[11], a[12], a[13], a[14]);
        return null;
    }

    /** usp_pmmu150_i01 outgbn, workdt, rackcd, partcd, outqty, amt, remark, userid, refno: one spare-part issue
     *  (it lowers the stock usp_pmmr160_s01 reports). */
    public static ResultSet usp_pmmu150_i01(Connection c, Object... a) throws SQLException {
        update(c, "insert into pmout01t (outgbn, workdt, rackcd, sparepartcd, outqty, amt, remark, regid, refno)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?)", a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8]);
        return null;
    }

    /** usp_pmmu170_worker_i01 key, workercd: one worker of a repair record. */
    public static ResultSet usp_pmmu170_worker_i01(Connection c, Object... a) throws SQLException {
        update(c, "insert into pmmah02t (equipmanagecd, workercd) values (?, ?)", a[0], a[1]);
        return null;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}

// Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
// Stored procedures of the pcmu screens over db/30_pcmu.sql: the item/mold picker (w_pcmu010, w_pcmu061) and the
// work orders of 작업지시등록 (w_pcmu010). See SqlDispatcher for the conventions. Writes return row counts, no rows.
package sqlserverstub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import static sqlserverstub.SqlDispatcher.arg;
import static sqlserverstub.SqlDispatcher.query;
import static sqlserverstub.SqlDispatcher.update;

public final class PcmuProcedures {
    private PcmuProcedures() {
    }

    /** uspm_biitm01t_s_popup gbn, from, to, search: items with their molds; gbn '1' only items of the work orders
     *  dated from..to (yyyyMMdd), else all; search matches the item code or name ("" = any). */
    public static ResultSet uspm_biitm01t_s_popup(Connection c, Object... a) throws SQLException {
        return query(c, "select i.itemcd, i.itemdesc, i.spec, i.color, i.itemkind, ik.codenm itemkindnm, i.pjtcd,"
                + " i.moldcd, i.moldseq, i.moldkind, mk.codenm moldkindnm, i.cavity, i.cycletime from biitm01t i"
                + " left join bicod01t ik on ik.codekind = '130' and ik.code = i.itemkind"
                + " left join bicod01t mk on mk.codekind = '120' and mk.code = i.moldkind"
                + " where i.useyn = 'Y' and (? <> '1' or exists (select 1 from mpwod01t w where w.itemcd = i.itemcd"
                + " and w.workdt between ? and ?)) and (i.itemcd like ? or i.itemdesc like ?) order by i.itemcd",
                arg(a, 0), arg(a, 1), arg(a, 2), like(arg(a, 3)), like(arg(a, 3)));
    }

    private static String like(String s) {
        return "%" + (s == null ? "" : s) + "%";
    }

    /** uspm_pcmu010_s02 daynight, workdt (yyyyMMdd), workcd ('%' = all): the orders of that shift, queue order. */
    public static ResultSet uspm_pcmu010_s02(Connection c, Object... a) throws SQLException {
        return query(c, "select w.wordno, w.workdt, w.daynight, w.workseq, w.workcd, w.formcd, m.mchnm machinenm,"
                + " w.itemcd, i.itemdesc, i.color, i.spec, w.planqty, w.goodqty, w.badqty, w.psttm, w.ptotm, w.cycletime,"
                + " coalesce(u.usernm, w.entrynm) entrynm, w.moldcd, w.moldseq, w.cavity, w.status,"
                + " case w.status when '' then '대기' when '1' then '진행중' else '완료' end statusnm,"
                + " i.moldkind, mk.codenm moldkindnm from mpwod01t w left join bimch01t m on m.mchcd = w.workcd"
                + " left join biitm01t i on i.itemcd = w.itemcd left join syusr01t u on u.userid = w.entrynm"
                + " left join bicod01t mk on mk.codekind = '120' and mk.code = i.moldkind"
                + " where w.daynight = ? and w.workdt = ? and w.workcd like ? order by w.workcd, w.workseq, w.wordno",
                arg(a, 0), arg(a, 1), arg(a, 2));
    }

    /** uspm_pcmu010_iu01 'i', '', workcd, workdt, daynight, workseq, itemcd, moldcd, moldseq, cavity, cycletime,
     *  planqty, user: a new waiting order, numbered W + workdt + daynight + 3 digits, form code from the machine. */
    public static Integer uspm_pcmu010_iu01(Connection c, Object... a) throws SQLException {
        if (!"i".equalsIgnoreCase(arg(a, 0))) throw new SQLException("uspm_pcmu010_iu01: unknown mode " + arg(a, 0));
        String prefix = "W" + arg(a, 3) + arg(a, 4);
        return update(c, "insert into mpwod01t (wordno, workcd, workdt, daynight, workseq, itemcd, moldcd, moldseq, cavity,"
                + " cycletime, planqty, entrynm, formcd) select ? || lpad(cast(coalesce(max(cast(substring(wordno, 11) as int)),"
                + " 0) + 1 as varchar), 3, '0'), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, coalesce((select formcd from bimch01t"
                + " where mchcd = ?), '1') from mpwod01t where wordno like ? || '%'", prefix, arg(a, 2), arg(a, 3),
                arg(a, 4), arg(a, 5), arg(a, 6), arg(a, 7), arg(a, 8), arg(a, 9), arg(a, 10), arg(a, 11), arg(a, 12),
                arg(a, 2), prefix);
    }

    /** uspm_pcmu011_iu01: uspm_pcmu010_iu01 for form code '3' machines. */
    public static Integer uspm_pcmu011_iu01(Connection c, Object... a) throws SQLException {
        return uspm_pcmu010_iu01(c, a);
    }

    private static final String SHIFT = " where workdt = ? and daynight = ? and workcd like ?";

    /** usp_pcmu020_iu01 workdt, daynight, workcd, user: the shift's first waiting order starts. */
    public static Integer usp_pcmu020_iu01(Connection c, Object... a) throws SQLException {
        return update(c, "update mpwod01t set status = '1', psttm = localtimestamp, ptotm = null where wordno ="
                + " (select wordno from mpwod01t" + SHIFT + " and status = '' order by workseq, wordno fetch first 1 rows only)",
                arg(a, 0), arg(a, 1), arg(a, 2));
    }

    /** usp_pcmu020_iu02 workdt, daynight, workcd, user: the running order completes. */
    public static Integer usp_pcmu020_iu02(Connection c, Object... a) throws SQLException {
        return update(c, "update mpwod01t set status = 'C', ptotm = localtimestamp" + SHIFT + " and status = '1'",
                arg(a, 0), arg(a, 1), arg(a, 2));
    }

    /** usp_pcmu020_iu03 '1', workdt, daynight, workcd, user: the running order goes back to waiting. */
    public static Integer usp_pcmu020_iu03(Connection c, Object... a) throws SQLException {
        return update(c, "update mpwod01t set status = '', psttm = null, ptotm = null" + SHIFT + " and status = '1'",
                arg(a, 1), arg(a, 2), arg(a, 3));
    }

    /** usp_pcmu021_iu01/02/03: the usp_pcmu020 ones for form code '3' machines. */
    public static Integer usp_pcmu021_iu01(Connection c, Object... a) throws SQLException {
        return usp_pcmu020_iu01(c, a);
    }

    public static Integer usp_pcmu021_iu02(Connection c, Object... a) throws SQLException {
        return usp_pcmu020_iu02(c, a);
    }

    public static Integer usp_pcmu021_iu03(Connection c, Object... a) throws SQLException {
        return usp_pcmu020_iu03(c, a);
    }

    /** usp_pcmu010_d02 wordno: deletes the order. */
    public static Integer usp_pcmu010_d02(Connection c, Object... a) throws SQLException {
        return update(c, "delete from mpwod01t where wordno = ?", arg(a, 0));
    }
}

// Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
// Stored procedures of the operator calls (호출이력관리, w_pcmr100) over mpcal01t (db/51_call.sql).
package sqlserverstub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class CallProcedures {
    private CallProcedures() {
    }

    /** usp_pcmr100_s01 mchcd ('' = all), '', from yyyyMMdd, to yyyyMMdd, '': the calls of those days, oldest first. */
    public static ResultSet usp_pcmr100_s01(Connection c, Object... args) throws SQLException {
        String mchcd = SqlDispatcher.arg(args, 0);
        return SqlDispatcher.query(c, "select a.id, a.requestdt, m.mchnm, w.codenm wccdnm, k.codenm callnm, a.callmsg,"
                + " case when a.status = 'Y' then '확인' else '요청' end statusnm, a.completedt, a.actionmsg"
                + " from mpcal01t a join bimch01t m on m.mchcd = a.mchcd"
                + " left join bicod01t w on w.codekind = '650' and w.code = a.wccd"
                + " join bicod01t k on k.codekind = '640' and k.code = a.callgbn"
                + " where (coalesce(?, '') = '' or a.mchcd = ?)"
                + " and formatdatetime(a.requestdt, 'yyyyMMdd') between ? and ? order by a.requestdt, a.id",
                mchcd, mchcd, SqlDispatcher.arg(args, 2), SqlDispatcher.arg(args, 3));
    }

    /** usp_pcmr100_u01 id, '', actionmsg, user id, 'M': records the action taken on that call. */
    public static Integer usp_pcmr100_u01(Connection c, Object... args) throws SQLException {
        return SqlDispatcher.update(c, "update mpcal01t set actionmsg = ?, actionuser = ?, actiondt = localtimestamp(0)"
                + " where id = ?", SqlDispatcher.arg(args, 2), SqlDispatcher.arg(args, 3), SqlDispatcher.arg(args, 0));
    }

    /** usp_mpcal01t_u01 mchcd: confirms that machine's open calls (status 'Y', completedt now). */
    public static Integer usp_mpcal01t_u01(Connection c, Object... args) throws SQLException {
        return SqlDispatcher.update(c, "update mpcal01t set status = 'Y', completedt = localtimestamp(0)"
                + " where mchcd = ? and status <> 'Y'", SqlDispatcher.arg(args, 0));
    }
}

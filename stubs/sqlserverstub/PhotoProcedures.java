// Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
// Photo saves of w_pcmu061 / w_pcmu062 into the tables of db/31_photo.sql (see SqlDispatcher for the conventions).
package sqlserverstub;

import java.sql.Connection;
import java.sql.SQLException;

import static sqlserverstub.SqlDispatcher.arg;

public final class PhotoProcedures {
    private PhotoProcedures() {
    }

    /** usp_pcmu060_iu04 itemcd, mchcd, gubun, regdt, title, filename, filesize, filepath, image, remark, regtime,
     *  user, mode: mode 'I' stores one molding-condition sheet with its photo; returns the row count. */
    public static Integer usp_pcmu060_iu04(Connection c, Object... a) throws SQLException {
        if (!"I".equalsIgnoreCase(arg(a, 12))) throw new SQLException("usp_pcmu060_iu04: unknown mode " + arg(a, 12));
        return SqlDispatcher.update(c, "insert into mpmcl01t (itemcd, mchcd, gubun, regdt, title, filename, filesize,"
                + " filepath, imgdata, remark, regtime, entryid) values (?,?,?,?,?,?,?,?,?,?,?,?)",
                arg(a, 0), arg(a, 1), arg(a, 2), arg(a, 3), arg(a, 4), arg(a, 5), arg(a, 6), arg(a, 7), arg(a, 8),
                arg(a, 9), arg(a, 10), arg(a, 11));
    }

    /** usp_pcmu020_iu08 gbn, filename, filesize, image, user: stores one sheet image, dated today by the server. */
    public static Integer usp_pcmu020_iu08(Connection c, Object... a) throws SQLException {
        return SqlDispatcher.update(c, "insert into mpimg01t (gbn, workdt, filename, filesize, imgdata, entryid)"
                + " values (?, formatdatetime(current_timestamp, 'yyyyMMdd'), ?, ?, ?, ?)",
                arg(a, 0), arg(a, 1), arg(a, 2), arg(a, 3), arg(a, 4));
    }
}

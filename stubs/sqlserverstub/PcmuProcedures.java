// Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
// Stored procedures of the pcmu screens: public static ResultSet name(Connection c, Object... args) throws SQLException
// (see SqlDispatcher for the conventions). Listed in SqlDispatcher.PROCEDURE_CLASSES.
package sqlserverstub;

public final class PcmuProcedures {
    private PcmuProcedures() {
    }
}

package com.talmerel.core.system;

import com.talmerel.core.db.DataTable;
import com.talmerel.q_3i.util.Utils;

import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;

import sqlserverstub.SqlServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules every screen rests on: how a result reaches a DataTable, and the comma format of numbers. */
public class CoreRulesTest {

    @Test
    public void getDataTableKeepsTextNullsAndColumnNames() throws Exception {
        assertNull(CM.GetDataTable(null));
        SqlServerStub db = SqlServerStub.start(0);
        Class.forName("net.sourceforge.jtds.jdbc.Driver");
        try (Connection c = DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1:" + db.port() + "/q3i", "sa", "")) {
            DataTable dt = CM.GetDataTable(c.createStatement().executeQuery(
                    "select code, codenm, null as memo, 3 as \"filterChgDd\" from bicod01t where codekind = '501' order by code"));
            assertEquals(8, dt.getRowSize());
            assertEquals("codenm", dt.getColumnName(1));
            assertEquals(3, dt.getColumnIndex("filterChgDd"));
            assertNull(dt.getRow(0).get(2));
            assertEquals("3", dt.getRow(0).get(3));
        } finally {
            db.stop();
        }
    }

    @Test
    public void makeStringCommaGroupsThousandsExactly() {
        assertEquals("123,456,789", Utils.makeStringComma("123456789"));
        assertEquals("16,777,217", Utils.makeStringComma("16777217"));
        assertEquals("0", Utils.makeStringComma("0"));
        assertEquals("1,500개", Utils.makeStringComma("1500개"));
    }
}

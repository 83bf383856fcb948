package com.talmerel.core.system;

import android.os.Looper;
import android.os.Parcel;

import com.talmerel.core.db.DBConnection;
import com.talmerel.core.db.DataTable;
import com.talmerel.q_3i.util.Utils;
import com.talmerel.q_3i.util.jsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.sql.DriverManager;

import sqlserverstub.SqlServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules every screen rests on: how a result reaches a DataTable, and the comma format of numbers. */
@RunWith(RobolectricTestRunner.class)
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

    /** A spare part whose stock quantity or row id is NULL goes through a Parcel (stock comes back as it was). */
    @Test
    public void spoutWithoutStockCrossesParcel() {
        dtoSpout s = new dtoSpout();
        s.setSparepartcd("SP01");
        s.setRid(7);
        Parcel p = Parcel.obtain();
        s.writeToParcel(p, 0);
        p.setDataPosition(0);
        dtoSpout back = (dtoSpout) dtoSpout.CREATOR.createFromParcel(p);
        assertEquals("SP01 null 0 7", back.getSparepartcd() + " " + back.getStockqty() + " " + back.getOutqty() + " " + back.getRid());
        s.setRid(null);
        s.writeToParcel(Parcel.obtain(), 0);
    }

    /** A JSON number field holding a decimal or a word gives -1, as an empty one does. */
    @Test
    public void jsonNumberThatDoesNotParseGivesMinusOne() throws Exception {
        JSONObject j = new JSONObject("{\"qty\":\"12.5\",\"temp\":\"높음\",\"cnt\":\"12\"}");
        assertEquals(-1, jsonParser.getJsonLong(j, "qty"));
        assertEquals(-1, jsonParser.getJsonDouble(j, "temp"), 0);
        assertEquals(12, jsonParser.getJsonLong(j, "cnt"));
    }

    /** A task made without a screen reads the controller count and ends, calling back no screen. */
    @Test
    public void taskWithoutScreenEnds() throws Exception {
        SqlServerStub db = SqlServerStub.start(SqlServerStub.DEFAULT_PORT);
        try {
            DBConnection t = new DBConnection();
            t.execute(10);
            assertEquals(3, t.get().intValue());
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            db.stop();
        }
    }
}

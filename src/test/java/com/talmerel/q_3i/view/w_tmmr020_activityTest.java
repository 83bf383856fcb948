/*
 * Robolectric tests of the equipment temperature screen w_tmmr020_activity. It has a TableLayout
 * with one row per temperature controller and a set/current pair for each of eight channels, plus
 * a chart popup per channel. cell reads a cell by row and column. latest reads the newest stored
 * reading of a machine's channel from H2, so expected values follow whatever the data holds. The
 * tests wait on the table's child count because loading completes after the calls that trigger it.
 */
package com.talmerel.q_3i.view;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.talmerel.q_3i.AppTestBase;
import com.talmerel.q_3i.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class w_tmmr020_activityTest extends AppTestBase {

    static TextView cell(TableLayout t, int row, int col) {
        // row * 2 skips the extra child that follows every data row.
        return (TextView) ((TableRow) t.getChildAt(row * 2)).getChildAt(col);
    }

    private String latest(String workcd, int ch) throws Exception {
        // Newest by input time, with id breaking ties, so two readings at the same instant still
        // give one answer.
        try (Connection c = db.h2(); ResultSet rs = c.createStatement().executeQuery("select top 1 temp_cur from tmdat01t where workcd = '"
                + workcd + "' and chno = " + ch + " order by inputdt desc, id desc")) {
            rs.next();
            // Float.toString gives the same form the cell shows, for example 199.5.
            return Float.toString(rs.getFloat(1));
        }
    }

    /** 설비온도현황 (TEMP_CNT 8): bicod01t titles, one row per controller with status, item and 8 set/current pairs
     *  coloured by result; the machine filter, kept when the screen turns; the 30-second refresh shows a new reading; a
     *  machine without controllers. Built again from a saved state (after the process was ended), the screen lists them
     *  and refreshes from its menu. */
    @Test
    public void showsEveryControllerAndRefreshes() throws Exception {
        w_tmmr020_activity a = openFromMenu("설비온도현황", w_tmmr020_activity.class);
        TableLayout t = a.findViewById(R.id.w_tmmr020_data_table_layout);
        // Eight children are four controller rows, each with its extra child.
        waitUntil(() -> t.getChildCount() == 8);
        assertEquals("노즐", ((TextView) a.findViewById(R.id.w_tmmr020_table_column_tr_temp_title01)).getText().toString());
        assertEquals("금형(가동)", ((TextView) a.findViewById(R.id.w_tmmr020_table_column_tr_temp_title08)).getText().toString());
        // 19 cells: machine, status, item and eight set/current pairs. Channel k's set value is in
        // column 2k + 1 and its current value in column 2k + 2, so channel 8 is in columns 17 and
        // 18.
        assertEquals(19, ((TableRow) t.getChildAt(0)).getChildCount());
        // Current values come from latest, so the test does not fix the stored readings.
        String[] row0 = {"1호기", "가동중", "전면 커버", "230.0", latest("M01", 1), "225.0"};
        for (int i = 0; i < row0.length; i++) assertEquals(row0[i], cell(t, 0, i).getText().toString());
        assertEquals("50.0", cell(t, 0, 17).getText().toString());
        assertEquals(latest("M01", 8), cell(t, 0, 18).getText().toString());
        // Current cells are green inside the band around the set value, blue below it and red
        // above it.
        assertEquals(Color.GREEN, cell(t, 0, 4).getCurrentTextColor());
        assertEquals(Color.BLUE, cell(t, 0, 18).getCurrentTextColor());   // below set - band
        assertEquals("비가동", cell(t, 1, 1).getText().toString());
        assertEquals(Color.RED, cell(t, 1, 8).getCurrentTextColor());     // M02 channel 3 above set + band
        // The second controller of 3호기 is its own row, named with a -2 suffix.
        assertEquals("3호기-2", cell(t, 3, 0).getText().toString());

        Spinner sp = a.findViewById(R.id.w_tmmr020_mchcd_spinner);
        assertEquals(6, sp.getCount());
        sp.setSelection(3);
        // Spinner entry 3 is 3호기. Its two controllers leave four children.
        waitUntil(() -> t.getChildCount() == 4 && "3호기".equals(cell(t, 0, 0).getText().toString()));
        assertEquals("3호기-2", cell(t, 1, 0).getText().toString());
        // Passing the current configuration runs the turn handling. The chosen machine and its
        // filtered rows must survive it.
        a.onConfigurationChanged(a.getResources().getConfiguration());   // turned: the machine stays chosen
        waitUntil(() -> t.getChildCount() == 4);
        assertEquals(3, sp.getSelectedItemPosition());
        assertEquals("3호기", cell(t, 0, 0).getText().toString());

        try (Connection c = db.h2()) {
            c.createStatement().execute("insert into tmdat01t (workcd, chno, inputdt, temp_cur) values ('M03', 1, localtimestamp, 199.5)");
        }
        ((ProgressBar) a.findViewById(R.id.w_tmmr020_progress_bar)).setProgress(299);
        waitUntil(() -> "199.5".equals(cell(t, 0, 4).getText().toString()));
        // The new reading 199.5 takes blue, the colour for a value below the band.
        assertEquals(Color.BLUE, cell(t, 0, 4).getCurrentTextColor());

        sp.setSelection(4);
        // Spinner entry 4 is a machine without controllers, reported only by the empty-data toast.
        waitUntil(() -> a.getString(R.string.msg_data_is_empty).equals(ShadowToast.getTextOfLatestToast()));

        // setup(new Bundle()) passes a saved state, as when the process was ended. The menu-opened
        // screen's intent is reused.
        w_tmmr020_activity b = Robolectric.buildActivity(w_tmmr020_activity.class, a.getIntent()).setup(new Bundle()).get();
        TableLayout bt = b.findViewById(R.id.w_tmmr020_data_table_layout);
        waitUntil(() -> bt.getChildCount() == 8);
        shadowOf(b).clickMenuItem(R.id.menu_refresh);
        // The menu refresh must rebuild the unfiltered list, starting with 1호기.
        waitUntil(() -> bt.getChildCount() == 8 && "1호기".equals(cell(bt, 0, 0).getText().toString()));
    }

    /** Tapping a temperature cell charts that channel of the day: current, set, upper and lower lines. */
    @Test
    public void chartsOneChannel() {
        w_tmmr020_activity a = openFromMenu("설비온도현황", w_tmmr020_activity.class);
        TableLayout t = a.findViewById(R.id.w_tmmr020_data_table_layout);
        waitUntil(() -> t.getChildCount() == 8);
        cell(t, 1, 7).performClick();   // 2호기, channel 3 set value
        // The chart opens in a PopupWindow, found through the application's shadow once it is
        // shown.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        assertEquals("2호기 실린더2", ((TextView) pw.getContentView().findViewById(R.id.chart_popup_title_txt)).getText().toString());
        Map<String, XYSeries> s = new HashMap<>();
        // Series are keyed by title: 현재, 설정, 상한 and 하한.
        for (XYSeries x : ((XYPlot) pw.getContentView().findViewById(R.id.chart_xy_plot)).getSeriesSet()) s.put(x.getTitle(), x);
        assertEquals(4, s.size());
        // Each of the four lines holds 25 points.
        for (String k : s.keySet()) assertEquals(k, 25, s.get(k).size());
        for (int i = 0; i < 25; i++) {
            // Set 220 with upper 230 and lower 210 is a band of 10 on each side. Every current
            // point lies above 230, which matches the red cell in the first test.
            assertTrue(s.get("현재").getY(i).floatValue() > 230f);
            assertEquals(220f, s.get("설정").getY(i).floatValue(), 0.01);
            assertEquals(230f, s.get("상한").getY(i).floatValue(), 0.01);
            assertEquals(210f, s.get("하한").getY(i).floatValue(), 0.01);
            // X values never decrease, so the points are in time order.
            if (i > 0) assertTrue(s.get("현재").getX(i).longValue() >= s.get("현재").getX(i - 1).longValue());
        }
    }
}

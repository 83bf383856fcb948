package com.talmerel.q_3i.view;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.talmerel.q_3i.AppTestBase;
import com.talmerel.q_3i.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static com.talmerel.q_3i.view.w_tmmr020_activityTest.cell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class w_wtmr110_activityTest extends AppTestBase {

    /** Opens 중량검사현황 and picks a From date ten days back; returns the table once its three deviations are listed. */
    private TableLayout open(w_wtmr110_activity[] a) {
        a[0] = openFromMenu("중량검사현황", w_wtmr110_activity.class);
        pickDate(a[0].findViewById(R.id.w_wtmr110_workdt_from), LocalDate.now().minusDays(10));
        TableLayout t = a[0].findViewById(R.id.w_wtmr110_data_table_layout);
        waitUntil(() -> t.getChildCount() == 6);
        return t;
    }

    /** The deviation list of the chosen days, all machines then one; a machine without deviations says so. Turned to
     *  landscape, the screen keeps the chosen days and takes the larger fonts. Built again from a saved state (after the
     *  process was ended), it loads its machine list; the machine button waits for that list. */
    @Test
    public void listsDeviationsPerMachine() throws Exception {
        w_wtmr110_activity[] a = new w_wtmr110_activity[1];
        TableLayout t = open(a);
        String when;
        try (Connection c = db.h2(); ResultSet rs = c.createStatement().executeQuery(
                "select formatdatetime(inputdt, 'yyyy.MM.dd HH:mm') from wtins01t where actvalue = 50.6")) {
            rs.next();
            when = rs.getString(1);
        }
        String[] row0 = {"사출기 1호", "A100", "전면 커버", "52.0", "53.0", "51.0", "50.6", "W0002", when, "손님"};
        for (int i = 0; i < row0.length; i++) assertEquals(row0[i], cell(t, 0, i).getText().toString());
        assertEquals("122.0", cell(t, 1, 6).getText().toString());
        assertEquals("53.4", cell(t, 2, 6).getText().toString());

        TextView from = a[0].findViewById(R.id.w_wtmr110_workdt_from), to = a[0].findViewById(R.id.w_wtmr110_workdt_to);
        pickDate(to, LocalDate.now().plusDays(1));
        waitUntil(() -> t.getChildCount() == 6);
        String days = from.getText() + "-" + to.getText();
        Configuration land = new Configuration(a[0].getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        a[0].onConfigurationChanged(land);
        waitUntil(() -> t.getChildCount() == 6);
        assertEquals(days, from.getText() + "-" + to.getText());
        assertEquals(a[0].getResources().getDimension(R.dimen._20px_width), ((TextView) a[0].findViewById(R.id.w_wtmr110_title)).getTextSize(), 0.5f);

        pickMachine(a[0].findViewById(R.id.w_wtmr110_workcd_btn), 2);
        waitUntil(() -> t.getChildCount() == 2);
        assertEquals("사출기 2호", ((TextView) a[0].findViewById(R.id.w_wtmr110_workcd_btn)).getText().toString());
        assertEquals("B200", cell(t, 0, 1).getText().toString());
        pickMachine(a[0].findViewById(R.id.w_wtmr110_workcd_btn), 3);
        waitUntil(() -> a[0].getString(R.string.msg_data_is_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, t.getChildCount());

        CountDownLatch hold = new CountDownLatch(1);   // the machine list waits behind this
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
        w_wtmr110_activity b = Robolectric.buildActivity(w_wtmr110_activity.class, a[0].getIntent()).setup(new Bundle()).get();
        TextView mch = b.findViewById(R.id.w_wtmr110_workcd_btn);
        Dialog shown = ShadowDialog.getLatestDialog();
        mch.performClick();   // no machine popup yet (its confirm would read the missing list)
        hold.countDown();
        assertSame(shown, ShadowDialog.getLatestDialog());
        waitUntil(() -> b.findViewById(R.id.w_wtmr110_progress_bar_circle).getVisibility() == View.INVISIBLE);
        pickMachine(mch, 2);
        waitUntil(() -> "사출기 2호".equals(mch.getText().toString()));
    }

    /** Tapping a row charts every inspection of its item in those days: weight, spec, upper and lower limit. */
    @Test
    public void chartsTheItemsWeightTrend() {
        w_wtmr110_activity[] a = new w_wtmr110_activity[1];
        TableLayout t = open(a);
        cell(t, 2, 3).performClick();   // A100
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("중량검사추이 (품목코드:A100)", ((TextView) pw.getContentView().findViewById(R.id.chart_popup_title_txt)).getText().toString());
        Map<String, XYSeries> s = new HashMap<>();
        for (XYSeries x : ((XYPlot) pw.getContentView().findViewById(R.id.chart_xy_plot)).getSeriesSet()) s.put(x.getTitle(), x);
        float[][] want = {{52.2f, 53.4f, 51.8f, 50.6f, 52.0f}, {52f, 52f, 52f, 52f, 52f}, {53f, 53f, 53f, 53f, 53f}, {51f, 51f, 51f, 51f, 51f}};
        String[] titles = {"측정값", "SPEC", "상한", "하한"};
        for (int k = 0; k < 4; k++) {
            float[] got = new float[s.get(titles[k]).size()];
            for (int i = 0; i < got.length; i++) got[i] = s.get(titles[k]).getY(i).floatValue();
            assertArrayEquals(titles[k], want[k], got, 0.001f);
        }
    }

    /** A pinch on the chart of an item with only two inspections (B200 less one) zooms without a crash. */
    @Test
    public void pinchOnChartOfTwoInspections() throws Exception {
        try (Connection c = db.h2()) {
            c.createStatement().execute("delete from wtins01t where actvalue = 120.4");
        }
        w_wtmr110_activity[] a = new w_wtmr110_activity[1];
        cell(open(a), 1, 3).performClick();   // B200
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        var plot = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.chart_xy_plot);
        var fingers = new android.view.MotionEvent.PointerProperties[2];
        var at = new android.view.MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new android.view.MotionEvent.PointerProperties();
            fingers[i].id = i;
            at[i] = new android.view.MotionEvent.PointerCoords();
            at[i].x = 100 + 100 * i;
        }
        // a second finger 100 px from the first, then spread to 200 px
        plot.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_POINTER_2_DOWN, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[1].x = 300;
        plot.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}

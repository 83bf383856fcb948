/*
 * Tests the daily, monthly and period efficiency screens against the test database. The helpers
 * poll until a screen's asynchronously loaded TableLayout reaches its full row count, then read
 * cell texts by row and by date column. Clicking a rate's label in a fixed-column table opens a
 * chart popup, and its series points are compared with the table's figures. Tests also change the
 * database mid-run through db from AppTestBase: one inserts a row, another stops the database, to
 * reach the empty and error toasts. One test compares the period screen's figures with those of
 * the daily and monthly screens.
 */
package com.talmerel.q_3i.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The equipment-efficiency screens: daily (w_ppmr120), monthly (w_ppmr125) and over a period (w_ppmr020). */
public class OeeScreensTest extends AppTestBase {
    /**
     * Every expected date is derived from this one value.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * The six rate labels in table order; rate g (1-based) is NAMES.get(g - 1) and its figures sit
     * in table row 2g.
     */
    private static final List<String> NAMES = Arrays.asList("부하율", "시간가동율", "성능가동율", "양품율", "설비종합효율", "유효율");

    /** Daily table from the 1st to today, the chart of a rate (points = the table's figures), another machine
     *  with no rows (msg_data_is_empty), then rows stored for it and a picked range: the figures computed from them;
     *  a rotation goes back to the range from the 1st to today. */
    @Test
    public void dailyTableChartMachineAndRange() throws Exception {
        w_ppmr120_activity a = openFromMenu("설비종합효율(일별)", w_ppmr120_activity.class);
        TableLayout t = a.findViewById(R.id.w_ppmr120_column_table_layout);
        // Fourteen children is a full load. Row 0 holds the dates and rate g's figures are in row
        // 2g.
        waitUntil(() -> t.getChildCount() == 14);
        assertEquals("사출기 1호", ((TextView) a.findViewById(R.id.w_ppmr120_workcd_btn)).getText().toString());
        List<String> days = texts(t, 0);
        // There is one column per day from the 1st to today; on the 15th of a month there are 15.
        assertEquals(TODAY.getDayOfMonth(), days.size());
        for (int i = 0; i < days.size(); i++) assertEquals(TODAY.withDayOfMonth(i + 1).toString(), days.get(i));
        // Every figure of every rate has exactly one decimal digit.
        for (int g = 1; g <= 6; g++) for (String v : texts(t, 2 * g)) assertTrue(v, v.matches("\\d+\\.\\d"));

        TableLayout fixed = a.findViewById(R.id.w_ppmr120_fixed_column_table_layout);
        // Row 10 of the fixed table is rate 5 (2 × 5), and its first cell is the label clicked to
        // open that rate's chart.
        assertEquals(NAMES.get(4), texts(fixed, 10).get(0));
        ((TableRow) fixed.getChildAt(10)).getChildAt(0).performClick();
        XYSeries s = chart(null, "사출기 1호 설비종합효율");
        assertPoints(s, days, texts(t, 10), "yyyy-MM-dd");

        ShadowToast.reset();
        // Choosing position 4 in the machine list makes the button show 사출기 5호. That machine has
        // no rows, so an empty-data toast follows.
        pickMachine(a.findViewById(R.id.w_ppmr120_workcd_btn), 4);
        waitUntil(() -> a.getString(R.string.msg_data_is_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("사출기 5호", ((TextView) a.findViewById(R.id.w_ppmr120_workcd_btn)).getText().toString());

        try (Connection c = db.h2()) {
            // Gives M05 a single row, dated today.
            c.createStatement().execute("insert into ppoee01t values ('M05', current_date, '1', 600, 480, 432, 30, 800, 760)");
        }
        pickDate(a.findViewById(R.id.w_ppmr120_workdt_from), TODAY);
        // The child count is already 14 before the reload, so the wait also checks the first
        // figure.
        waitUntil(() -> t.getChildCount() == 14 && "80.0".equals(texts(t, 2).get(0)));
        assertEquals(Arrays.asList(TODAY.toString()), texts(t, 0));
        // The expected figures agree with ratios of the inserted values. 480/600 = 80.0, 432/480 =
        // 90.0 and 760/800 = 95.0. The fifth is the product of rates two to four (0.900 × 0.926 ×
        // 0.950 ≈ 79.2), and the sixth is 0.800 × 0.792 ≈ 63.3.
        assertEquals(Arrays.asList("80.0", "90.0", "92.6", "95.0", "79.2", "63.3"), column(t, 0));

        // The range now starts on the 28th of last month, which the rotation below is expected to
        // discard.
        pickDate(a.findViewById(R.id.w_ppmr120_workdt_from), TODAY.minusMonths(1).withDayOfMonth(28));
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change is delivered straight to the live activity rather than
        // recreating it.
        a.onConfigurationChanged(land);
        // After rotation the from date is back on the 1st of this month, written with dots, for
        // example 2024.05.01.
        assertEquals(TODAY.withDayOfMonth(1).toString().replace('-', '.'), ((TextView) a.findViewById(R.id.w_ppmr120_workdt_from)).getText().toString());
        waitUntil(() -> t.getChildCount() == 14 && texts(t, 0).size() == TODAY.getDayOfMonth());
    }

    /** Daily and monthly: the machine button tapped before the machine list has come does nothing (the list then
     *  loads the table), and a screen recreated from saved state (after the process was ended) loads and refreshes. */
    @Test
    public void machineButtonBeforeListAndRestoredScreens() {
        List<Class<? extends Activity>> screens = Arrays.asList(w_ppmr120_activity.class, w_ppmr125_activity.class);
        int[][] ids = {{R.id.w_ppmr120_workcd_btn, R.id.w_ppmr120_column_table_layout}, {R.id.w_ppmr125_workcd_btn, R.id.w_ppmr125_column_table_layout}};
        for (int i = 0; i < 2; i++) {
            int[] id = ids[i];
            CompletableFuture<Void> held = new CompletableFuture<>();
            // SERIAL_EXECUTOR runs one task at a time, so the screen's machine-list load stays
            // queued behind this blocked task until held completes.
            AsyncTask.SERIAL_EXECUTOR.execute(held::join);  // the machine list waits behind this
            Activity a = Robolectric.buildActivity(screens.get(i)).setup().get();
            try {
                a.findViewById(id[0]).performClick();
            } finally {
                // Completing in finally unblocks the executor even if the click throws; otherwise
                // every later queued task would wait forever.
                held.complete(null);
            }
            // No dialog means the early click opened no machine picker.
            assertNull(ShadowDialog.getLatestDialog());
            waitUntil(() -> ((TableLayout) a.findViewById(id[1])).getChildCount() == 14);

            // Passing a Bundle to setup gives onCreate a non-null saved state, as when a killed
            // process is restored.
            Activity r = Robolectric.buildActivity(screens.get(i)).setup(new Bundle()).get();
            waitUntil(() -> ((TableLayout) r.findViewById(id[1])).getChildCount() == 14);
            shadowOf(r).clickMenuItem(R.id.menu_refresh);
            // Lets the refresh finish before the loop builds the next screen.
            settle();
        }
    }

    /** Monthly table of the last 12 months (months before the data blank), and the chart of a rate by month. */
    @Test
    public void monthlyTableAndChart() throws Exception {
        w_ppmr125_activity a = openFromMenu("설비종합효율(월별)", w_ppmr125_activity.class);
        TableLayout t = a.findViewById(R.id.w_ppmr125_column_table_layout);
        waitUntil(() -> t.getChildCount() == 14);
        List<String> months = texts(t, 0);
        assertEquals(12, months.size());
        // Months read as yyyy-MM, oldest first: eleven months back through the current one.
        for (int i = 0; i < 12; i++) assertEquals(TODAY.minusMonths(11 - i).toString().substring(0, 7), months.get(i));
        List<String> load = texts(t, 2);
        // The oldest month has no data and shows an empty cell, while the current month has a
        // figure.
        assertEquals("", load.get(0));
        assertTrue(load.get(11).matches("\\d+\\.\\d"));

        TableLayout fixed = a.findViewById(R.id.w_ppmr125_fixed_column_table_layout);
        ((TableRow) fixed.getChildAt(2)).getChildAt(0).performClick();
        XYSeries s = chart(null, "사출기 1호 부하율");
        List<String> filled = new ArrayList<>(), filledMonths = new ArrayList<>();
        // Blank months get no chart point, so only filled months and their labels are kept,
        // keeping the two lists aligned with the series.
        for (int i = 0; i < 12; i++) if (!load.get(i).isEmpty()) { filled.add(load.get(i)); filledMonths.add(months.get(i)); }
        // The seeded data is expected to fill at least four of the twelve months.
        assertTrue(filled.size() >= 4);
        assertPoints(s, filledMonths, filled, "yyyy-MM");
    }

    /** The period screen: its figures for this month agree with the monthly screen's, for today with the daily
     *  screen's; the shift view gives each rate per shift; a range with no rows shows msg_data_is_empty. */
    @Test
    public void periodViewsAgreeWithDailyAndMonthly() throws Exception {
        w_ppmr125_activity m = openFromMenu("설비종합효율(월별)", w_ppmr125_activity.class);
        TableLayout mt = m.findViewById(R.id.w_ppmr125_column_table_layout);
        waitUntil(() -> mt.getChildCount() == 14);
        // Column 11 is the current month in the twelve-month table.
        List<String> month = column(mt, 11);
        w_ppmr120_activity d = openFromMenu("설비종합효율(일별)", w_ppmr120_activity.class);
        TableLayout dt = d.findViewById(R.id.w_ppmr120_column_table_layout);
        waitUntil(() -> dt.getChildCount() == 14);
        // Day d of the month sits in column d - 1.
        List<String> today = column(dt, TODAY.getDayOfMonth() - 1);

        w_ppmr020_activity a = openFromMenu("설비종합효율", w_ppmr020_activity.class);
        TableLayout t = a.findViewById(R.id.w_ppmr020_table_layout);
        // Seven rows: a header plus one per rate.
        waitUntil(() -> t.getChildCount() == 7);
        assertEquals(TODAY.withDayOfMonth(1).toString().replace('-', '.'), ((TextView) a.findViewById(R.id.w_ppmr020_workdt_from)).getText().toString());
        assertEquals(Arrays.asList("구분", "효율(%)"), texts(t, 0));
        // Row g's second cell must equal the monthly screen's current-month figure for the same
        // rate.
        for (int g = 1; g <= 6; g++) assertEquals(Arrays.asList(NAMES.get(g - 1), month.get(g - 1)), texts(t, g));

        a.findViewById(R.id.w_ppmr020_shift_btn).performClick();
        // The shift view has thirteen rows: a header plus two per rate, day shift before night
        // shift.
        waitUntil(() -> t.getChildCount() == 13);
        assertEquals(Arrays.asList("구분", "주야", "효율(%)"), texts(t, 0));
        for (int r = 1; r <= 12; r++) {
            // (r - 1) / 2 maps rows 1 and 2 to rate 0, rows 3 and 4 to rate 1, and so on.
            assertEquals(NAMES.get((r - 1) / 2), texts(t, r).get(0));
            assertEquals(r % 2 == 1 ? "주간" : "야간", texts(t, r).get(1));
        }

        a.findViewById(R.id.w_ppmr020_total_btn).performClick();
        waitUntil(() -> t.getChildCount() == 7);
        pickDate(a.findViewById(R.id.w_ppmr020_workdt_from), TODAY);
        // The count is already 7 from the total view, so the wait also checks that the first
        // figure matches today's.
        waitUntil(() -> t.getChildCount() == 7 && today.get(0).equals(texts(t, 1).get(1)));
        for (int g = 1; g <= 6; g++) assertEquals(today.get(g - 1), texts(t, g).get(1));

        ShadowToast.reset();
        pickDate(a.findViewById(R.id.w_ppmr020_workdt_from), TODAY.minusYears(2));
        // Waits for the load started by the first pick to finish before picking the end date.
        waitUntil(() -> !a.is_db_connecting);
        pickDate(a.findViewById(R.id.w_ppmr020_workdt_to), TODAY.minusYears(2));
        // Both ends two years back select no rows, so the table is emptied.
        waitUntil(() -> t.getChildCount() == 0);
        assertEquals(a.getString(R.string.msg_data_is_empty), ShadowToast.getTextOfLatestToast());
    }

    /** A machine with no rows on the monthly screen shows msg_data_is_empty; with the database down, each screen's
     *  reload (and the daily chart) shows msg_db_connect_failed. */
    @Test
    public void emptyAndDatabaseErrorPaths() throws Exception {
        w_ppmr125_activity m = openFromMenu("설비종합효율(월별)", w_ppmr125_activity.class);
        waitUntil(() -> ((TableLayout) m.findViewById(R.id.w_ppmr125_column_table_layout)).getChildCount() == 14);
        ShadowToast.reset();
        pickMachine(m.findViewById(R.id.w_ppmr125_workcd_btn), 4);
        waitUntil(() -> m.getString(R.string.msg_data_is_empty).equals(ShadowToast.getTextOfLatestToast()));
        w_ppmr120_activity d = openFromMenu("설비종합효율(일별)", w_ppmr120_activity.class);
        waitUntil(() -> ((TableLayout) d.findViewById(R.id.w_ppmr120_column_table_layout)).getChildCount() == 14);
        w_ppmr020_activity p = openFromMenu("설비종합효율", w_ppmr020_activity.class);
        waitUntil(() -> ((TableLayout) p.findViewById(R.id.w_ppmr020_table_layout)).getChildCount() == 7);

        // Every database access after this point fails.
        db.stop();
        String failed = d.getString(R.string.msg_db_connect_failed);
        for (Activity a : new Activity[]{m, d, p}) {
            ShadowToast.reset();
            shadowOf(a).clickMenuItem(R.id.menu_refresh);
            waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        }
        ShadowToast.reset();
        ((TableRow) ((TableLayout) d.findViewById(R.id.w_ppmr120_fixed_column_table_layout)).getChildAt(2)).getChildAt(0).performClick();
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static List<String> texts(TableLayout t, int row) {
        List<String> out = new ArrayList<>();
        TableRow r = (TableRow) t.getChildAt(row);
        // Each cell of the row is cast to TextView and read as plain text.
        for (int i = 0; i < r.getChildCount(); i++) out.add(((TextView) r.getChildAt(i)).getText().toString());
        return out;
    }

    /** The six rates (rows 1..6) of one date column. */
    private static List<String> column(TableLayout t, int col) {
        List<String> out = new ArrayList<>();
        // Rate g's figure for the column is read from row 2g.
        for (int g = 1; g <= 6; g++) out.add(texts(t, 2 * g).get(col));
        return out;
    }

    /** Waits for a new chart popup (not old) and returns its one series, checking the title. */
    private static XYSeries chart(PopupWindow old, String title) {
        // Comparing against old lets a caller ignore a popup already on screen; the callers here
        // pass null.
        waitUntil(() -> popup() != null && popup() != old && popup().isShowing());
        View v = popup().getContentView();
        assertEquals(title, ((TextView) v.findViewById(R.id.chart_popup_title_txt)).getText().toString());
        assertNotSame(old, popup());
        // Only the first series of the plot is returned and checked.
        return ((XYPlot) v.findViewById(R.id.chart_xy_plot)).getSeriesSet().iterator().next();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The points are the given figures (one decimal), in order, at the given dates. */
    private static void assertPoints(XYSeries s, List<String> dates, List<String> figures, String pattern) {
        assertEquals(figures.size(), s.size());
        for (int i = 0; i < s.size(); i++) {
            // Y is formatted to one decimal so it can be compared with the table's text.
            assertEquals(figures.get(i), String.format("%.1f", s.getY(i).floatValue()));
            // X holds epoch milliseconds, formatted back to a date with the screen's pattern in
            // the default time zone.
            assertEquals(dates.get(i), new SimpleDateFormat(pattern).format(new Date(s.getX(i).longValue())));
        }
    }
}

/*
 * Robolectric tests drive the production progress board: it loads the started orders from H2 in
 * the background into a table, colours cells by status, opens detail popups from cells and reloads
 * by menu, by button or when its progress bar completes its 30-second cycle. start sets the static
 * DefineEx site code and user before opening, so each test picks its site first, and open waits
 * until is_db_connecting clears and rows are shown. Tests change data through sql, trigger a
 * reload and wait for the table or a toast to show it. Cells are found by the machine in column 0,
 * the item in column 2 and the column whose header caption matches.
 */
package com.talmerel.q_3i.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.talmerel.q_3i.AppTestBase;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class w_ppmr901_activityTest extends AppTestBase {

    /**
     * The status bar message while 2호기's manager call is open.
     */
    private static final String MGR_MSG = "2호기에서 관리자를 호출하였습니다.";
    /** 1호기's running order (its first row is the order done before it). */
    private static final String RUN1 = "전면 커버(백색)";

    private w_ppmr901_activity start(String site) {
        // Static values shared by every screen in the run, so each test's site choice replaces the
        // last one before the screen reads it.
        DefineEx.SITE_CODE = site;
        DefineEx.user_info = new DefineEx.UserInfo("", site);
        return openFromMenu("생산진행현황", w_ppmr901_activity.class);
    }

    private w_ppmr901_activity open(String site) {
        w_ppmr901_activity a = start(site);
        // Waiting only for the flag could pass before the first load starts; at least one row
        // proves a load finished.
        waitUntil(() -> !a.is_db_connecting && rows(a).size() > 0);
        return a;
    }

    /** A site with a search list: once the spinner has picked the code, a refresh as the user makes it (the
     *  first load, without a code, may still be running when the pick comes, and then the pick's load is skipped). */
    private w_ppmr901_activity openVariant(String site, String code) {
        w_ppmr901_activity a = start(site);
        waitUntil(() -> code.equals(a.SEARCH_OPTION_SEARCH_CODE_FLAG) && !a.is_db_connecting);
        a.findViewById(R.id.w_ppmr901_refresh_btn).performClick();
        return a;
    }

    private static List<TableRow> rows(w_ppmr901_activity a) {
        List<TableRow> out = new ArrayList<>();
        ViewGroup t = a.findViewById(R.id.w_ppmr901_data_table_layout);
        // The table also holds children that are not rows; they are skipped so indexes count data
        // rows only.
        for (int i = 0; i < t.getChildCount(); i++) if (t.getChildAt(i) instanceof TableRow) out.add((TableRow) t.getChildAt(i));
        return out;
    }

    /** The cell of the row whose first cell is the machine (and, with two orders, the item), under the header caption. */
    private static TextView cell(w_ppmr901_activity a, String mch, String item, String header) {
        ViewGroup h = a.findViewById(R.id.w_ppmr901_column_tr);
        int col = -1;
        // Scans every header cell, so with repeated captions the last match gives the column
        // index.
        for (int i = 0; i < h.getChildCount(); i++) if (header.equals(((TextView) h.getChildAt(i)).getText().toString())) col = i;
        for (TableRow r : rows(a)) {
            // With no item given, the first row for the machine is taken.
            if (mch.equals(text(r, 0)) && (item == null || item.equals(text(r, 2)))) return (TextView) r.getChildAt(col);
        }
        throw new AssertionError(mch + " " + header);
    }

    private static String text(ViewGroup g, int i) {
        return ((TextView) g.getChildAt(i)).getText().toString();
    }

    private static int bg(TextView v) {
        // Cells with no background give 0, which the tests use as the uncoloured value.
        return v.getBackground() == null ? 0 : ((ColorDrawable) v.getBackground()).getColor();
    }

    private static String statusBar(w_ppmr901_activity a) {
        return ((TextView) a.findViewById(R.id.w_ppmr901_status_msg_bar)).getText().toString();
    }

    private void sql(String s) throws Exception {
        try (Connection c = db.h2()) {
            c.createStatement().executeUpdate(s);
        }
    }

    /** The header from sycsb01t, one row per started order with its values and status colours, the manager
     *  call in the status bar, the menu refresh, the 30-second refresh, the refresh button and the menu's home. */
    @Test
    public void tableShowsOrdersWithColoursAndRefreshes() throws Exception {
        // Closes every manager call except M02's, so the status bar can only show the 2호기 message.
        sql("update mpcal01t set status = 'Y' where mchcd <> 'M02'");   // only 2호기's call stays open
        w_ppmr901_activity a = open("P18K2");
        ViewGroup h = a.findViewById(R.id.w_ppmr901_column_tr);
        // Thirteen header cells come from the sycsb01t column setup, from the machine caption at 0
        // to the temperature caption at 12.
        assertEquals(13, h.getChildCount());
        assertEquals("설비", text(h, 0));
        assertEquals("온도", text(h, 12));
        assertEquals(6, rows(a).size());
        assertEquals("전면 커버", cell(a, "1호기", null, "품명").getText().toString());
        // The running order's production is 750 and its good quantity 745, before the inserts
        // below add to production.
        assertEquals("750", cell(a, "1호기", RUN1, "생산").getText().toString());
        assertEquals("745", cell(a, "1호기", RUN1, "양품").getText().toString());
        assertEquals("50 (6.6)", cell(a, "3호기", null, "불량(률)").getText().toString());
        assertEquals("배터리 도어", cell(a, "1호기", RUN1, "다음품목").getText().toString());
        assertEquals(Color.RED, cell(a, "1호기", RUN1, "다음품목").getCurrentTextColor());
        assertEquals("노브", cell(a, "4호기", "노브 캡", "다음품목").getText().toString());
        assertEquals(Color.rgb(30, 144, 255), cell(a, "4호기", "노브 캡", "다음품목").getCurrentTextColor());
        assertEquals(Color.RED, cell(a, "3호기", null, "다음품목").getCurrentTextColor());
        // Each status has its own background: green for running, red for an open call, yellow and
        // blue for others, none for the second 4호기 order.
        assertEquals(Color.GREEN, bg(cell(a, "1호기", RUN1, "상태")));
        assertEquals("가동", cell(a, "1호기", RUN1, "상태").getText().toString());
        assertEquals(Color.RED, bg(cell(a, "2호기", null, "상태")));
        assertEquals("호출중", cell(a, "2호기", null, "상태").getText().toString());
        assertEquals(Color.YELLOW, bg(cell(a, "3호기", null, "상태")));
        assertEquals(Color.BLUE, bg(cell(a, "4호기", "노브 캡", "상태")));
        assertEquals(0, bg(cell(a, "4호기", "노브", "상태")));
        assertEquals(Color.RED, bg(cell(a, "3호기", null, "예상시간")));
        assertEquals(Color.GREEN, cell(a, "1호기", null, "온도").getCurrentTextColor());
        assertEquals(Color.RED, cell(a, "2호기", null, "온도").getCurrentTextColor());
        assertTrue(((TextView) a.findViewById(R.id.w_ppmr901_date_dsp)).getText().toString().matches("\\d{4}\\.\\d{2}\\.\\d{2}"));
        waitUntil(() -> MGR_MSG.equals(statusBar(a)));

        // Selects M01's running order (status '1') with %d as the quantity, so each insert adds
        // production to that order: 750 + 50 = 800 after the menu reload, then + 10 = 810 after
        // the timed reload.
        String run1 = "select wordno, %d, localtimestamp from mpwod01t where workcd = 'M01' and status = '1'";
        sql("insert into ppprd01t (wordno, prodqty, inputdt) " + String.format(run1, 50));
        shadowOf(a).clickMenuItem(R.id.menu_refresh);
        waitUntil(() -> "800".equals(cell(a, "1호기", RUN1, "생산").getText().toString()));

        sql("insert into ppprd01t (wordno, prodqty, inputdt) " + String.format(run1, 10));
        ProgressBar bar = a.findViewById(R.id.w_ppmr901_progress_bar);
        // One step short of the bar's maximum, so the 30-second cycle completes on the next tick
        // and reloads without waiting the full time.
        bar.setProgress(bar.getMax() - 1);
        waitUntil(() -> "810".equals(cell(a, "1호기", RUN1, "생산").getText().toString()));

        // Closes the remaining call, so the refresh button's reload shows the normal status
        // message and 2호기's status changes.
        sql("update mpcal01t set status = 'Y', completedt = localtimestamp where status = 'N'");
        a.findViewById(R.id.w_ppmr901_refresh_btn).performClick();
        waitUntil(() -> a.getString(R.string.w_ppmr900_status_bar_msg_normal_str).equals(statusBar(a)));
        assertEquals("정지", cell(a, "2호기", null, "상태").getText().toString());

        shadowOf(a).clickMenuItem(R.id.menu_go_home);
        assertTrue(a.isFinishing());
    }

    /** Without column setup: the 11 fixed columns from the resources, filled by position; the home button. */
    @Test
    public void fixedColumnsWhenNoHeaderIsShown() throws Exception {
        // With no header row shown, the board falls back to the 11 fixed captions from resources
        // and fills cells by position.
        sql("update sycsb01t set dspyn = 'N'");
        w_ppmr901_activity a = open("P18K2");
        ViewGroup h = a.findViewById(R.id.w_ppmr901_column_tr);
        assertEquals(11, h.getChildCount());
        String[] names = a.getResources().getStringArray(R.array.w_ppmr901_column_arrays);
        for (int i = 0; i < 11; i++) assertEquals(names[i], text(h, i));
        // Position 6 shows the rate alone (6.6), without the count the setup column adds; position
        // 4 shows 2호기's 400.
        assertEquals("6.6", cell(a, "3호기", null, names[6]).getText().toString());
        assertEquals("400", cell(a, "2호기", null, names[4]).getText().toString());
        a.findViewById(R.id.w_ppmr901_go_home_btn).performClick();
        assertTrue(a.isFinishing());
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static List<String> popupRows(PopupWindow p, int table) {
        List<String> out = new ArrayList<>();
        ViewGroup t = p.getContentView().findViewById(table);
        for (int i = 0; i < t.getChildCount(); i++) {
            if (!(t.getChildAt(i) instanceof TableRow)) continue;
            TableRow r = (TableRow) t.getChildAt(i);
            StringBuilder sb = new StringBuilder();
            // Cells joined with "|" in column order, one string per row.
            for (int j = 0; j < r.getChildCount(); j++) sb.append(j == 0 ? "" : "|").append(text(r, j));
            out.add(sb.toString());
        }
        return out;
    }

    /** The temperature, defect and loss popups a cell opens, with values, colours and re-formatted times. */
    @Test
    public void cellsOpenTemperatureDefectAndLossPopups() throws Exception {
        w_ppmr901_activity a = open("P18K2");
        // Times in the popups are shown as yyyy.MM.dd HH:mm:ss.
        String when = "\\d{4}\\.\\d{2}\\.\\d{2} \\d{2}:\\d{2}:\\d{2}";

        cell(a, "2호기", null, "온도").performClick();
        waitUntil(() -> popup() != null && popup().isShowing());
        PopupWindow p = popup();
        assertEquals("2호기 온도 현황", ((TextView) p.getContentView().findViewById(R.id.temper_detail_popup_title)).getText().toString());
        List<String> t = popupRows(p, R.id.temper_detail_popup_data_table_layout);
        assertEquals(2, t.size());
        // The nozzle reads 241.2 against a set value of 230.0 and a tolerance of 5.0; 230.0 + 5.0
        // = 235.0 is below it, and the cell is red.
        assertTrue(t.get(0), t.get(0).matches("노즐\\|241\\.2\\|230\\.0\\|5\\.0\\|" + when));
        TableRow r = (TableRow) ((ViewGroup) p.getContentView().findViewById(R.id.temper_detail_popup_data_table_layout)).getChildAt(0);
        assertEquals(Color.RED, ((TextView) r.getChildAt(1)).getCurrentTextColor());
        r = (TableRow) ((ViewGroup) p.getContentView().findViewById(R.id.temper_detail_popup_data_table_layout)).getChildAt(2);
        assertEquals(Color.BLUE, ((TextView) r.getChildAt(1)).getCurrentTextColor());
        p.getContentView().findViewById(R.id.temper_detail_popup_close_btn).performClick();
        assertFalse(p.isShowing());

        cell(a, "3호기", null, "불량(률)").performClick();
        // A new popup instance is awaited, since the closed temperature popup stays the latest
        // until the next one opens.
        waitUntil(() -> popup() != p && popup().isShowing());
        PopupWindow b = popup();
        assertEquals("3호기 불량 현황", ((TextView) b.getContentView().findViewById(R.id.bad_detail_popup_title)).getText().toString());
        List<String> rowsB = popupRows(b, R.id.bad_detail_popup_data_table_layout);
        // The two defect counts 38 + 12 = 50 form the total row, matching 3호기's defect cell.
        assertEquals("[미성형|38, 웰드라인|12, 합계|50]", rowsB.toString());
        TableRow total = (TableRow) ((ViewGroup) b.getContentView().findViewById(R.id.bad_detail_popup_data_table_layout)).getChildAt(4);
        assertEquals(Color.parseColor("#ff8800"), ((TextView) total.getChildAt(0)).getCurrentTextColor());
        b.getContentView().findViewById(R.id.bad_detail_popup_close_btn).performClick();

        cell(a, "2호기", null, "효율").performClick();
        waitUntil(() -> popup() != b && popup().isShowing());
        PopupWindow e = popup();
        assertEquals("2호기 유실등록 현황", ((TextView) e.getContentView().findViewById(R.id.eff_detail_popup_title)).getText().toString());
        List<String> l = popupRows(e, R.id.eff_detail_popup_data_table_layout);
        assertEquals(2, l.size());
        // A finished loss shows its minutes, start and end; the one still open shows a count and
        // an empty end.
        assertTrue(l.get(0), l.get(0).matches("금형 이상\\|30\\|" + when + "\\|" + when));
        assertTrue(l.get(1), l.get(1).matches("자재 대기\\|\\d+\\|" + when + "\\|"));
        e.getContentView().findViewById(R.id.eff_detail_popup_close_btn).performClick();

        cell(a, "2호기", null, "불량(률)").performClick();
        // A machine without details gets a toast instead of a popup, one message per popup kind.
        waitUntil(() -> "불량 상세 정보가 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        cell(a, "4호기", "노브", "효율").performClick();
        waitUntil(() -> "유실 상세 정보가 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        cell(a, "4호기", "노브", "온도").performClick();
        waitUntil(() -> "온도 상세 정보가 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The menu's info item shows the version and the production-formula popup, which closes. */
    @Test
    public void menuInfoShowsFormulaPopup() {
        w_ppmr901_activity a = open("P18K2");
        shadowOf(a).clickMenuItem(R.id.menu_info);
        // The info item shows the version toast and opens the formula popup together.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("현재 버전은 ver"));
        PopupWindow p = popup();
        assertTrue(p.isShowing());
        View close = p.getContentView().findViewById(R.id.prod_formula_popup_close_btn);
        // The popup's second child holds the formula text, which starts with the good-quantity
        // formula.
        assertTrue(((TextView) ((ViewGroup) p.getContentView()).getChildAt(1)).getText().toString().startsWith("양품수량 = 생산수량 - 불량수량"));
        close.performClick();
        assertFalse(p.isShowing());
    }

    private static List<String> machines(w_ppmr901_activity a) {
        List<String> out = new ArrayList<>();
        for (TableRow r : rows(a)) out.add(text(r, 0));
        return out;
    }

    /** P18K1 lists the display boards and starts on the second (its machines through _sj); P18K3 starts on
     *  the first ('W10': the plain procedure, all orders) and another board goes through _etc. */
    @Test
    public void siteVariantsUseSearchList() {
        w_ppmr901_activity a = openVariant("P18K1", "10.0.1.11");
        Spinner s = a.findViewById(R.id.w_ppmr901_sesrch_spinner);
        assertEquals(3, s.getCount());
        waitUntil(() -> !a.is_db_connecting && machines(a).toString().equals("[1호기, 1호기, 2호기]"));

        w_ppmr901_activity k = openVariant("P18K3", "W10");
        Spinner s3 = k.findViewById(R.id.w_ppmr901_sesrch_spinner);
        waitUntil(() -> !k.is_db_connecting && machines(k).size() == 6);
        s3.setSelection(2);
        waitUntil(() -> !k.is_db_connecting && machines(k).toString().equals("[3호기, 4호기, 4호기]"));
        assertEquals("10.0.1.12", k.SEARCH_OPTION_SEARCH_CODE_FLAG);
    }

    /** No started order shows msg_data_is_empty and the no-work status; a lost database the screen's error;
     *  a lost network the network notice, and the 30-second cycle starts again. */
    @Test
    public void emptyDataAndDatabaseError() throws Exception {
        w_ppmr901_activity a = open("P18K2");
        // An empty status marks no order as started, so the reload shows the empty-data toast and
        // the no-work status.
        sql("update mpwod01t set status = ''");
        a.findViewById(R.id.w_ppmr901_refresh_btn).performClick();
        waitUntil(() -> a.getString(R.string.msg_data_is_empty).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> "현재 진행중인 작업이 없습니다.".equals(statusBar(a)));

        // With the database stopped the reload fails with the connect-failed toast.
        db.stop();
        a.findViewById(R.id.w_ppmr901_refresh_btn).performClick();
        waitUntil(() -> a.getString(R.string.msg_db_connect_failed).equals(ShadowToast.getTextOfLatestToast()));

        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clears earlier toasts so the wait below sees only the one the lost network causes.
        ShadowToast.reset();
        ProgressBar bar = a.findViewById(R.id.w_ppmr901_progress_bar);
        bar.setProgress(bar.getMax() - 1);
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        // A progress between 5 and the maximum shows the cycle started again after the network
        // notice rather than stopping.
        waitUntil(() -> bar.getProgress() >= 5 && bar.getProgress() < bar.getMax());
        assertEquals(a.getString(R.string.msg_disconnected_network_state), ShadowToast.getTextOfLatestToast());
    }

    /** A screen recreated from saved state (after the process was ended) loads its table again and refreshes. */
    @Test
    public void restoredScreenLoadsAgain() {
        // setup with a Bundle creates the screen as if restored from saved state, and it must
        // still run its first load and show six rows.
        w_ppmr901_activity r = Robolectric.buildActivity(w_ppmr901_activity.class, open("P18K2").getIntent()).setup(new Bundle()).get();
        waitUntil(() -> !r.is_db_connecting && rows(r).size() == 6);
        shadowOf(r).clickMenuItem(R.id.menu_refresh);
        waitUntil(() -> !r.is_db_connecting && rows(r).size() == 6);
    }
}

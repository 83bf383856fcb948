/*
 * Drives the work-order screen through Robolectric: listing orders by work day, shift and machine,
 * registering one after login with the item picker, and starting, finishing, cancelling and
 * deleting orders. Expected dates and order numbers are built from NOW, WORKDAY and DN, which are
 * fixed when the class loads. Table state is read through tableRows, so rows, cell and colour all
 * index data rows only. Dialogs are found by polling for the latest showing one with a given
 * title, and database effects are checked with h2, which joins columns with "|" and rows with ",
 * ".
 */
package com.talmerel.q_3i.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talmerel.q_3i.AppTestBase;
import com.talmerel.q_3i.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class w_pcmu010_activityTest extends AppTestBase {
    private static final String TITLE = "작업지시등록";
    /**
     * In the assertions GREEN marks the running order, RED a finished one, and GRAY a waiting or
     * cancelled one.
     */
    private static final int GREEN = Color.GREEN, RED = Color.RED, GRAY = Color.GRAY;

    /** The stand-in's current work day (the night shift belongs to the day it began) and shift. */
    private static final LocalDateTime NOW = LocalDateTime.now();
    /**
     * Hours 8 through 19 are the day shift "1", and any other hour, before 8 or from 20 on, is the
     * night shift "2".
     */
    private static final String DN = NOW.getHour() >= 8 && NOW.getHour() < 20 ? "1" : "2";
    /**
     * Going back eight hours moves times before 08:00 onto the previous date. For example, 03:00
     * becomes 19:00 of the day before, while 09:00 or 21:00 stay on the same date.
     */
    private static final LocalDateTime WORKDAY = NOW.minusHours(8);

    /** Shift and first machine from the server, its orders coloured by status; machine, shift and date each reload;
     *  the screen recreated after the app was killed loads them again. */
    @Test
    public void listsOrdersOfShiftAndMachine() {
        w_pcmu010_activity a = openFromMenu(TITLE, w_pcmu010_activity.class);
        waitUntil(() -> rows(a).size() == 4);
        // A non-null Bundle makes Robolectric create the activity as if restoring saved state, and
        // it must reload the same four orders.
        w_pcmu010_activity r = Robolectric.buildActivity(w_pcmu010_activity.class, a.getIntent()).setup(new Bundle()).get();
        waitUntil(() -> rows(r).size() == 4);
        assertEquals(WORKDAY.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")), a.w_pcmu010_workdt.getText().toString());
        assertEquals(DN.equals("1") ? "주간" : "야간", a.w_pcmu010_daynight_btn.getText().toString());
        assertEquals("사출기 1호", a.w_pcmu010_workcd_btn.getText().toString());
        // Order numbers are W, the work date as yyyyMMdd, the shift digit and a three-digit
        // suffix. Here the M01 orders end in 001 to 004 and the M05 order ends in 005.
        String no = "W" + ymd(0) + DN;
        assertEquals("[●, 1, IT-1001, 전면 커버, 1200, MD-101, 1, 2, 30, " + no + "001, 관리자]", str(rows(a).get(0)));
        assertEquals("[●, 4, IT-3001, 하우징 하부, 500, MD-310, 1, 4, 40, " + no + "004, 관리자]", str(rows(a).get(3)));
        assertColours(a, RED, GREEN, GRAY, GRAY);
        // With a green row present only the finish button shows, while M05 below, with no running
        // order, shows only start.
        assertButtons(a, View.GONE, View.VISIBLE);

        pickMachine(a.w_pcmu010_workcd_btn, 4);  // machine popup: 사출기 5호 (M05)
        waitUntil(() -> rows(a).size() == 1 && rows(a).get(0)[2].equals("IT-4001"));
        assertEquals("사출기 5호", a.w_pcmu010_workcd_btn.getText().toString());
        assertEquals(no + "005", rows(a).get(0)[9]);
        assertButtons(a, View.VISIBLE, View.GONE);

        // Switching shift reloads the order under the other shift digit. Starting on night shift,
        // one click reaches day shift; starting on day shift, a second click returns to it. Either
        // way later steps run on day shift, which the expected 1001 number relies on.
        String other = DN.equals("1") ? "2" : "1";
        a.w_pcmu010_daynight_btn.performClick();
        waitUntil(() -> rows(a).size() == 1 && rows(a).get(0)[9].equals("W" + ymd(0) + other + "005"));
        if (other.equals("2")) {
            a.w_pcmu010_daynight_btn.performClick();
            waitUntil(() -> rows(a).size() == 1 && rows(a).get(0)[9].equals("W" + ymd(0) + "1005"));
        }
        assertEquals("주간", a.w_pcmu010_daynight_btn.getText().toString());

        // The previous work day has no order for M05, so a toast is shown and the table is emptied
        // instead of keeping the old row.
        LocalDateTime day = WORKDAY.minusDays(1);
        pickDate(a.w_pcmu010_workdt, day.toLocalDate());
        waitUntil(() -> "조회된 데이터가 없습니다.".equals(ShadowToast.getTextOfLatestToast()) && rows(a).isEmpty());
        assertEquals(day.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")), a.w_pcmu010_workdt.getText().toString());

        // Changing machine keeps the chosen date, so M01's single order of the previous day shows,
        // numbered with ymd(-1).
        pickMachine(a.w_pcmu010_workcd_btn, 0);
        waitUntil(() -> rows(a).size() == 1 && rows(a).get(0)[9].equals("W" + ymd(-1) + "1001"));
        assertColours(a, RED);
    }

    /** Log in, right checked, item picked from the recent and the full list (searched; queries slower than 1 s), saved:
     *  the list shows it. */
    @Test
    public void registersOrderThroughLoginAndPicker() throws Exception {
        w_pcmu010_activity a = openFromMenu(TITLE, w_pcmu010_activity.class);
        waitUntil(() -> rows(a).size() == 4);
        // Adding while logged out shows the login prompt first, and the new-order popup opens
        // after it.
        a.findViewById(R.id.w_pcmu010_addwork_btn).performClick();
        login("admin", "admin1234");
        Dialog d = dialogTitled(R.id.w_pcmu010_detail_popup_title, "작업지시 신규등록");
        // The popup is prefilled with sequence 5, one past the four listed orders, along with the
        // selected machine and the logged-in user.
        assertEquals("5", text(d, R.id.w_pcmu010_detail_popup_grid_workseq));
        assertEquals("M01", text(d, R.id.w_pcmu010_detail_popup_grid_workcd));
        assertEquals("admin", text(d, R.id.w_pcmu010_detail_popup_grid_entrynm));

        touch(d.findViewById(R.id.w_pcmu010_detail_popup_grid_itemcd));
        // Advancing the main looper's clock by one second lets work the screen posted with a delay
        // run, so the picker can appear after its query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a query slower than 1 s
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.biitm_popup_listView) != null);
        Dialog pick = ShadowDialog.getLatestDialog();
        ListView list = pick.findViewById(R.id.biitm_popup_listView);
        // The first tab lists the 7 items of recent orders and the second lists all 9. Searching
        // 커넥터 narrows the list to one item, which OK copies into the popup.
        waitUntil(() -> list.getAdapter().getCount() == 7);  // items of the last 3 months' orders
        pick.findViewById(R.id.biitm_popup_tab_02).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> list.getAdapter().getCount() == 9);  // all items
        ((EditText) pick.findViewById(R.id.biitm_popup_search_itemcd)).setText("커넥터");
        pick.findViewById(R.id.biitm_popup_search_btn).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        pick.findViewById(R.id.biitm_popup_ok_btn).performClick();
        assertEquals("IT-5001|커넥터 커버|MD-501|1|8|18|자사금형", text(d, R.id.w_pcmu010_detail_popup_grid_itemcd)
                + "|" + text(d, R.id.w_pcmu010_detail_popup_grid_itemdesc) + "|" + text(d, R.id.w_pcmu010_detail_popup_grid_moldcd)
                + "|" + text(d, R.id.w_pcmu010_detail_popup_grid_moldseq) + "|" + text(d, R.id.w_pcmu010_detail_popup_grid_cavity)
                + "|" + text(d, R.id.w_pcmu010_detail_popup_grid_cycletime) + "|" + text(d, R.id.w_pcmu010_detail_popup_grid_moldkind));
        ((EditText) d.findViewById(R.id.w_pcmu010_detail_popup_grid_planqty)).setText("1,500");
        d.findViewById(R.id.w_pcmu010_detail_add_btn).performClick();
        yes("작업지시등록");
        waitUntil(() -> "작업지시가 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()) && rows(a).size() == 5);
        String no = "W" + ymd(0) + DN + "012";
        assertEquals("[●, 5, IT-5001, 커넥터 커버, 1500, MD-501, 1, 8, 18, " + no + ", 관리자]", str(rows(a).get(4)));
        assertColours(a, RED, GREEN, GRAY, GRAY, GRAY);
        // The order is stored for the selected machine, work day and shift with an empty-string
        // status, since h2 prints a SQL null as "null". psttm is null, meaning there is no start
        // time yet.
        assertEquals("M01|" + ymd(0) + "|" + DN + "|5|IT-5001|1500.0||admin|1|true",
                h2("select workcd, workdt, daynight, workseq, itemcd, planqty, status, entrynm, formcd, psttm is null"
                        + " from mpwod01t where wordno = '" + no + "'"));
    }

    /** Finish the running order, start the next, cancel it from its popup, delete a waiting one; form-3 machine too. */
    @Test
    public void startsFinishesCancelsAndDeletesOrders() throws Exception {
        w_pcmu010_activity a = openFromMenu(TITLE, w_pcmu010_activity.class);
        waitUntil(() -> rows(a).size() == 4);
        String no = "W" + ymd(0) + DN;
        // Finishing needs both a login and Yes on the 작업완료 confirmation.
        a.findViewById(R.id.w_pcmu010_finishwork_btn).performClick();
        login("admin", "admin1234");
        yes("작업완료");
        // colour returns 0 for a row that is not there, so polling while the table reloads does
        // not throw.
        waitUntil(() -> "작업이 완료되었습니다.".equals(ShadowToast.getTextOfLatestToast()) && colour(a, 1) == RED);
        assertColours(a, RED, RED, GRAY, GRAY);
        assertButtons(a, View.VISIBLE, View.GONE);

        a.findViewById(R.id.w_pcmu010_startwork_btn).performClick();  // logged in: no popup, right checked again
        yes("작업시작");
        waitUntil(() -> "작업이 시작되었습니다.".equals(ShadowToast.getTextOfLatestToast()) && colour(a, 2) == GREEN);
        assertButtons(a, View.GONE, View.VISIBLE);
        // Order 002 is now C with a time set, 003 is started with status 1, and 004 stays blank
        // with neither ptotm nor psttm.
        assertEquals(no + "002|C|true, " + no + "003|1|true, " + no + "004||false",
                h2("select wordno, status, coalesce(ptotm, psttm) is not null from mpwod01t"
                        + " where workcd = 'M01' and workdt = '" + ymd(0) + "' and daynight = '" + DN + "' and workseq > 1 order by wordno"));

        // cell takes column 2, the item code, so this click opens row 2's detail popup.
        cell(a, 2).performClick();
        Dialog d = dialogTitled(R.id.w_pcmu010_detail_popup_title, "작업지시 상세정보");
        assertEquals("진행중|IT-2001|배터리 도어◈60x40", text(d, R.id.w_pcmu010_detail_popup_grid_status) + "|"
                + text(d, R.id.w_pcmu010_detail_popup_grid_itemcd) + "|" + text(d, R.id.w_pcmu010_detail_popup_grid_itemdesc));
        // A running order offers cancel but not delete, while the waiting order at row 3 below
        // offers delete but not cancel.
        assertEquals(View.GONE, d.findViewById(R.id.w_pcmu010_detail_delete_btn).getVisibility());
        d.findViewById(R.id.w_pcmu010_detail_cancel_btn).performClick();
        yes("작업취소");
        waitUntil(() -> "작업이 정상 취소되었습니다.".equals(ShadowToast.getTextOfLatestToast()) && colour(a, 2) == GRAY);
        // Cancelling empties the status and start time, and the row turns gray.
        assertEquals("|true", h2("select status, psttm is null from mpwod01t where wordno = '" + no + "003'"));

        cell(a, 3).performClick();
        Dialog d2 = dialogTitled(R.id.w_pcmu010_detail_popup_title, "작업지시 상세정보");
        assertEquals(View.GONE, d2.findViewById(R.id.w_pcmu010_detail_cancel_btn).getVisibility());
        d2.findViewById(R.id.w_pcmu010_detail_delete_btn).performClick();
        yes("지시삭제");
        waitUntil(() -> "삭제되었습니다.".equals(ShadowToast.getTextOfLatestToast()) && rows(a).size() == 3);
        assertEquals("0", h2("select count(*) from mpwod01t where wordno = '" + no + "004'"));

        pickMachine(a.w_pcmu010_workcd_btn, 4);  // 사출기 5호: form code '3', the usp_pcmu021 procedures
        waitUntil(() -> rows(a).size() == 1 && rows(a).get(0)[2].equals("IT-4001"));
        a.findViewById(R.id.w_pcmu010_startwork_btn).performClick();
        yes("작업시작");
        waitUntil(() -> "작업이 시작되었습니다.".equals(ShadowToast.getTextOfLatestToast()) && colour(a, 0) == GREEN);
        a.findViewById(R.id.w_pcmu010_finishwork_btn).performClick();
        yes("작업완료");
        waitUntil(() -> "작업이 완료되었습니다.".equals(ShadowToast.getTextOfLatestToast()) && colour(a, 0) == RED);
        // Once M05's only order is finished, neither start nor finish shows.
        assertButtons(a, View.GONE, View.GONE);
        assertEquals("C", h2("select status from mpwod01t where wordno = '" + no + "005'"));
    }

    /** Empty id or password, wrong password, a user without the right; then the new order's required fields. */
    @Test
    public void refusesBadLoginMissingRightAndIncompleteOrder() throws Exception {
        w_pcmu010_activity a = openFromMenu(TITLE, w_pcmu010_activity.class);
        waitUntil(() -> rows(a).size() == 4);
        refusedLogins(a.findViewById(R.id.w_pcmu010_addwork_btn)::performClick, "작업지시등록 권한이 없습니다.\n관리자에게 문의하세요.");
        // After every refused login no new-order popup may be open: either there is no dialog at
        // all, or the latest one lacks the popup's title view.
        assertTrue(ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.w_pcmu010_detail_popup_title) == null);

        a.findViewById(R.id.w_pcmu010_addwork_btn).performClick();
        login("admin", "admin1234");
        Dialog d = dialogTitled(R.id.w_pcmu010_detail_popup_title, "작업지시 신규등록");
        Button add = d.findViewById(R.id.w_pcmu010_detail_add_btn);
        EditText seq = d.findViewById(R.id.w_pcmu010_detail_popup_grid_workseq);
        // The cases run in a fixed order, each fixing the previous failure so the next check is
        // reached: an empty sequence, then 0, then a valid 5 with no item. Each toast is asserted
        // at once, without waiting.
        String[][] cases = {{"", "작업순번을 입력하지 않았습니다."}, {"0", "작업순번은 최소 1부터 가능합니다."},
                {"5", "품목코드를 입력하지 않았습니다."}};
        for (String[] c : cases) {
            seq.setText(c[0]);
            add.performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) d.findViewById(R.id.w_pcmu010_detail_popup_grid_itemcd)).setText("IT-5001");
        add.performClick();
        assertEquals("CAVITY를 입력하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.w_pcmu010_detail_popup_grid_cavity)).setText("2");
        add.performClick();
        assertEquals("지시수량을 입력하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == d);
        // The popup remains the latest dialog and no order was added, so the count stays at the
        // four listed.
        assertEquals("4", h2("select count(*) from mpwod01t where workdt = '" + ymd(0) + "' and daynight = '" + DN + "' and workcd = 'M01'"));
    }

    // ---- helpers ----

    private static String ymd(int days) {
        return WORKDAY.plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /**
     * Keeps only TableRow children and drops any separators, so indexes count data rows.
     */
    private static List<TableRow> tableRows(w_pcmu010_activity a) {
        TableLayout t = a.findViewById(R.id.w_pcmu010_data_table_layout);
        List<TableRow> out = new ArrayList<>();
        for (int i = 0; i < t.getChildCount(); i++) if (t.getChildAt(i) instanceof TableRow) out.add((TableRow) t.getChildAt(i));
        return out;
    }

    private static List<String[]> rows(w_pcmu010_activity a) {
        List<String[]> out = new ArrayList<>();
        for (TableRow r : tableRows(a)) {
            String[] s = new String[r.getChildCount()];
            for (int j = 0; j < s.length; j++) s[j] = ((TextView) r.getChildAt(j)).getText().toString();
            out.add(s);
        }
        return out;
    }

    private static View cell(w_pcmu010_activity a, int row) {
        return tableRows(a).get(row).getChildAt(2);
    }

    private static int colour(w_pcmu010_activity a, int row) {
        List<TableRow> r = tableRows(a);
        return row < r.size() ? ((TextView) r.get(row).getChildAt(0)).getCurrentTextColor() : 0;
    }

    private static void assertColours(w_pcmu010_activity a, int... colours) {
        // The row count must match as well, so a missing or extra row fails.
        assertEquals(colours.length, tableRows(a).size());
        for (int i = 0; i < colours.length; i++) assertEquals("row " + i, colours[i], colour(a, i));
    }

    private static void assertButtons(w_pcmu010_activity a, int start, int finish) {
        assertEquals(start, a.findViewById(R.id.w_pcmu010_startwork_btn).getVisibility());
        assertEquals(finish, a.findViewById(R.id.w_pcmu010_finishwork_btn).getVisibility());
    }

    private static String str(String[] row) {
        return java.util.Arrays.toString(row);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Serves both the detail popup and the yes/no confirmations by waiting for the latest showing
     * dialog whose title view has exactly this text.
     */
    private static Dialog dialogTitled(int titleId, String title) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(titleId) != null
                && title.equals(text(ShadowDialog.getLatestDialog(), titleId)));
        return ShadowDialog.getLatestDialog();
    }

    /** Presses Yes on the confirmation titled so. */
    private static void yes(String title) {
        dialogTitled(R.id.common_msg_popup_yesno_title, title).findViewById(R.id.common_msg_popup_yesno_yesbtn).performClick();
    }
}

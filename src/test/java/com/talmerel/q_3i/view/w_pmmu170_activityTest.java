/*
 * Robolectric tests drive the equipment-repair entry screen across its three pages (header fields,
 * issued spare parts, before and after photos) by touching fields, picking from popups and
 * pressing the next button, then read back what the H2 tables hold. Every helper reads and drives
 * the one screen kept in act, so open() or a reassignment after recreate must come first. Popups
 * load through a background query and open or refresh only after the fake clock passes a second,
 * which tick and the explicit idleFor calls advance. Logins, waits, photo apps and the database
 * come from AppTestBase.
 */
package com.talmerel.q_3i.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmerel.q_3i.AppTestBase;
import com.talmerel.q_3i.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 설비수리등록: the three pages, the save through login and right check, and the refusals, against the stand-in. */
public class w_pmmu170_activityTest extends AppTestBase {
    /**
     * The screen under test for every helper; null until open() runs, and reassigned after a
     * recreate so the helpers reach the new instance rather than the destroyed one.
     */
    private w_pmmu170_activity act;

    /** Page 1 (machine, type, loss code, times, work order, workers, texts), page 2 (parts with quantities), page 3
     *  (camera and album photos), then save as admin: the repair, its parts (stock lowered) and workers read back. */
    @Test
    public void entersAllThreePagesAndSaves() throws Exception {
        open();
        // page 1: the two code lists, each behind its prompt row
        Spinner type = v(R.id.w_pmmu170_repair_code_spinner), loss = v(R.id.w_pmmu170_loss_code_spinner);
        // Both spinners fill from a background code query, so the test waits for the counts; 5 and
        // 4 include the prompt row at position 0.
        waitUntil(() -> type.getCount() == 5 && loss.getCount() == 4);
        assertEquals("[정비구분(선택), 고장수리, 예방정비, 개조/개선, 기타]", Arrays.toString(names(type)));
        assertEquals("[비가동항목(선택), 설비고장, 금형고장, 자재대기]", Arrays.toString(names(loss)));
        // Position 2 is the second real type after the prompt; the stored matype of 2 checked
        // after the save follows from this pick.
        select(type, 2);
        // Position 1 is the first real loss item, which the save stores as losscd L01.
        select(loss, 1);
        // machine: all in-use equipment, then a search
        Dialog d = popup(R.id.w_pmmu170_edit_mchcd);
        ListView list = d.findViewById(R.id.pmmch_popup_listView);
        // Seven rows before any search text is typed; the search below narrows them to one, U02.
        assertEquals(7, list.getAdapter().getCount());
        ((EditText) d.findViewById(R.id.pmmch_popup_search_mchcd)).setText("컴프");
        d.findViewById(R.id.pmmch_popup_search_btn).performClick();
        // The search result reaches the list only after the popup's one-second delay, so a plain
        // settle would still see seven rows.
        tick();
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        d.findViewById(R.id.pmmch_popup_ok_btn).performClick();
        assertEquals("U02", text(R.id.w_pmmu170_edit_mchcd));
        assertEquals("공압 컴프레서", text(R.id.w_pmmu170_mchnm_txt));
        // times 08:00 to 10:30 today
        time(R.id.w_pmmu170_start_time, 8, 0);
        time(R.id.w_pmmu170_end_time, 10, 30);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // work order: the night shifts' orders from yesterday on
        d = popup(R.id.w_pmmu170_edit_mpwod);
        list = d.findViewById(R.id.mpwod_popup_listView);
        // From yesterday with the night radio set: the loop checks every returned row has daynight
        // "2", so the filter applies to the whole list and not just the first row.
        pickDate(d.findViewById(R.id.mpwod_popup_search_workdt_from), LocalDate.now().minusDays(1));
        ((android.widget.RadioButton) d.findViewById(R.id.radio_night)).setChecked(true);
        d.findViewById(R.id.mpwod_popup_search_btn).performClick();
        tick();
        assertTrue(list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) assertEquals("2", order(list, i).getDaynight());
        // Captured before the click so the field and the stored repair can be compared with the
        // exact order chosen.
        String wordno = order(list, 0).getWordno();
        shadowOf(list).performItemClick(0);
        d.findViewById(R.id.mpwod_popup_ok_btn).performClick();
        assertEquals(wordno, text(R.id.w_pmmu170_edit_mpwod));
        // workers: the first and the third
        d = popup(R.id.w_pmmu170_edit_worker);
        list = d.findViewById(R.id.worker_popup_listView);
        // Row clicks toggle workers; picking rows 0 and 2 shows the first name with a count of one
        // more, and stores W01 and W03.
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        d.findViewById(R.id.worker_popup_ok_btn).performClick();
        assertEquals("김철수 외 1명", text(R.id.w_pmmu170_edit_worker));
        ((EditText) v(R.id.w_pmmu170_mainformation)).setText("히터 단선");
        ((EditText) v(R.id.w_pmmu170_maresult)).setText("히터밴드 교체");
        ((EditText) v(R.id.w_pmmu170_fip)).setText("노후");
        ((EditText) v(R.id.w_pmmu170_remark)).setText("정상 가동 확인");
        // Next checks page 1 and moves on only when it passes, which the page label shows.
        next();
        assertEquals("2 / 3", text(R.id.w_pmmu170_page_num));

        // page 2: two parts from the stock list, the second found by location
        d = popup(R.id.w_pmmu170_spout_insert_btn);
        list = d.findViewById(R.id.sparepart_popup_listView);
        // Four stock rows; row 1 is SP002, as the issue row built from it confirms below.
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        d.findViewById(R.id.sparepart_popup_add_btn).performClick();
        d = popup(R.id.w_pmmu170_spout_insert_btn);
        list = d.findViewById(R.id.sparepart_popup_listView);
        ((EditText) d.findViewById(R.id.sparepart_popup_search_location)).setText("공구실");
        d.findViewById(R.id.sparepart_popup_search_btn).performClick();
        // The popup waits a second on the screen's clock before showing its search result, so the
        // clock is moved past it before settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the screen's second passes before the query ends
        settle();
        assertEquals("SP004", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        d.findViewById(R.id.sparepart_popup_add_btn).performClick();
        ListView spout = v(R.id.w_pmmu170_spout_listView);
        assertEquals(2, spout.getAdapter().getCount());
        View row = spout.getAdapter().getView(0, null, spout);
        assertEquals("SP002", ((TextView) row.findViewById(R.id.spout_row_sparepartcd)).getText().toString());
        // SP002's stock of 20 shows in its issue row; after 3 are issued the stock list below
        // shows 17, since 20 - 3 = 17.
        assertEquals("20", ((TextView) row.findViewById(R.id.spout_row_stockqty)).getText().toString());
        quantity(spout, 0, "3");
        next();
        // Row 1 still has no quantity, so next refuses with the quantity message and stays on page
        // 2 until row 1 gets 1.
        assertEquals("출고수량이 '0'보다 커야합니다.", ShadowToast.getTextOfLatestToast());
        quantity(spout, 1, "1");
        next();
        assertEquals("3 / 3", text(R.id.w_pmmu170_page_num));
        // On the last page the next button's caption becomes the save caption and pressing it
        // saves.
        assertEquals("저장", text(R.id.w_pmmu170_btn_next));

        // page 3: before from the camera (writing to the FileProvider URI it is given), after from the album
        photoApps();
        ShadowActivity.IntentForResult cam = pick(R.id.w_pmmu170_repair_pre_btn, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.talmerel.q_3i.fileprovider", out.getAuthority());
        // The FileProvider's external-path root is named external, so every URI it hands out for
        // that storage starts with /external/.
        assertTrue(out.getPath().startsWith("/external/")); // <external-path name="external" path="."/>
        // Writes an 800x600 red image at the URI before answering, as a camera app does; the
        // result carries no data because the screen reads back the URI it supplied.
        cameraPhoto(act, out, 800, 600, Color.RED);
        shadowOf(act).receiveResult(cam.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult album = pick(R.id.w_pmmu170_repair_after_btn, 1);
        assertEquals(Intent.ACTION_CHOOSER, album.intent.getAction());
        Uri picked = galleryPhoto(act, "album.jpg", 1000, 800, Color.BLUE);
        // The album answer carries the picked image's URI as its data, a 1000x800 blue image.
        shadowOf(act).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // save: login as admin (right on w_pmmu170), confirm, and the record is stored
        next();
        login("admin", "admin1234");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.common_msg_popup_yesno_yesbtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_msg_popup_yesno_yesbtn).performClick();
        waitUntil(() -> "설비수리가 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // After a save the screen resets to page 1 with empty fields.
        assertEquals("1 / 3", text(R.id.w_pmmu170_page_num));
        // Key built as "MA", then today's yyyyMMdd, then a four-digit serial; the first repair
        // stored on a day takes 0001.
        String key = "MA" + today + "0001";
        try (Connection h2 = db.h2()) {
            ResultSet rs = h2.createStatement().executeQuery("select * from pmmah01t");
            assertTrue(rs.next());
            assertEquals(key, rs.getString("equipmanagecd"));
            assertEquals("U02", rs.getString("mchcd"));
            assertEquals(2, rs.getInt("matype"));
            assertEquals(today, rs.getString("workdt"));
            // Rebuilds yyyy-MM-dd from yyyyMMdd to match Timestamp.toString, which prints
            // "yyyy-MM-dd HH:mm:ss.0".
            String day = today.substring(0, 4) + "-" + today.substring(4, 6) + "-" + today.substring(6);
            assertEquals(day + " 08:00:00.0", rs.getTimestamp("sttm").toString());
            assertEquals(day + " 10:30:00.0", rs.getTimestamp("totm").toString());
            assertEquals(wordno, rs.getString("wordno"));
            assertEquals("L01", rs.getString("losscd"));
            assertEquals("히터 단선|히터밴드 교체|노후|정상 가동 확인|admin", rs.getString("mainformation") + "|"
                    + rs.getString("maresult") + "|" + rs.getString("fip") + "|" + rs.getString("remark") + "|" + rs.getString("regid"));
            Bitmap before = decode(rs.getBytes("imgbefore")), after = decode(rs.getBytes("imgafter"));
            // The photos come back scaled: the 800x600 camera image as 500x500, while the 1000x800
            // album image keeps its 5:4 shape as 500x400.
            assertEquals("500x500", before.getWidth() + "x" + before.getHeight());
            assertEquals("500x400", after.getWidth() + "x" + after.getHeight());
            assertFalse(rs.next());
            rs = h2.createStatement().executeQuery("select workercd from pmmah02t where equipmanagecd = '" + key + "' order by 1");
            assertEquals("W01 W03", rows(rs));
            rs = h2.createStatement().executeQuery("select sparepartcd || ':' || rackcd || ':' || outqty || ':' || workdt || ':' || regid"
                    + " from pmout01t where refno = '" + key + "' order by 1");
            // Ordered by the joined text, so SP002 comes before SP004; each part carries its rack,
            // the issued quantity, the work date and the user.
            assertEquals("SP002:R01:3:" + today + ":admin SP004:R03:1:" + today + ":admin", rows(rs));
        }
        // the next entry, an overnight repair (yesterday 22:15 to today 01:40), starts with no parts or photos; the
        // stock list shows the parts lowered by the issue
        assertEquals("", text(R.id.w_pmmu170_edit_mchcd));
        ((EditText) v(R.id.w_pmmu170_edit_mchcd)).setText("M01");
        // The code list reloads after the reset, so the wait is repeated before selecting.
        Spinner type2 = v(R.id.w_pmmu170_repair_code_spinner);
        waitUntil(() -> type2.getCount() == 5);
        select(type2, 1);
        // a worker picked and then unpicked is not sent
        for (String shown : new String[] {"김철수", ""}) {
            d = popup(R.id.w_pmmu170_edit_worker);
            shadowOf((ListView) d.findViewById(R.id.worker_popup_listView)).performItemClick(0);
            d.findViewById(R.id.worker_popup_ok_btn).performClick();
            assertEquals(shown, text(R.id.w_pmmu170_edit_worker));
        }
        // Start yesterday 22:15, end date still today at 01:40: the end is earlier on the clock
        // but a day later, so the start-before-end check passes.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        pickDate(v(R.id.w_pmmu170_start_date), yesterday);
        time(R.id.w_pmmu170_start_time, 22, 15);
        time(R.id.w_pmmu170_end_time, 1, 40);
        next();
        assertEquals("2 / 3", text(R.id.w_pmmu170_page_num));
        assertEquals(0, ((ListView) v(R.id.w_pmmu170_spout_listView)).getAdapter().getCount());
        d = popup(R.id.w_pmmu170_spout_insert_btn);
        list = d.findViewById(R.id.sparepart_popup_listView);
        // Row 1 (SP002) now shows 17 and row 3 shows 2, both lowered by the first repair's issue.
        assertEquals("17", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.sparepart_row_stockqty)).getText().toString());
        assertEquals("2", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.sparepart_row_stockqty)).getText().toString());
        // Closed without adding, so page 2 has no parts and the next press moves straight to page
        // 3.
        d.dismiss();
        next();
        next();
        // Unlike the first save no login step shows before the confirm here.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.common_msg_popup_yesno_yesbtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_msg_popup_yesno_yesbtn).performClick();
        waitUntil(() -> "1 / 3".equals(text(R.id.w_pmmu170_page_num)));
        assertEquals(yesterday + " 22:15:00.0|" + LocalDate.now() + " 01:40:00.0|null|null",
                h2("select sttm, totm, imgbefore, imgafter from pmmah01t where mchcd = 'M01'"));
        // Still only the first repair's two issued parts and two workers; this save added neither.
        assertEquals("2", h2("select count(*) from pmout01t"));
        assertEquals("W01, W03", h2("select workercd from pmmah02t order by 1"));
    }

    /** On the screen recreated from its saved state: page 1's checks in order, then the login's: empty id or password,
     *  wrong password, a user without the right; nothing is stored, and the login box then offers the last user. A key
     *  that cannot be numbered is reported; leaving while the parts popup is pending is quiet. */
    @Test
    public void refusesWithTheCodesMessages() throws Exception {
        open();
        // A second screen built from the same intent, then recreated so the checks below run on an
        // instance restored from saved state.
        ActivityController<w_pmmu170_activity> c = Robolectric.buildActivity(w_pmmu170_activity.class, act.getIntent()).setup();
        settle();
        c.recreate();
        act = c.get();
        settle();
        Spinner type = v(R.id.w_pmmu170_repair_code_spinner);
        waitUntil(() -> type.getCount() == 5);
        next();
        // With everything empty the machine is checked first, then the repair type.
        assertEquals("설비를 입력하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        ((EditText) v(R.id.w_pmmu170_edit_mchcd)).setText("M01");
        next();
        assertEquals("정비구분을 입력하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        select(type, 1);
        // An end date of yesterday puts the end before the start, so page 1 refuses and stays.
        pickDate(v(R.id.w_pmmu170_end_date), LocalDate.now().minusDays(1));
        next();
        assertEquals("작업시작시간은 작업종료시간보다 클 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("1 / 3", text(R.id.w_pmmu170_page_num));
        pickDate(v(R.id.w_pmmu170_end_date), LocalDate.now());
        time(R.id.w_pmmu170_start_time, 9, 0);
        // Same day, 09:00 to 08:59 is refused, while 09:00 to 09:00 below passes: a start equal to
        // the end is allowed.
        time(R.id.w_pmmu170_end_time, 8, 59);
        next();
        assertEquals("작업시작시간은 작업종료시간보다 클 수 없습니다.", ShadowToast.getTextOfLatestToast());
        time(R.id.w_pmmu170_end_time, 9, 0);
        next();
        // Page 2 with no parts passes straight on to page 3.
        next();
        assertEquals("3 / 3", text(R.id.w_pmmu170_page_num));

        refusedLogins(this::next, "설비수리등록 권한이 없습니다.\n관리자에게 문의하세요.");
        next();
        // The next save press shows the login box with the id filled from the last user tried.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        assertEquals("guest", ((EditText) pw.getContentView().findViewById(R.id.q3i_pop_login_popup_id_editText)).getText().toString());
        // h2 returns an empty string when the query finds no row, so no repair was stored.
        assertEquals("", h2("select equipmanagecd from pmmah01t"));

        try (Connection h2 = db.h2()) {
            // Without the key table, numbering fails after the login and confirm, and the screen
            // reports it instead of saving.
            h2.createStatement().execute("drop table sykey01t");
        }
        login("admin", "admin1234");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.common_msg_popup_yesno_yesbtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_msg_popup_yesno_yesbtn).performClick();
        waitUntil(() -> "키채번을 실패하였습니다. 다시 시도하십시오.".equals(ShadowToast.getTextOfLatestToast()));

        // Starts the parts popup's delayed query, then destroys the screen before the delay runs;
        // idling past it must raise nothing.
        v(R.id.w_pmmu170_spout_insert_btn).performClick();
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    // ---- helpers -------------------------------------------------------------------------------------------------

    private void open() {
        act = openFromMenu("설비수리등록", w_pmmu170_activity.class);
    }

    private <T extends View> T v(int id) {
        return act.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Settles so the page change or the background work the click starts is finished before the
     * caller checks.
     */
    private void next() {
        v(R.id.w_pmmu170_btn_next).performClick();
        settle();
    }

    /** The fake clock's second the screens wait before opening or refreshing a popup, after the query has run. */
    private static void tick() {
        // Each round settles pending work and then moves the clock 1.1 seconds so a one-second
        // delay posted by that work runs; the second round catches a delay posted by work the
        // first round released.
        for (int i = 0; i < 2; i++) {
            settle();
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        settle();
    }

    /** Touches (or clicks) a picker field and returns its popup, with its list loaded. */
    private Dialog popup(int id) {
        // Buttons open their popup on a click, text fields on a touch.
        if (v(id) instanceof Button) v(id).performClick();
        else touch(v(id));
        tick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private void time(int id, int h, int m) {
        touch(v(id));
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(h, m);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the screen's time listener has written the field before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects a spinner row; its listener fires on the next layout. */
    private static void select(Spinner s, int pos) {
        s.setSelection(pos);
        // The 100 ms idle lets the posted selection reach the screen's listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static com.talmerel.core.system.dtoPCMU010 order(ListView list, int i) {
        return (com.talmerel.core.system.dtoPCMU010) list.getAdapter().getItem(i);
    }

    private static String[] names(Spinner s) {
        String[] n = new String[s.getCount()];
        for (int i = 0; i < n.length; i++) n[i] = ((com.talmerel.core.system.dtoCode) s.getItemAtPosition(i)).getCodenm();
        return n;
    }

    /** Types a part's issue quantity and ends it with the keyboard's Done, as the row takes it. */
    private static void quantity(ListView spout, int pos, String qty) {
        // A freshly built row view, not the one on screen, so the quantity reaches the screen only
        // through the row's Done handling.
        EditText e = spout.getAdapter().getView(pos, null, spout).findViewById(R.id.spout_row_outqty);
        e.setText(qty);
        e.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Taps a photo button, chooses camera (0) or album (1), and returns the request the screen started. */
    private ShadowActivity.IntentForResult pick(int button, int item) {
        v(button).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Camera is item 0 and album item 1; the third item cancels.
        assertEquals("[카메라, 사진앨범, 취소]", Arrays.toString(shadowOf(choose).getItems()));
        shadowOf(choose).clickOnItem(item);
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertNotNull(r);
        return r;
    }

    private static Bitmap decode(byte[] jpeg) {
        assertNotNull("photo stored", jpeg);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private static String rows(ResultSet rs) throws Exception {
        StringBuilder sb = new StringBuilder();
        while (rs.next()) sb.append(sb.length() > 0 ? " " : "").append(rs.getString(1));
        return sb.toString();
    }
}

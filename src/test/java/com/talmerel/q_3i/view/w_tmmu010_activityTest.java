/*
 * Robolectric tests of the temperature controller settings screen, driven through its views and
 * checked against the H2 database behind db. open() reaches the screen from the menu and sets the
 * fields a and t, which the cell and label helpers read, so each test calls it first and the
 * fields are set again whenever the activity is rebuilt. The tests type into the SV and SL boxes
 * and tap SET, apply-all or the more button. They confirm the yes/no dialog, wait for the toast,
 * then read the newest tmset01t or tmitm01t row.
 */
package com.talmerel.q_3i.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talmerel.q_3i.AppTestBase;
import com.talmerel.q_3i.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class w_tmmu010_activityTest extends AppTestBase {
    /**
     * Toast texts for a write that succeeded and one that failed; toast() matches them exactly,
     * including the line break.
     */
    static final String SAVED = "온도가 저장되었습니다.", FAILED = "설정 변경에 실패하였습니다.\n잠시 후 다시 시도해주세요.";
    /**
     * Counts the open H2 sessions; the count is taken before a write and again after it, so a
     * connection the screen leaves open shows as a difference.
     */
    static final String SESSIONS = "select count(*) from information_schema.sessions";
    w_tmmu010_activity a;
    TableLayout t;

    void open() {
        a = openFromMenu("온도조절기설정", w_tmmu010_activity.class);
        t = a.findViewById(R.id.w_tmmu010_data_table_layout);
        // 16 children means 8 channels with two table rows each, which is why cell() reads child
        // row * 2.
        waitUntil(() -> t.getChildCount() == 16);
    }

    View cell(int row, int col) {
        // Channel rows sit at even indexes, so channel 8 (row 7) is child 14; column 2 holds PV, 3
        // SV, 4 SL and 5 the SET button.
        return ((TableRow) t.getChildAt(row * 2)).getChildAt(col);
    }

    String text(int row, int col) {
        return ((TextView) cell(row, col)).getText().toString();
    }

    String label(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Puts a value into an SV (col 3) or SL (col 4) box. */
    void type(int row, int col, String v) {
        ((EditText) cell(row, col)).setText(v);
    }

    Dialog dialog(int id) {
        // The id check keeps an older dialog that is still the latest one from being taken for the
        // expected popup.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    void toast(String s) {
        waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so that a later toast() with the same text waits for a new toast instead of
        // matching this one.
        ShadowToast.reset();
    }

    String setting(String col) throws Exception {
        // The highest id for machine M01 is the last write, so each call reads what the newest SET
        // or apply-all stored.
        return h2("select top 1 " + col + " from tmset01t where mchcd = 'M01' order by id desc");
    }

    /** 온도조절기설정: the machine's 8 channels with PV, SV, SL and lamp; item and standard labels; a machine with two
     *  controllers gets the controller spinner, whose choice shows that controller; the chosen machine stays when the
     *  screen turns. Built again from a saved state (after the process was ended), the screen shows them again. */
    @Test
    public void showsTheControllersOfTheMachine() throws Exception {
        open();
        assertEquals("노즐", text(0, 0));
        assertEquals("230.0", text(0, 3));
        assertEquals("10.0", text(0, 4));
        assertEquals("A100", label(R.id.w_tmmu010_itemcd));
        assertTrue(label(R.id.w_tmmu010_standardyn).contains("有"));
        assertEquals(Color.BLUE, ((TextView) cell(7, 2)).getCurrentTextColor());   // channel 8 below its band
        // M01 has one controller, so the controller spinner stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.w_tmmu010_mchcd_spinner_complex).getVisibility());
        // The newest reading of channel 1 of controller M03-2 is fetched first, to compare with
        // the PV shown once that controller is chosen.
        try (Connection c = db.h2(); ResultSet rs = c.createStatement().executeQuery(
                "select top 1 temp_cur from tmdat01t where workcd = 'M03-2' and chno = 1 order by inputdt desc, id desc")) {
            rs.next();
            Spinner mch = a.findViewById(R.id.w_tmmu010_mchcd_spinner);
            assertEquals(3, mch.getCount());
            mch.setSelection(2);
            Spinner ctl = a.findViewById(R.id.w_tmmu010_mchcd_spinner_complex);
            waitUntil(() -> ctl.getVisibility() == View.VISIBLE && ctl.getCount() == 2 && "C300".equals(label(R.id.w_tmmu010_itemcd)));
            ctl.setSelection(1);
            // The second controller has no item in production, so the item label turns empty.
            waitUntil(() -> "".equals(label(R.id.w_tmmu010_itemcd)));
            assertEquals(rs.getString(1), text(0, 2));
            assertTrue(label(R.id.w_tmmu010_standardyn).contains("無"));
            a.onConfigurationChanged(a.getResources().getConfiguration());   // turned: the machine stays chosen
            waitUntil(() -> "C300".equals(label(R.id.w_tmmu010_itemcd)));
            assertEquals(2, mch.getSelectedItemPosition());
        }
        // A non-null Bundle is passed as the saved state, so the new activity takes its restore
        // path and must still load the 16 rows.
        a = Robolectric.buildActivity(w_tmmu010_activity.class, a.getIntent()).setup(new Bundle()).get();
        t = a.findViewById(R.id.w_tmmu010_data_table_layout);
        waitUntil(() -> t.getChildCount() == 16);
        assertEquals("230.0", text(0, 3));
    }

    /** SET on one row: login, the right, the write, the wait for the controller (its connections closed), the list
     *  read back; the other rows keep their values. Then apply-all writes every row without a second login. A database
     *  lost during the wait ends the wait. */
    @Test
    public void writesOneRowThenAll() throws Exception {
        open();
        type(0, 3, "235.5");
        // Row 1 is edited but never sent: after row 0's SET the list is read back, and its box
        // must return to the stored 225.0.
        type(1, 3, "111");
        settle();
        // Taken after settle() so that sessions from loading the screen are already closed and the
        // count is a baseline.
        String sessions = h2(SESSIONS);
        cell(0, 5).performClick();
        login("admin", "admin1234");
        Dialog d = dialog(R.id.common_msg_popup_yesno_yesbtn);
        assertEquals("온도설정", ((TextView) d.findViewById(R.id.common_msg_popup_yesno_title)).getText().toString());
        click(d, R.id.common_msg_popup_yesno_yesbtn);
        toast(SAVED);
        waitUntil(() -> "225.0".equals(text(1, 3)));
        settle();
        assertEquals(sessions, h2(SESSIONS));
        assertEquals("235.5", text(0, 3));
        assertEquals("Y", setting("transyn"));
        assertEquals("0101", setting("transcnt"));
        // Channel 1 carries the typed value and channel 2 the stored one, so one SET writes the
        // whole row of channels.
        assertEquals("235.5", setting("temp_set01"));
        assertEquals("225.0", setting("temp_set02"));
        assertEquals("admin", setting("entryid"));

        // "20" + i gives 200 to 207; channel 8 therefore gets 207, stored as "207.0".
        for (int i = 0; i < 8; i++) type(i, 3, "20" + i);
        type(7, 4, "7.5");
        a.findViewById(R.id.w_tmmu010_table_column_tr_all_set).performClick();
        d = dialog(R.id.common_msg_popup_yesno_yesbtn);
        assertEquals("온도설정(일괄적용)", ((TextView) d.findViewById(R.id.common_msg_popup_yesno_title)).getText().toString());
        click(d, R.id.common_msg_popup_yesno_yesbtn);
        toast(SAVED);
        assertEquals("0108", setting("transcnt"));
        assertEquals("207.0", setting("temp_set08"));
        assertEquals("7.5", setting("max_sl08"));
        // The screen has 8 channels, so the ninth slot is written as 0.0.
        assertEquals("0.0", setting("temp_set09"));
        waitUntil(() -> "207.0".equals(text(7, 3)));

        cell(0, 5).performClick();
        click(dialog(R.id.common_msg_popup_yesno_yesbtn), R.id.common_msg_popup_yesno_yesbtn);
        // The showing ProgressDialog marks the wait for the controller; the database is stopped
        // only then, so it is lost mid-wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog wait = ShadowDialog.getLatestDialog();
        db.stop();
        waitUntil(() -> !wait.isShowing());
    }

    /** A standard from the current temperatures, dated as picked; viewing it fills the boxes and apply-all writes it. */
    @Test
    public void savesViewsAndAppliesAStandard() throws Exception {
        open();
        // Channel 1's PV before saving; it must reappear as temp01 of the standard and later as
        // the SV offered when viewing it.
        String pv = text(0, 2);
        a.findViewById(R.id.w_tmmu010_more_btn).performClick();
        login("admin", "admin1234");
        Dialog more = dialog(R.id.more_popup_rg);
        ((RadioButton) more.findViewById(R.id.more_popup_rb1)).setChecked(true);
        click(more, R.id.more_popup_yesbtn);
        Dialog save = dialog(R.id.w_tmmu010_popup_temp_save_tmitm_save_btn);
        ((EditText) save.findViewById(R.id.w_tmmu010_popup_temp_save_tmitm_memo)).setText("금형 교체 후");
        // Three days back, so the saved date must come from the picker and not from today.
        LocalDate day = LocalDate.now().minusDays(3);
        pickDate(save.findViewById(R.id.w_tmmu010_popup_temp_save_tmitm_date), day);
        assertEquals(day.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")),
                ((TextView) save.findViewById(R.id.w_tmmu010_popup_temp_save_tmitm_date)).getText().toString());
        click(save, R.id.w_tmmu010_popup_temp_save_tmitm_save_btn);
        toast("표준으로 저장되었습니다.");
        settle();   // the list reloads
        try (Connection c = db.h2(); ResultSet rs = c.createStatement().executeQuery(
                "select * from tmitm01t where itemcd = 'A100' and workcd = 'M01' order by historydt desc")) {
            assertTrue(rs.next());
            // The row stores the day as yyyyMMdd, while the popup showed yyyy.MM.dd.
            assertEquals(day.format(DateTimeFormatter.BASIC_ISO_DATE), rs.getString("historydt"));
            assertEquals(pv, rs.getString("temp01"));
            assertEquals("10.0", rs.getString("max_sl01"));
            assertEquals("금형 교체 후", rs.getString("memo"));
            assertEquals("admin", rs.getString("entryid"));
        }

        a.findViewById(R.id.w_tmmu010_more_btn).performClick();
        click(dialog(R.id.more_popup_rg), R.id.more_popup_yesbtn);      // 표준보기 (checked by default)
        Dialog d = dialog(R.id.common_msg_popup_yesno_yesbtn);
        // Viewing fills the SV boxes before the confirm, so apply-all writes the standard's
        // values.
        assertEquals(pv, text(0, 3));
        click(d, R.id.common_msg_popup_yesno_yesbtn);
        toast(SAVED);
        assertEquals(pv, setting("temp_set01"));
        assertEquals("10.0", setting("max_sl01"));
    }

    /** The refusals: empty id, empty or wrong password, no right, an empty set value, a fourth digit, no standard
     *  (all boxes 0.0 offered for apply-all), no item in production. */
    @Test
    public void refusesWithItsMessages() throws Exception {
        open();
        View all = a.findViewById(R.id.w_tmmu010_table_column_tr_all_set);
        // Covers the empty id, the empty or wrong password and the user without the right, each
        // refused with its message.
        refusedLogins(all::performClick, "온도설정 권한이 없습니다.\n관리자에게 문의하세요.");

        all.performClick();
        login("admin", "admin1234");
        Dialog d = dialog(R.id.common_msg_popup_yesno_yesbtn);
        // The box is emptied after the confirm dialog opened, so the write reads an empty set
        // value and fails.
        type(0, 3, "");
        click(d, R.id.common_msg_popup_yesno_yesbtn);
        toast(FAILED);
        type(0, 3, "150");
        ((EditText) cell(0, 3)).getText().append("0");   // a fourth digit before the point is not taken
        assertEquals("150", text(0, 3));
        // The failed write left the newest row as it was: still sent, channel 1 still 230.0.
        assertEquals("Y", setting("transyn"));
        assertEquals("230.0", setting("temp_set01"));

        ((Spinner) a.findViewById(R.id.w_tmmu010_mchcd_spinner)).setSelection(1);
        waitUntil(() -> "B200".equals(label(R.id.w_tmmu010_itemcd)));
        assertTrue(label(R.id.w_tmmu010_standardyn).contains("無"));
        a.findViewById(R.id.w_tmmu010_more_btn).performClick();
        click(dialog(R.id.more_popup_rg), R.id.more_popup_yesbtn);
        d = dialog(R.id.common_msg_popup_yesno_yesbtn);
        // With no standard, every SV and SL box reads 0.0.
        for (int i = 0; i < 8; i++) assertEquals("0.0 0.0", text(i, 3) + " " + text(i, 4));
        // Declined, so nothing is written from the zeros.
        click(d, R.id.common_msg_popup_yesno_nobtn);

        ((Spinner) a.findViewById(R.id.w_tmmu010_mchcd_spinner)).setSelection(2);
        Spinner ctl = a.findViewById(R.id.w_tmmu010_mchcd_spinner_complex);
        waitUntil(() -> ctl.getVisibility() == View.VISIBLE && ctl.getCount() == 2);
        ctl.setSelection(1);
        waitUntil(() -> "".equals(label(R.id.w_tmmu010_itemcd)));
        a.findViewById(R.id.w_tmmu010_more_btn).performClick();
        click(dialog(R.id.more_popup_rg), R.id.more_popup_yesbtn);
        // The second controller has no item, so asking for the standard is refused with the
        // empty-item message.
        toast(a.getString(R.string.msg_itemcd_is_empty));
    }
}

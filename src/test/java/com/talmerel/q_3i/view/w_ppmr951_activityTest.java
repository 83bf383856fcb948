/*
 * Robolectric tests of the hopper table screen w_ppmr951_activity, plus static helpers that
 * w_ppmr970_activityTest imports for the settings popup both screens share. openTable opens the
 * screen, forces a refresh and waits for five rows that have their status names. cells and
 * settingCell then read a row by index. A settings change runs in a fixed order: click the row's
 * setting cell, log in, wait for settingsDialog, edit with set, saveAndConfirm, then read the
 * newest hpset01t row straight from the H2 database of SqlServerStub.
 */
package com.talmerel.q_3i.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talmerel.q_3i.AppTestBase;
import com.talmerel.q_3i.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sqlserverstub.SqlServerStub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 건조호퍼현황: the hopper table, a settings change, and the login and right checks before it. */
public class w_ppmr951_activityTest extends AppTestBase {

    @Test
    public void tableShowsHoppersWithStatusNames() throws Exception {
        w_ppmr951_activity a = openTable();
        assertTrue(text(a, R.id.w_ppmr951_date_dsp).matches("\\d{4}\\.\\d{2}\\.\\d{2}"));
        assertTrue(text(a, R.id.w_ppmr951_ampm_dsp).matches("주간|야간"));
        // The status cell, the second one, is cut out before comparing because it reads either 가동중
        // or 건조작업중; the next assertion checks it alone. 17일 19시간 남음 is the dialog's filter setting
        // of 30 days 0 hours less the 12 days 5 hours already used.
        assertTrue(cells(a, 0).replaceFirst("\\|[^|]*", "").startsWith("사출기 1호|82.4|90.0|70.0|08:00|17:00|17일 19시간 남음|20"));
        assertTrue(cells(a, 0).split("\\|")[1].matches("가동중|건조작업중"));
        // From the second row on, the status text is fixed, so the whole start of each row can be
        // compared.
        assertTrue(cells(a, 1).startsWith("사출기 2호|온도높음|96.5|90.0|70.0|"));
        assertTrue(cells(a, 2).startsWith("사출기 3호|호퍼잔량부족|"));
        assertTrue(cells(a, 3).startsWith("사출기 4호|미수신|"));
        // The broken-sensor row shows its reading as 0.0 while keeping its own limits and times.
        assertTrue(cells(a, 4).startsWith("사출기 5호|센서단선|0.0|80.0|60.0|08:00|17:00|0일 3시간 남음"));
    }

    @Test
    public void settingsChangeIsSavedAndConfirmed() throws Exception {
        w_ppmr951_activity a = openTable();
        // The click leads to the login first. settingsDialog then waits past it for the popup.
        settingCell(a, 0).performClick();
        login("admin", "admin1234");
        Dialog d = settingsDialog();
        // 124 = Mon-Fri: every one of those days is ticked, not only the highest
        assertEquals("1111100", days(d));
        // Values in FIELDS order: upper 90, lower 70, start 08:00, end 17:00, filter setting 30
        // days 0 hours, filter current 12 days 5 hours.
        assertEquals("90|70|08|00|17|00|30|0|12|5", fields(d));
        set(d, R.id.w_ppmr951_setting_popup_temp_maxsl, "95");
        set(d, R.id.w_ppmr951_setting_popup_temp_minsl, "75");
        set(d, R.id.w_ppmr951_setting_popup_dry_sttm_hh, "7");
        set(d, R.id.w_ppmr951_setting_popup_dry_sttm_mm, "5");
        set(d, R.id.w_ppmr951_setting_popup_dry_totm_hh, "18");
        set(d, R.id.w_ppmr951_setting_popup_filter_set_dd, "40");
        ((CheckBox) d.findViewById(R.id.w_ppmr951_setting_popup_chk_friday)).setChecked(false);
        ((CheckBox) d.findViewById(R.id.w_ppmr951_setting_popup_chk_sunday)).setChecked(true);
        // saveAndConfirm returns only after both toasts, so the row read next is already stored.
        saveAndConfirm(d);
        // 0705 is the entered 7 and 5, each padded to two digits. 1800 is hour 18 with the
        // unchanged 00 minutes. 121 is the earlier 124 less Friday's 4 plus Sunday's 1, if Monday
        // to Sunday weigh 64 down to 1. userid is the account that logged in.
        assertEquals("M01|95|75|0705|1800|121|40|0|12|5|admin|Y", newestSetting(db, "M01"));
        // The table reloads with the new setting: the 40-day filter less 12 days 5 hours used
        // leaves 27일 19시간, and the limits show with one decimal.
        waitUntil(() -> rows(a) == 5 && cells(a, 0).contains("|95.0|75.0|07:05|18:00|27일 19시간 남음"));
    }

    @Test
    public void loginAndRightAreChecked() throws Exception {
        w_ppmr951_activity a = openTable();
        // refusedLogins, from AppTestBase, gets the click that starts the login and the message
        // expected when the settings right is missing.
        refusedLogins(() -> settingCell(a, 0).performClick(), "건조호퍼현황 설정 권한이 없습니다.\n관리자에게 문의하세요.");
        // ShadowDialog has recorded no dialog, so the refusals never reached the settings popup.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void recreatedScreenLoadsAndClosedScreenStopsRefreshing() throws Exception {
        // the system recreates the screen with its saved state (after the app's process was ended)
        ActivityController<w_ppmr951_activity> c = Robolectric.buildActivity(w_ppmr951_activity.class).setup(new Bundle());
        w_ppmr951_activity a = c.get();
        // The restored screen is refreshed by hand, as in openTable, so the status names appear.
        a.findViewById(R.id.w_ppmr951_refresh_btn).performClick();
        // A "||" in the row would be an empty cell, meaning the status names have not loaded yet.
        waitUntil(() -> rows(a) == 5 && !cells(a, 0).contains("||"));
        // closed: its timer no longer moves the refresh bar (at the bar's end it would query again)
        c.pause().stop().destroy();
        ProgressBar bar = a.findViewById(R.id.w_ppmr951_progress_bar);
        // Progress is sampled after destroy. settle then gives any still-running timer the chance
        // to move it, and an unchanged value shows the timer stopped.
        int progress = bar.getProgress();
        settle();
        assertEquals(progress, bar.getProgress());
    }

    private w_ppmr951_activity openTable() throws Exception {
        w_ppmr951_activity a = openFromMenu("건조호퍼현황", w_ppmr951_activity.class);
        // the status names show once the bicod01t '405' codes have loaded (their own thread): take a fresh list
        a.findViewById(R.id.w_ppmr951_refresh_btn).performClick();
        // Both conditions are needed, because the rows can appear before the status names have
        // loaded.
        waitUntil(() -> rows(a) == 5 && !cells(a, 0).contains("||"));
        return a;
    }

    private static int rows(w_ppmr951_activity a) {
        // Every data row is followed by one more child in the table, so half the child count is
        // the number of hoppers.
        return ((TableLayout) a.findViewById(R.id.w_ppmr951_data_table_layout)).getChildCount() / 2;
    }

    /** The row's nine text cells joined by "|" (the tenth is the settings icon). */
    private static String cells(w_ppmr951_activity a, int row) {
        // row * 2 skips the extra child that follows each data row.
        TableRow r = (TableRow) ((TableLayout) a.findViewById(R.id.w_ppmr951_data_table_layout)).getChildAt(row * 2);
        StringBuilder b = new StringBuilder();
        // Only the first nine children are read as TextViews. Child 9 is the settings cell that
        // settingCell returns.
        for (int i = 0; i < 9; i++) b.append(i > 0 ? "|" : "").append(((TextView) r.getChildAt(i)).getText());
        return b.toString();
    }

    private static View settingCell(w_ppmr951_activity a, int row) {
        return ((TableRow) ((TableLayout) a.findViewById(R.id.w_ppmr951_data_table_layout)).getChildAt(row * 2)).getChildAt(9);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- shared with w_ppmr970_activityTest: both screens use the same settings popup --------------------------------

    /** Waits for the settings dialog (after the login and the right check). */
    static Dialog settingsDialog() {
        // Checking for the save button separates the settings popup from any other dialog that is
        // the latest one meanwhile.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.w_ppmr951_setting_popup_save_btn) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The order matters: fields joins values in this order, and w_ppmr970_activityTest picks
     * fields by their index here, from 0 (upper limit) to 9 (current filter hours).
     */
    static final int[] FIELDS = {R.id.w_ppmr951_setting_popup_temp_maxsl, R.id.w_ppmr951_setting_popup_temp_minsl,
            R.id.w_ppmr951_setting_popup_dry_sttm_hh, R.id.w_ppmr951_setting_popup_dry_sttm_mm,
            R.id.w_ppmr951_setting_popup_dry_totm_hh, R.id.w_ppmr951_setting_popup_dry_totm_mm,
            R.id.w_ppmr951_setting_popup_filter_set_dd, R.id.w_ppmr951_setting_popup_filter_set_hh,
            R.id.w_ppmr951_setting_popup_filter_cur_dd, R.id.w_ppmr951_setting_popup_filter_cur_hh};

    static String fields(Dialog d) {
        StringBuilder b = new StringBuilder();
        // Values are joined untrimmed, so the expected string shows exactly what each EditText
        // holds.
        for (int id : FIELDS) b.append(b.length() > 0 ? "|" : "").append(((EditText) d.findViewById(id)).getText());
        return b.toString();
    }

    /** The weekday boxes Mon..Sun as 1 (ticked) or 0. */
    static String days(Dialog d) {
        // Monday comes first, so 1111100 means Monday to Friday ticked and the weekend clear.
        int[] ids = {R.id.w_ppmr951_setting_popup_chk_monday, R.id.w_ppmr951_setting_popup_chk_tuesday,
                R.id.w_ppmr951_setting_popup_chk_wednesday, R.id.w_ppmr951_setting_popup_chk_thursday,
                R.id.w_ppmr951_setting_popup_chk_friday, R.id.w_ppmr951_setting_popup_chk_saturday,
                R.id.w_ppmr951_setting_popup_chk_sunday};
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(((CheckBox) d.findViewById(id)).isChecked() ? 1 : 0);
        return b.toString();
    }

    static void set(Dialog d, int id, String value) {
        ((EditText) d.findViewById(id)).setText(value);
    }

    /** Save, Yes in the question, then the "changed" message and, once the dryer has applied it, "saved". */
    static void saveAndConfirm(Dialog d) {
        d.findViewById(R.id.w_ppmr951_setting_popup_save_btn).performClick();
        // The yes/no question is taken as the latest dialog right after the click, so it has to be
        // open by then.
        Dialog yesno = ShadowDialog.getLatestDialog();
        assertEquals("예 버튼을 누르면 건조호퍼 설정값이 변경됩니다.",
                ((TextView) yesno.findViewById(R.id.common_msg_popup_yesno_main_msg)).getText().toString());
        yesno.findViewById(R.id.common_msg_popup_yesno_yesbtn).performClick();
        // Each wait reads only the latest toast, so the "changed" message must still be the latest
        // when polled, before "saved" replaces it.
        waitUntil(() -> "설정이 변경되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> "설정이 저장되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The newest hpset01t row of the machine, as the save stored it. */
    static String newestSetting(SqlServerStub db, String mchcd) throws Exception {
        // Highest id first, so the first row is the newest setting saved for the machine.
        try (Connection c = db.h2(); PreparedStatement ps = c.prepareStatement("select mchcd, maxsl, minsl, dry_sttm,"
                + " dry_totm, workdaygbn, filter_set_dd, filter_set_hh, filter_cur_dd, filter_cur_hh, userid, transyn"
                + " from hpset01t where mchcd = ? order by id desc")) {
            ps.setString(1, mchcd);
            ResultSet rs = ps.executeQuery();
            // A machine without any setting row fails the test here.
            assertTrue(rs.next());
            StringBuilder b = new StringBuilder();
            // Appends columns 1 to 12 in select order. A SQL null becomes the text "null".
            for (int i = 1; i <= 12; i++) b.append(i > 1 ? "|" : "").append(rs.getString(i));
            return b.toString();
        }
    }
}

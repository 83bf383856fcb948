/*
 * Robolectric tests of the card form of the hopper screen, w_ppmr970_activity, which shows one
 * RecyclerView card per hopper with a SpeedView gauge. The settings popup and its helpers come
 * from w_ppmr951_activityTest. openCards opens the screen and checks for five cards. card scrolls
 * a position into view and waits for its holder, tap sends a real down/up touch pair to it, and
 * texts, titleColor and gauge flatten a card into strings. In the shown data the gauge scale runs
 * from 20 below the lower limit to 20 above the upper one, for example 70/90 gives 50.0 to 110.0.
 */
package com.talmerel.q_3i.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.anastr.speedviewlib.SpeedView;
import com.talmerel.q_3i.AppTestBase;
import com.talmerel.q_3i.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static com.talmerel.q_3i.view.w_ppmr951_activityTest.FIELDS;
import static com.talmerel.q_3i.view.w_ppmr951_activityTest.days;
import static com.talmerel.q_3i.view.w_ppmr951_activityTest.fields;
import static com.talmerel.q_3i.view.w_ppmr951_activityTest.newestSetting;
import static com.talmerel.q_3i.view.w_ppmr951_activityTest.saveAndConfirm;
import static com.talmerel.q_3i.view.w_ppmr951_activityTest.set;
import static com.talmerel.q_3i.view.w_ppmr951_activityTest.settingsDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 건조호퍼현황(신): the hopper cards with their gauges, a settings change, and the checks of the settings dialog. */
public class w_ppmr970_activityTest extends AppTestBase {

    @Test
    public void cardsShowGauges() throws Exception {
        w_ppmr970_activity a = openCards();
        assertTrue(((TextView) a.findViewById(R.id.w_ppmr970_date_dsp)).getText().toString().matches("\\d{4}\\.\\d{2}\\.\\d{2}"));
        View m01 = card(a, 0);
        // The midpoint 80 is (70 + 90) / 2. The filter shows only the days, 17일.
        assertEquals("사출기 1호|70|80|90|17일", texts(m01));
        // The scale 50.0 to 110.0 is 70 − 20 and 90 + 20. The needle is the reading, 82.4.
        assertEquals("50.0|110.0|82.4", gauge(m01));
        assertEquals(Color.rgb(75, 138, 127), titleColor(m01));
        // The filter-days text is yellow at 17 days here but red at 0 days on the fifth card.
        assertEquals(Color.rgb(224, 185, 0), ((TextView) m01.findViewById(R.id.w_ppmr970_panel_filter_term)).getCurrentTextColor());
        View m02 = card(a, 1);
        assertEquals("온도높음", ((TextView) m02.findViewById(R.id.w_ppmr970_panel_status)).getText().toString());
        assertEquals(Color.rgb(229, 74, 74), titleColor(m02));
        assertEquals("50.0|110.0|96.5", gauge(m02));
        // The resin-amount marker is hidden on the third card and shown on the first.
        assertEquals(View.INVISIBLE, card(a, 2).findViewById(R.id.w_ppmr970_panel_resin_amt_top).getVisibility());
        assertEquals(View.VISIBLE, m01.findViewById(R.id.w_ppmr970_panel_resin_amt_top).getVisibility());
        View m05 = card(a, 4);
        // the reading lies below the scale: the scale starts at it
        assertEquals("0.0|100.0|0.0", gauge(m05));
        // Limits 60/80 give midpoint 70. The upper end of the scale, 100.0, is 80 + 20, while the
        // lower end drops to the reading 0.0.
        assertEquals("사출기 5호|60|70|80|0일", texts(m05));
        assertEquals(Color.rgb(229, 74, 74), ((TextView) m05.findViewById(R.id.w_ppmr970_panel_filter_term)).getCurrentTextColor());
    }

    @Test
    public void settingsChangeIsSavedAndConfirmed() throws Exception {
        w_ppmr970_activity a = openCards();
        // The tap leads to the login, and the settings dialog follows it.
        tap(a, 0);
        login("admin", "admin1234");
        Dialog d = settingsDialog();
        assertEquals("1111100", days(d));
        assertEquals("90|70|08|00|17|00|30|0|12|5", fields(d));
        set(d, R.id.w_ppmr951_setting_popup_temp_maxsl, "100");
        set(d, R.id.w_ppmr951_setting_popup_temp_minsl, "80");
        set(d, R.id.w_ppmr951_setting_popup_dry_totm_hh, "9");
        set(d, R.id.w_ppmr951_setting_popup_dry_totm_mm, "3");
        set(d, R.id.w_ppmr951_setting_popup_filter_cur_dd, "2");
        saveAndConfirm(d);
        // 0903 is the entered 9 and 3 padded to two digits. The start 0800, weekdays 124 and
        // filter setting 30/0 are unchanged. Filter current is now 2 days with its 5 hours kept.
        assertEquals("M01|100|80|0800|0903|124|30|0|2|5|admin|Y", newestSetting(db, "M01"));
        RecyclerView rv = a.findViewById(R.id.w_ppmr970_recyclerview);
        // The card reloads after the save: midpoint (80 + 100) / 2 = 90, and 30 days less 2 days 5
        // hours leaves 27 whole days.
        waitUntil(() -> rv.getChildCount() > 0 && texts(rv.getChildAt(0)).equals("사출기 1호|80|90|100|27일"));
        // The new scale runs from 80 − 20 = 60 to 100 + 20 = 120. The reading is unchanged.
        assertEquals("60.0|120.0|82.4", gauge(card(a, 0)));
    }

    @Test
    public void settingsDialogChecksEachField() throws Exception {
        w_ppmr970_activity a = openCards();
        tap(a, 0);
        login("admin", "admin1234");
        Dialog d = settingsDialog();
        // Each row gives an index into FIELDS, the value to enter and the toast expected on save.
        // A single space counts as missing. 24 and 60 exceed the hour and minute ranges, and a
        // non-number reaches the parse error message.
        String[][] checks = {
                {"0", "", "상한을 입력하지 않았습니다."},
                {"1", " ", "하한을 입력하지 않았습니다."},
                {"2", "", "건조시작시간(시)을 입력하지 않았습니다."},
                {"2", "24", "건조시작시간(시)은 최대 23까지 가능합니다."},
                {"3", "", "건조시작시간(분)을 입력하지 않았습니다."},
                {"3", "60", "건조시작시간(분)은 최대 59까지 가능합니다."},
                {"4", "", "건조종료시간(시)을 입력하지 않았습니다."},
                {"4", "24", "건조종료시간(시)은 최대 23까지 가능합니다."},
                {"5", "", "건조종료시간(분)을 입력하지 않았습니다."},
                {"5", "60", "건조종료시간(분)은 최대 59까지 가능합니다."},
                {"6", "", "필터사용시간(설정값)을 입력하지 않았습니다."},
                {"7", "", "필터사용시간(설정값)을 입력하지 않았습니다."},
                {"8", "", "필터사용시간(현재값)을 입력하지 않았습니다."},
                {"9", "", "필터사용시간(현재값)을 입력하지 않았습니다."},
                {"2", "x", "필수입력항목 체크 로직 에러\nFor input string: \"x\""}};
        // Each field is restored after its check, so every save fails only on the field under test
        // and the dialog must stay open.
        for (String[] c : checks) {
            int field = FIELDS[Integer.parseInt(c[0])];
            String before = ((TextView) d.findViewById(field)).getText().toString();
            set(d, field, c[1]);
            d.findViewById(R.id.w_ppmr951_setting_popup_save_btn).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
            set(d, field, before);
        }
    }

    @Test
    public void recreatedScreenLoadsAndClosedScreenStopsRefreshing() throws Exception {
        // the system recreates the screen with its saved state (after the app's process was ended)
        ActivityController<w_ppmr970_activity> c = Robolectric.buildActivity(w_ppmr970_activity.class).setup(new Bundle());
        w_ppmr970_activity a = c.get();
        // Only the first laid-out card is awaited; the item count is not checked here.
        waitUntil(() -> ((RecyclerView) a.findViewById(R.id.w_ppmr970_recyclerview)).getChildCount() > 0);
        // closed: its timer no longer moves the refresh bar (at the bar's end it would query again)
        c.pause().stop().destroy();
        ProgressBar bar = a.findViewById(R.id.w_ppmr970_progress_bar);
        // As in the table screen's test, the progress must not move after destroy.
        int progress = bar.getProgress();
        settle();
        assertEquals(progress, bar.getProgress());
    }

    @Test
    public void rotatedScreenOpensOneSettingsDialogForADoubleTap() throws Exception {
        w_ppmr970_activity a = openCards();
        // admin has logged in before (the app remembers the login and the right)
        a.getSharedPreferences("Q-3i POP", 0).edit().putString("POP_USER_ID", "admin").putBoolean("HAS_AUTH_HP_SETTING", true).commit();
        // Passing the current configuration runs the screen's turn handling without changing its
        // orientation.
        a.onConfigurationChanged(a.getResources().getConfiguration());
        settle();
        // a double tap on a card: one card click, as before the rotation
        tap(a, 0);
        // The taps come 150 ms apart, a double tap. The count below allows one dialog in total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        tap(a, 0);
        settingsDialog();
        // settle lets a second dialog open, if one would, before the shown dialogs are counted.
        settle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private w_ppmr970_activity openCards() throws Exception {
        w_ppmr970_activity a = openFromMenu("건조호퍼현황(신)", w_ppmr970_activity.class);
        waitUntil(() -> ((RecyclerView) a.findViewById(R.id.w_ppmr970_recyclerview)).getChildCount() > 0);
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.w_ppmr970_recyclerview)).getAdapter().getItemCount());
        return a;
    }

    /** The card at this position, scrolled into view (one row of four cards fits on the screen). */
    private static View card(w_ppmr970_activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.w_ppmr970_recyclerview);
        // scrollToPosition lays out later, so the holder of an off-screen position only exists
        // after the wait.
        rv.scrollToPosition(position);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a card as a finger does (the screen's RecyclerItemClickListener reads the tap). */
    private static void tap(w_ppmr970_activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.w_ppmr970_recyclerview);
        View c = card(a, position);
        // The card's left and top are relative to the RecyclerView that receives the events, so
        // its centre needs no further offset.
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at one spot 50 ms apart make a single tap. Both events share downTime t, as
        // one gesture requires.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Machine name, lower limit, midpoint, upper limit, filter days. */
    private static String texts(View card) {
        int[] ids = {R.id.w_ppmr970_panel_mchnm, R.id.w_ppmr970_panel_tempminsl, R.id.w_ppmr970_panel_tempmid,
                R.id.w_ppmr970_panel_tempmaxsl, R.id.w_ppmr970_panel_filter_term};
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(((TextView) card.findViewById(id)).getText());
        return b.toString();
    }

    private static int titleColor(View card) {
        return ((ColorDrawable) card.findViewById(R.id.w_ppmr970_panel_title).getBackground()).getColor();
    }

    /** The gauge's scale and needle as the card set them (the gauge keeps them to itself). */
    private static String gauge(View card) throws Exception {
        SpeedView g = card.findViewById(R.id.w_ppmr970_panel_speedview);
        StringBuilder b = new StringBuilder();
        for (String n : new String[]{"minSpeed", "maxSpeed", "speed"}) {
            // getDeclaredField looks only at fields declared by SpeedView itself. A name not found
            // there throws and fails the test.
            Field f = SpeedView.class.getDeclaredField(n);
            f.setAccessible(true);
            b.append(b.length() > 0 ? "|" : "").append(f.get(g));
        }
        return b.toString();
    }

    /** M01's card rebound to M05, whose limits are both 0, shows a new gauge, not M01's reading. */
    @Test
    public void cardWithoutLimitsResetsItsGauge() throws Exception {
        try (java.sql.Connection c = db.h2()) {
            // Every M05 setting row gets both limits set to 0 before the screen opens, so the card
            // loads them.
            c.createStatement().execute("update hpset01t set maxsl = 0, minsl = 0 where mchcd = 'M05'");
        }
        RecyclerView rv = openCards().findViewById(R.id.w_ppmr970_recyclerview);
        RecyclerView.ViewHolder card = rv.findViewHolderForAdapterPosition(0);
        // Holder 0 first shows M01 with its live reading. Binding M05 into it must replace that
        // reading, not keep it.
        rv.getAdapter().bindViewHolder(card, 4);   // as RecyclerView reuses a card
        assertEquals("사출기 5호|0|0|0|0일", texts(card.itemView));
        // With both limits at 0, the gauge returns to a 0 to 100 scale with the needle at 0.
        assertEquals("0.0|100.0|0.0", gauge(card.itemView));
    }
}

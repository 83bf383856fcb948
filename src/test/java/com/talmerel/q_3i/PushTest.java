/*
 * Feeds data messages straight into the app's FirebaseMessagingService and follows what it
 * produces. receive sets the screen's interactive state, clears earlier notifications and returns
 * the first one posted, or null. The tests then follow the notification's content intent or the
 * started GcmPopup into the call-history screen. settings drives the push settings dialog that
 * opens from MainActivity's last menu row. The order of calls matters: each settings call changes
 * what the following receive calls produce, and the saved values land in the "Q-3i POP" shared
 * preferences.
 */
package com.talmerel.q_3i;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.talmerel.core.system.dtoCode;
import com.talmerel.q_3i.view.w_pcmr100_activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {
    /**
     * A two-line message, header and body, that the notification text and the popup text must
     * match exactly.
     */
    private static final String CALL = "[관리자호출]\n사출기 1호 금형 냉각수 누수";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Screen on: a notification only; its tap opens the call history with the machine chosen, or the app without one. */
    @Test
    public void screenOnNotificationOpensCallHistoryOfMachine() {
        startApp();
        Notification n = receive(true, "[관리자호출]\n사출기 2호 자재 부족", "M02");
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(w_pcmr100_activity.class.getName(), tap.getComponent().getClassName());
        // With the screen on, nothing is started directly; the only way into the call history is
        // the notification's tap intent.
        assertNull(shadowOf(app).getNextStartedActivity());
        ActivityController<w_pcmr100_activity> open = Robolectric.buildActivity(w_pcmr100_activity.class, tap).setup();
        w_pcmr100_activity a = open.get();
        Spinner mch = a.findViewById(R.id.w_pcmr100_mchcd_spinner);
        // The screen's rows load asynchronously, so the test polls until the table for M02 reaches
        // its expected four children.
        waitUntil(() -> ((TableLayout) a.findViewById(R.id.w_pcmr100_data_table_layout)).getChildCount() == 4);
        assertEquals("M02", ((dtoCode) mch.getSelectedItem()).getCode());
        // a tap on another machine's push reaches the open screen (single top), which shows that machine's calls
        open.newIntent(shadowOf(receive(true, CALL, "M01").contentIntent).getSavedIntent());
        waitUntil(() -> "M01".equals(((dtoCode) mch.getSelectedItem()).getCode())
                && ((TableLayout) a.findViewById(R.id.w_pcmr100_data_table_layout)).getChildCount() == 6);

        // With no mchcd, no mchcd data key is added to the message, and the tap intent targets
        // AppLoadingPage instead of the call history.
        n = receive(true, "공지사항", null);
        assertEquals(AppLoadingPage.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Screen off, settings made in MainActivity's dialog: off → nothing; on, outside the quiet window → notification
     *  and GcmPopup, whose 확인 opens the machine's call history, each alert with the vibration time set then (also
     *  after a screen-on push); inside the window → nothing. */
    @Test
    public void screenOffManagerCallFollowsPushSettings() {
        MainActivity main = startApp();
        LocalTime now = LocalTime.now();
        // The returned string is the dialog's state before anything changes: switch off, both
        // times 00시00분, and vibration item 10초. It is then saved as switched off, with no times
        // and spinner index 0.
        assertEquals("false 00시00분 00시00분 10초", settings(main, false, null, null, 0));
        assertNull(receive(false, CALL, "M01"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A screen-on push before the settings change. The later vibration checks then show that
        // the newly set vibration time still applies after an earlier alert.
        receive(true, CALL, "M01");

        // The quiet window starts an hour from now, so the current time is outside it. Spinner
        // index 1 selects 20 seconds.
        settings(main, true, now.plusHours(1), now.plusHours(2), 1);
        SharedPreferences p = app.getSharedPreferences("Q-3i POP", Context.MODE_PRIVATE);
        // The times are stored in the same 시/분 text the buttons show. Index 1 is stored as the
        // number 20.
        assertEquals(hm(now.plusHours(1)) + " " + hm(now.plusHours(2)) + " 20",
                p.getString("PUSH_MGRCALL_FROM", "") + " " + p.getString("PUSH_MGRCALL_TO", "") + " " + p.getInt("PUSH_MGRCALL_TIME", 0));
        Notification n = receive(false, CALL, "M01");
        assertEquals(CALL, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(16, vibration(n));   // 20초: two rounds of 8
        // With the screen off, the service also starts GcmPopup directly, besides posting the
        // notification.
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(GcmPopup.class.getName(), popup.getComponent().getClassName());
        GcmPopup g = Robolectric.buildActivity(GcmPopup.class, popup).setup().get();
        assertEquals(CALL, ((TextView) g.findViewById(R.id.gcm_popup_msg_txt)).getText().toString());
        g.findViewById(R.id.gcm_popup_ok_btn).performClick();
        Intent open = shadowOf(g).getNextStartedActivity();
        // Class name and mchcd extra are joined so one assertion checks both.
        assertEquals(w_pcmr100_activity.class.getName() + " M01", open.getComponent().getClassName() + " " + open.getStringExtra("mchcd"));
        assertTrue(g.isFinishing());
        settings(main, true, now.plusHours(1), now.plusHours(2), 3);
        // The pattern length grows by 8 entries per 10 seconds: 20 s gave 16, and 60 s (spinner
        // index 3) gives 48.
        assertEquals(48, vibration(receive(false, CALL, "M01")));   // 60초
        // Drains the popup started by this push, so the null check below only sees what the
        // in-window push starts.
        shadowOf(app).getNextStartedActivity();

        // Reopening the dialog shows the saved state. The new window runs from an hour ago to an
        // hour ahead, so now falls inside it.
        assertEquals("true " + hm(now.plusHours(1)) + " " + hm(now.plusHours(2)) + " 60초",
                settings(main, true, now.minusHours(1), now.plusHours(1), 3));
        assertNull(receive(false, CALL, "M01"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Hands the service a data message as Google's service would; the notification posted, or null. */
    private Notification receive(boolean screenOn, String msg, String mchcd) {
        // The PowerManager's interactive flag is what separates the screen-on and screen-off
        // cases.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(screenOn);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means get(0) below can only be this message's notification.
        nm.cancelAll();
        RemoteMessage.Builder b = new RemoteMessage.Builder("to").addData("msg", msg);
        if (mchcd != null) b.addData("mchcd", mchcd);
        // A fresh service instance is built for each message and called as the platform would call
        // it.
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(b.build());
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    private int vibration(Notification n) {
        // Vibration is read from the notification's channel, looked up by its channel ID, and
        // counted as the length of the pattern array.
        return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(n.getChannelId())
                .getVibrationPattern().length;
    }

    /** Opens 푸시알림설정 from the menu, sets it as a user does and saves; returns what the dialog showed on opening. */
    private static String settings(MainActivity main, boolean on, LocalTime from, LocalTime to, int vibration) {
        ListView list = main.findViewById(R.id.main_menu_list);
        // The last adapter row is the one that opens the push settings dialog.
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        Dialog d = ShadowDialog.getLatestDialog();
        Switch sw = d.findViewById(R.id.push_setting_enable_switch);
        Spinner time = d.findViewById(R.id.push_setting_time_spinner);
        // Read before any change, so it reports what the previous save left behind.
        String shown = sw.isChecked() + " " + ((Button) d.findViewById(R.id.push_setting_from_btn)).getText() + " "
                + ((Button) d.findViewById(R.id.push_setting_to_btn)).getText() + " " + time.getSelectedItem();
        sw.setChecked(on);
        // A null from skips both time pickers and leaves the buttons' earlier times as they are.
        if (from != null) {
            pickTime(d, R.id.push_setting_from_btn, from);
            pickTime(d, R.id.push_setting_to_btn, to);
        }
        // The index chooses the vibration item; in these tests 0 shows 10초, 1 saves 20, and 3
        // shows 60초.
        time.setSelection(vibration);
        d.findViewById(R.id.push_setting_save_btn).performClick();
        return shown;
    }

    private static void pickTime(Dialog settings, int button, LocalTime t) {
        settings.findViewById(button).performClick();
        TimePickerDialog p = (TimePickerDialog) ShadowDialog.getLatestDialog();
        p.updateTime(t.getHour(), t.getMinute());
        // Confirming with the positive button applies the time as a user would. The assertion
        // below then checks that the button shows it.
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(hm(t), ((Button) settings.findViewById(button)).getText().toString());
    }

    private static String hm(LocalTime t) {
        // Formats a time as the buttons show it; for example 9:05 becomes "09시05분".
        return String.format("%02d시%02d분", t.getHour(), t.getMinute());
    }
}

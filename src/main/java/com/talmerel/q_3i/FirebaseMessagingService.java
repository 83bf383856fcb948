/*
 * Turns Firebase Cloud Messaging data messages into local notifications. onMessageReceived reads
 * the msg and mchcd entries and sends the message to sendPush when the screen is on or to
 * sendNotification when it is off. sendPush posts every message on one fixed channel whose tap
 * opens w_pcmr100_activity or AppLoadingPage. sendNotification sorts messages by a keyword in msg,
 * lets two alert kinds be switched off or silenced in a daily window through shared preferences,
 * posts the notification with a kind-specific vibration and also starts GcmPopup at once. Both
 * paths post under id 9999, so a new notification replaces the one before.
 */
package com.talmerel.q_3i;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.talmerel.q_3i.view.w_pcmr100_activity;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = FirebaseMessagingService.class.getSimpleName();

    /**
     * Filled by sendPush on first use and kept for the life of the service.
     */
    private NotificationManager notifManager;

    private static final Uri DEFAULT_NOTIFICATION_SOUND_URI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    private static final AudioAttributes DEFAULT_NOTIFICATION_AUDIO_ATTRIBUTES = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "onMessageReceived");

        // Day, hour and minute as six digits: the 7th at 14:05 gives "071405", parsed as 71405.
        // This number reaches GcmPopup only as the notiId extra; it is not the posted
        // notification's id.
        SimpleDateFormat dateTime = new SimpleDateFormat("ddHHmm");
        Date currentTime = new Date(System.currentTimeMillis());
        String time = dateTime.format(currentTime);

        int notiId = Integer.parseInt(time);
        String msg = remoteMessage.getData().get("msg");
        String mchcd = remoteMessage.getData().get("mchcd");

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if(pm.isScreenOn()) {
            sendPush(notiId, msg, mchcd);
        } else {
            sendNotification(notiId, msg, mchcd);
        }
    }

    /**
     * Messages containing the manager-call keyword get pushGbn 1 and mchcd, those with the
     * non-operation keyword get pushGbn 2, and all others get pushGbn 0; the first two kinds
     * return without any notification or popup when disabled or inside the quiet window.
     */
    private void sendNotification(int notiId, String msg, String mchcd) {
        String channelId = "";
        NotificationManager nmi = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //파베에서 받은 메시지를 화면에 출력하기 위해 GcmPopup을 실행한다.
        Intent gcmPopupIntent = new Intent(this, GcmPopup.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both intents open GcmPopup with the same pushGbn, mchcd and pushMsg extras: this one is
        // wrapped in the PendingIntent used on tap, while gcmPopupIntent is started at once and
        // alone carries notiId. FLAG_ACTIVITY_NEW_TASK is required because a service has no task
        // to start an activity into.
        Intent intent = new Intent(getApplicationContext(), GcmPopup.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String searchKeyword1 = "[관리자호출]";     //관리자 호출
        String searchKeyword2 = "[비가동 알림]";     //비가동 알림
        long pattern[] = null;
        if(msg.contains(searchKeyword1)) {       //관리자호출 푸시 이면 푸시메시지를 팝업으로 보여준다
            SharedPreferences prefEnable = getSharedPreferences(this);
            boolean enable = prefEnable.getBoolean("PUSH_MGRCALL_ENABLE", false);
            if(!enable) return;

            // Stored times carry hour and minute suffixes, e.g. "22시30분"; stripping them leaves
            // "2230", later compared as the integer 2230. A missing key gives "0000", and an empty
            // value is set to "0000" below.
            String fromTime = prefEnable.getString("PUSH_MGRCALL_FROM", "00시00분").replace("시", "").replace("분", "");
            String toTime   = prefEnable.getString("PUSH_MGRCALL_TO",   "00시00분").replace("시", "").replace("분", "");

            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateTimeAM = new SimpleDateFormat("HHmm");    //하루중 시간
            Date currentTimeAM = new Date(System.currentTimeMillis());
            // 09:05 gives "0905", parsed as 905, so it compares directly with the stored times.
            String timeAM = dateTimeAM.format(currentTimeAM);

            if(fromTime.equals("")) fromTime = "0000";
            if(toTime.equals("")) toTime = "0000";

            // 설정된 시간 범위 안이면 알림하지 않는다
            if(!fromTime.equals(toTime)) {
                // Only reached when the bounds differ, so equal bounds never silence. from above
                // to means the window crosses midnight: with 2200 to 0600, 2330 and 0500 return
                // while 1200 alerts. Both bounds are exclusive, so exactly 2200 or 0600 still
                // alerts.
                if(Integer.parseInt(fromTime) > Integer.parseInt(toTime)) {
                    if(Integer.parseInt(timeAM) > Integer.parseInt(fromTime)) {
                        return;
                    } else  if(Integer.parseInt(timeAM) < Integer.parseInt(toTime)) {
                        return;
                    }
                } else {
                    // Same-day window: with 0900 to 1800, 1200 returns but 0900, 1800 and 2000
                    // alert.
                    if(Integer.parseInt(timeAM) > Integer.parseInt(fromTime) && Integer.parseInt(timeAM) < Integer.parseInt(toTime)) {
                        return;
                    }
                }
            }

            // Integer division gives one 10-second pattern block per 10 units, so the vibration
            // lasts about PUSH_MGRCALL_TIME seconds rounded down to a multiple of 10: the default
            // 10 gives one block, 35 gives three, and anything below 10 gives an empty pattern.
            int repeatCnt = prefEnable.getInt("PUSH_MGRCALL_TIME", 10) / 10;
            //오래 진동
            pattern = new long[repeatCnt*8];

            for(int i = 0; i < repeatCnt; i++) {
                // A vibration pattern alternates off and on times in ms, starting with a delay:
                // three rounds of 250 off and 2000 on, then 250 off and 3000 on, 10000 ms in all.
                pattern[(i*8)+0] = 250;
                pattern[(i*8)+1] = 2000;
                pattern[(i*8)+2] = 250;
                pattern[(i*8)+3] = 2000;
                pattern[(i*8)+4] = 250;
                pattern[(i*8)+5] = 2000;
                pattern[(i*8)+6] = 250;
                pattern[(i*8)+7] = 3000;
            }

            intent.putExtra("pushGbn", 1);
            intent.putExtra("mchcd", mchcd);
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            gcmPopupIntent.putExtra("pushGbn", 1);
            gcmPopupIntent.putExtra("mchcd", mchcd);
        } else if(msg.contains(searchKeyword2)) {         //비가동 알림 푸시 이면 푸시메시지를 팝업으로 보여준다
            SharedPreferences prefEnable = getSharedPreferences(this);
            // Reuses the manager-call enable flag, window and vibration time, so one group of
            // settings controls both alert kinds.
            boolean enable = prefEnable.getBoolean("PUSH_MGRCALL_ENABLE", false);
            if(!enable) return;

            String fromTime = prefEnable.getString("PUSH_MGRCALL_FROM", "00시00분").replace("시", "").replace("분", "");
            String toTime   = prefEnable.getString("PUSH_MGRCALL_TO",   "00시00분").replace("시", "").replace("분", "");

            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateTimeAM = new SimpleDateFormat("HHmm");    //하루중 시간
            Date currentTimeAM = new Date(System.currentTimeMillis());
            String timeAM = dateTimeAM.format(currentTimeAM);

            if(fromTime.equals("")) fromTime = "0000";
            if(toTime.equals("")) toTime = "0000";

            // There is no equal-bounds guard here, but with equal bounds neither test can pass, so
            // the alert still always goes out.
            if(Integer.parseInt(fromTime) > Integer.parseInt(toTime)) {
                if(Integer.parseInt(timeAM) > Integer.parseInt(fromTime)) {
                    return;
                } else  if(Integer.parseInt(timeAM) < Integer.parseInt(toTime)) {
                    return;
                }
            } else {
                if(Integer.parseInt(timeAM) > Integer.parseInt(fromTime) && Integer.parseInt(timeAM) < Integer.parseInt(toTime)) {
                    return;
                }
            }

            int repeatCnt = prefEnable.getInt("PUSH_MGRCALL_TIME", 10) / 10;
            //오래 진동
            pattern = new long[repeatCnt*8];
            for(int i = 0; i < repeatCnt; i++) {
                // Four rounds of 500 off and 2000 on, again 10000 ms per block.
                pattern[(i*8)+0] = 500;
                pattern[(i*8)+1] = 2000;
                pattern[(i*8)+2] = 500;
                pattern[(i*8)+3] = 2000;
                pattern[(i*8)+4] = 500;
                pattern[(i*8)+5] = 2000;
                pattern[(i*8)+6] = 500;
                pattern[(i*8)+7] = 2000;
            }
            intent.putExtra("pushGbn", 2);
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            gcmPopupIntent.putExtra("pushGbn", 2);
        } else {
            intent.putExtra("pushGbn", 0);
            // Two 300 ms pulses 1000 ms apart, then a 3000 ms pause.
            pattern = new long[]{0, 300, 1000, 300, 3000};
            gcmPopupIntent.putExtra("pushGbn", 0);
        }

        intent.putExtra("pushMsg", msg);
        gcmPopupIntent.putExtra("pushMsg", msg);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent for GcmPopup and
        // overwrites its extras with this message's.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Creating a channel that already exists does not change its sound, vibration or
        // importance, so each vibration pattern gets a channel id of its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With the default short pattern the id is the fixed prefix followed by "[0, 300,
            // 1000, 300, 3000]".
            channelId = "Q-3i POP 알림 " + Arrays.toString(pattern);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            //Notification Channel 설정
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Q-3i POP 알림", importance);
            notificationChannel.setDescription("Q-3i POP 알림");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            notificationChannel.setVibrationPattern(pattern);
            notificationChannel.setLightColor(Color.MAGENTA);
            notificationChannel.setSound(alarmSound, DEFAULT_NOTIFICATION_AUDIO_ATTRIBUTES);
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.q3i_logo)
                    .setContentTitle("Q-3i POP 모바일")
                    .setContentText(msg)
                    .setContentIntent(pendingIntent)
                    .setChannelId(channelId)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setTicker(mchcd)
                    .setAutoCancel(true);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(9999, builder.build());
        } else {
            // Channels only exist from Android O, so here lights, sound and vibration go on the
            // builder and channelId stays empty.
            NotificationCompat.Builder notifCompat = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.q3i_logo)
                    .setContentTitle("Q-3i POP 모바일")
                    .setContentText(msg)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setLights(Color.MAGENTA, 100, 100)
                    .setSound(alarmSound)
                    .setVibrate(pattern)
                    .setTicker(mchcd);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(9999 /* Request Code */, notifCompat.build());
        }
        gcmPopupIntent.putExtra("notiId", notiId);
        // The popup appears at once, independent of the notification the user may tap later.
        startActivity(gcmPopupIntent);
    }

    /**
     * Posts every screen-on message, with no keyword or preference check; a null or empty mchcd
     * makes the tap open AppLoadingPage instead of w_pcmr100_activity.
     */
    private void sendPush(int notiId, String msg, String mchcd) {
        String channelId = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);

        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Intent intent;
        if(mchcd != null && !mchcd.isEmpty()) {
            intent = new Intent(this, w_pcmr100_activity.class);
            intent.putExtra("mchcd", mchcd);
        } else {
            intent = new Intent(this, AppLoadingPage.class);
        }
        // SINGLE_TOP with CLEAR_TOP brings a running instance of the target forward and closes
        // activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT gives an existing PendingIntent for the same target and request code
        // this message's machine code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Only the collapsed text drops the manager-call tag and its newline; the expanded
        // BigTextStyle text still shows msg unchanged.
        String contentMsg = msg.replace("[관리자호출]\n","");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            //Notification Channel 설정
            NotificationChannel notificationChannel = new NotificationChannel("Q-3i POP 알림", "Q-3i POP 알림", importance);
            notificationChannel.setDescription("Q-3i POP 알림");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            notificationChannel.setVibrationPattern(new long[]{1000, 1000, 1000});
            notificationChannel.setLightColor(Color.MAGENTA);
            notificationChannel.setSound(DEFAULT_NOTIFICATION_SOUND_URI, DEFAULT_NOTIFICATION_AUDIO_ATTRIBUTES);
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Q-3i POP 알림")
                    .setSmallIcon(R.drawable.q3i_logo)
                    .setContentTitle("[Q-3i POP 알림]")
                    .setContentText(contentMsg)
                    .setContentIntent(pendingIntent)
                    .setChannelId("Q-3i POP 알림")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setTicker(mchcd)
                    .setAutoCancel(true);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(9999, builder.build());
        } else {
            NotificationCompat.Builder notifCompat = new NotificationCompat.Builder(this, "")
                    .setSmallIcon(R.drawable.q3i_logo)
                    .setContentTitle("[Q-3i POP 알림]")
                    .setContentText(contentMsg)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setLights(Color.MAGENTA, 100, 100)
                    .setSound(DEFAULT_NOTIFICATION_SOUND_URI)
                    .setTicker(mchcd);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(9999 /* Request Code */, notifCompat.build());
        }
    }

    /**
     * Opens one fixed preference file in private mode, the store all push settings above are read
     * from.
     */
    private SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences("Q-3i POP", MODE_PRIVATE);
    }
}

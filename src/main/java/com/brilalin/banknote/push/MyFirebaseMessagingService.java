/*
 * Turns each incoming FCM message into one system notification. onMessageReceived logs any
 * notification payload and passes both that payload and the data map to sendNotification. A
 * notification payload supplies the title and body; without one, the body comes from the "_d" data
 * entry. Every data entry is copied as an extra onto the app's launch intent, which opens when the
 * notification is tapped.
 */
package com.brilalin.banknote.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.log.LogUtil;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brilalin.banknote.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public final String logTag = getClass().getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.logDebug(logTag, "Message From: " + remoteMessage.getFrom());

        // The notification part is null for data-only messages, and that null selects the data
        // branch in sendNotification.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if(notification != null) {
            LogUtil.logDebug(logTag, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            LogUtil.logDebug(logTag,"Message Notification Title :: " + remoteMessage.getNotification().getTitle());
            LogUtil.logDebug(logTag, "Message Notification Sound :: " + remoteMessage.getNotification().getSound());
            LogUtil.logDebug(logTag, "Message Notification Icon :: " + remoteMessage.getNotification().getIcon());
        }

        Map<String, String> data = remoteMessage.getData();

        sendNotification(notification, data);
    }

    public final void sendNotification(RemoteMessage.Notification notification, Map<String, String> data) {
        LogUtil.logDebug(logTag, "sendNotification ()  call");

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        String channelId;
        NotificationCompat.Builder notificationBuilder;

        channelId = getString(R.string.default_notification_channel_id);

        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setAutoCancel(true);

        // The defaults are the app name as title, an empty body and the system notification sound;
        // each one stays when the payload lacks the matching field.
        String title = getString(R.string.app_name);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String msg = "";

        if(notification != null) {
            if(!TextUtils.isEmpty(notification.getTitle())){
                title = notification.getTitle();
            }

            if(!TextUtils.isEmpty(notification.getBody())) {
                msg = notification.getBody();
            }

            if(!TextUtils.isEmpty(notification.getSound())) {
                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

            TextUtils.isEmpty(notification.getIcon());
        } else {
            String dateStr = "";

            // Without a notification payload, the "_d" value becomes the body; if that key is
            // missing, the body stays empty.
            if (data.containsKey("_d")) {
                msg = data.get("_d");
            }

            if (data.containsKey("_date")) {
                dateStr = data.get("_date");
                // The "_date" value is parsed with the yyyyMMddhhmm pattern and reformatted as a
                // time with an AM/PM marker; on ParseException the raw string is kept.
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmm");
                    Date parseToDate = formatter.parse(dateStr);
                    SimpleDateFormat parseToStr = new SimpleDateFormat("a hh:mm");
                    dateStr = parseToStr.format(parseToDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            LogUtil.logDebug(logTag, "Message data payload  msg : " + msg);
            LogUtil.logDebug(logTag, "Message data payload  dateStr : " + dateStr);
        }

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(msg);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);

        // Set Notification Priority and importance levels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT);

                notificationManager.createNotificationChannel(channel);
            }
        }

        // The launch intent opens the app's entry activity, and CLEAR_TOP removes any activities
        // above it if it is already running.
        Intent i = getPackageManager().getLaunchIntentForPackage( getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // PUSH_INFO marks the launch as coming from a push, and each data key/value pair follows
        // as a string extra for the receiving activity to read.
        if(data != null) {
            i.putExtra("PUSH_INFO", true);

            for(String key : data.keySet()) {
                i.putExtra(key, data.get(key));
            }
        }

        // FLAG_ONE_SHOT lets the pending intent fire only once. Because notify always uses id 0,
        // each new push replaces the notification currently shown.
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(pi);

        notificationManager.notify(0, notificationBuilder.build());
    }
}

/*
 * Tests the notifications posted by MyFirebaseMessagingService and the token upload done by
 * MyFirebaseInstanceIDService. receive() hands a RemoteMessage to a freshly created service and
 * returns the single notification that results. The token test logs in first, then reads the token
 * BankServer keeps for the user through reflection.
 */
package com.brilalin.banknote.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.network.NetworkClient;

import com.android.volley.RequestQueue;

import bank.BankServer;

import com.brilalin.banknote.AppTestBase;
import com.brilalin.banknote.IntroActivity;
import com.brilalin.banknote.R;
import com.brilalin.sws.pref.PreferenceDelegator;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {

    /** The one notification the app shows, after the service was handed the message. */
    static Notification receive(RemoteMessage message) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        List<Notification> all = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The second call within a test still finds exactly one notification, so a new message
        // replaces the earlier one rather than adding a second.
        assertEquals(1, all.size());
        return all.get(0);
    }

    static String extra(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    /** The device token the stand-in server keeps for a user. */
    String serverToken(String userId) throws Exception {
        // BankServer's users field is private, so it is read through reflection as a JSONArray of
        // user rows. A user without a token gives "", and an unknown id gives null.
        Field users = BankServer.class.getDeclaredField("users");
        users.setAccessible(true);
        JSONArray rows = (JSONArray) users.get(server);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject user = rows.getJSONObject(i);
            if (user.getString("USER_ID").equals(userId)) return user.optString("DVC_TOKEN");
        }
        return null;
    }

    @Test
    public void messageWithNotificationPostsItAndOpensTheLauncher() {
        Map<String, String> data = new HashMap<>();
        data.put("_d", "입금 10,000원");
        data.put("_date", "202403151430");
        Notification n = receive(new RemoteMessage("bank", data, new RemoteMessage.Notification("입금 알림", "국민은행 10,000원", "default", null)));
        assertEquals("입금 알림", extra(n, Notification.EXTRA_TITLE));
        assertEquals("국민은행 10,000원", extra(n, Notification.EXTRA_TEXT));

        // The saved intent shows that tapping the notification opens IntroActivity with PUSH_INFO
        // set and the _date value passed on.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("PUSH_INFO", false));
        assertEquals("202403151430", open.getStringExtra("_date"));
    }

    @Test
    public void titleFallsBackToTheAppNameAndDataOnlyUsesTheDataText() {
        // A notification with no title uses the app name.
        Notification n = receive(new RemoteMessage("bank", null, new RemoteMessage.Notification(null, "본문", null, null)));
        assertEquals(app().getString(R.string.app_name), extra(n, Notification.EXTRA_TITLE));

        Map<String, String> data = new HashMap<>();
        data.put("_d", "출금 5,000원");
        data.put("_date", "not a date");
        // A data-only message still posts a notification, using _d as its text, even when _date is
        // not a valid value.
        n = receive(new RemoteMessage("bank", data));
        assertEquals(app().getString(R.string.app_name), extra(n, Notification.EXTRA_TITLE));
        assertEquals("출금 5,000원", extra(n, Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsSentAndKeptByTheServerAndTheSameTokenSendsNothing() throws Exception {
        login(startApp(), "hana", "hana1234");
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();

        service.onNewToken("token-2");
        // The server updates its data on its own thread, so the check is polled. The checked
        // exception is wrapped because BooleanSupplier cannot throw one.
        idleUntil(() -> {
            try {
                return "token-2".equals(serverToken("hana"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        List<Object> sent = new ArrayList<>();
        NetworkClient.requestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(request);
        });
        // With the incoming token already stored, nothing is queued and the server keeps the
        // earlier token. The listener was added after the first upload, so only later requests are
        // counted.
        PreferenceDelegator.getInstance(app()).put("APP_PUSH_TOKEN", "token-3");
        service.onNewToken("token-3");
        assertEquals(0, sent.size());
        assertEquals("token-2", serverToken("hana"));
    }
}

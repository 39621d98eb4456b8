package com.brilalin.banknote.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;


import bank.BankServer;

import com.brilalin.banknote.AppTestBase;
import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen as the more menu opens it, after a real login as hana. */
public class SettingsTest extends AppTestBase {

    /** Opened as the more menu opens it; returns once both load steps have arrived. */
    static SettingActivity open(MainActivity main) {
        SettingActivity s = launch(SettingActivity.class, new Intent(main, SettingActivity.class));
        // The test polls the screen's own field instead of idling a fixed time, so a slow answer
        // does not make the test flaky.
        idleUntil(() -> s.pushFlag != null);
        return s;
    }

    static void settle() {
        // This advances the main looper's clock by two seconds and runs every task due in that
        // time, including delayed UI updates that follow an answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Clicks and waits for the request the click sent to be answered (its loading dialog gone). */
    static void clickAndWait(SettingActivity s, View v) {
        v.performClick();
        // A hidden loading dialog is taken as the answer having arrived. settle then runs whatever
        // the answer posted to the screen.
        idleUntil(() -> !s.settingPresenter.progressDialog.isShowing());
        settle();
    }

    static String text(SettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void loadFillsTimesBoxesAndVersion() {
        SettingActivity s = open(startMain());
        settle();
        // The expected texts are 18:00 and 06:00 in the screen's 12-hour Korean form.
        assertEquals("오후 06:00", text(s, R.id.tv_start_time));
        assertEquals("오전 06:00", text(s, R.id.tv_next_day));
        assertTrue(s.pushCheckBox.isChecked());
        assertTrue(s.alarmCheckBox.isChecked());
        assertEquals(View.VISIBLE, s.selectTimeOutLayout.getVisibility());
        assertEquals("v1.0.0", text(s, R.id.tv_setting_version));

        s.findViewById(R.id.iv_title_back).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void refusedTimesStillFillPushBox() throws Exception {
        MainActivity main = startMain();
        // The port is kept so the restarted server listens where the app's URLs, taken from the
        // config call, still point.
        int port = server.getPort();
        server.stop();
        SettingActivity s = launch(SettingActivity.class, new Intent(main, SettingActivity.class));
        // The failed first request shows an AlertDialog, and its text carries the code T003.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(dialogText(R.id.tv_information_1).contains("[T003]"));

        server = new BankServer();
        server.start(port);
        // Confirming the dialog lets the load carry on against the restarted server. The push box
        // is filled, but the alarm box stays unticked because the times were never read.
        clickDialog(R.id.tv_long_confirm);
        idleUntil(() -> s.pushFlag != null);
        assertTrue(s.pushCheckBox.isChecked());
        assertFalse(s.alarmCheckBox.isChecked());
    }

    @Test
    public void pushSwitchIsKeptAndOffersSystemSettings() {
        MainActivity main = startMain();
        SettingActivity s = open(main);
        clickAndWait(s, s.pushCheckBox);
        // The box is seen unticked on a fresh screen, so the change was kept by the server and not
        // only on the widget.
        assertFalse(open(main).pushCheckBox.isChecked());

        // With app notifications turned off, ticking the push box must first offer the system
        // settings.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        s = open(main);
        clickAndWait(s, s.pushCheckBox);
        AlertDialog offer = null; // shown before the request's loading dialog
        // The last AlertDialog still showing is taken as the offer. getLatestDialog would give the
        // loading dialog that appears after it.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && d.isShowing()) offer = (AlertDialog) d;
        assertEquals(s.getString(R.string.push_setting_info1),
                ((TextView) offer.findViewById(R.id.tv_information_1)).getText().toString());
        offer.findViewById(R.id.btn_confirm).performClick();
        Intent sys = nextStarted(s);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, sys.getAction());
        assertEquals(s.getPackageName(), sys.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // The ticked state is kept even though the user was sent to the system settings.
        assertTrue(open(main).pushCheckBox.isChecked());
    }

    @Test
    public void quietHoursBoxAndTimeRowsAreKept() throws Exception {
        // hana keeps 22:30-07:15, so what the box sends (the 1800/0600 defaults) shows on the next load
        restartBank(data -> data.getJSONArray("users").getJSONObject(0).getJSONObject("settings")
                .put("NTFY_LMTN_STTK", "2230").put("NTFY_LMTN_FNTK", "0715"));
        MainActivity main = startMain();
        SettingActivity s = open(main);
        settle();
        // 22:30 shows as 10:30 PM, proving the changed data file was read.
        assertEquals("오후 10:30", text(s, R.id.tv_start_time));
        clickAndWait(s, s.alarmCheckBox);
        // Unticking the box hides the time rows at once, before any reopen.
        assertEquals(View.GONE, s.selectTimeOutLayout.getVisibility());
        SettingActivity again = open(main);
        settle();
        assertFalse(again.alarmCheckBox.isChecked());
        assertEquals(View.GONE, again.selectTimeOutLayout.getVisibility());
        assertEquals("오후 06:00", text(again, R.id.tv_start_time));
        assertEquals("오전 06:00", text(again, R.id.tv_next_day));

        // This clicks on the first screen instance, which still shows the rows as they were before
        // the untick.
        clickAndWait(s, s.alarmCheckBox);
        assertEquals(View.VISIBLE, s.selectTimeOutLayout.getVisibility());
        assertEquals("오후 06:00", text(s, R.id.tv_start_time));
        s.startTimeLayout.performClick();
        settle();
        // A click on the start row opens its picker, and the picker starts at the hour shown on
        // the row, 18.
        assertEquals(View.VISIBLE, s.startPickerLayout.getVisibility());
        assertEquals(18, (int) s.startTimePicker.getHour());
        s.startTimePicker.setHour(12);
        s.startTimePicker.setMinute(5);
        // The row's text follows the picker as soon as it is set, before anything is sent.
        assertEquals("오후 12:05", text(s, R.id.tv_start_time));
        // A second click on the row closes the picker and sends the times, so the test waits for
        // the answer.
        clickAndWait(s, s.startTimeLayout);
        assertEquals(View.GONE, s.startPickerLayout.getVisibility());
        // the end time shown (06:00, untouched) is the one kept, and noon stays noon
        again = open(main);
        settle();
        assertTrue(again.alarmCheckBox.isChecked());
        assertEquals("오후 12:05", text(again, R.id.tv_start_time));
        assertEquals("오전 06:00", text(again, R.id.tv_next_day));

        // after a time row was edited, the box still sends its own state
        clickAndWait(s, s.alarmCheckBox);
        assertFalse(open(main).alarmCheckBox.isChecked());
    }
}

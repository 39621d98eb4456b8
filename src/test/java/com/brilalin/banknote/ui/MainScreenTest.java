/*
 * Robolectric tests that log in against the test base's local bank server and check what
 * MainActivity shows and does: the selected company's summary, the first-run guide, switching
 * companies, refresh, leaving the app and server errors. Most tests set APP_IS_INIT, start the
 * screen and wait until the summary reply is stored under MAIN02_R001_RES. Where a later reply
 * matters, the test removes that key first, so the wait cannot be satisfied by the earlier reply.
 * ShadowDeviceUtils replaces the process kill and records which activity asked for it. restartBank
 * edits the server's data through the given lambda before a test runs.
 */
package com.brilalin.banknote.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.device.DeviceUtils;
import app.preference.AppPreferences;


import com.brilalin.banknote.AppTestBase;
import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.more.MoreActivity;
import com.brilalin.sws.pref.PreferenceDelegator;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** The main screen after a real login: summary, first-run guide, company switch, refresh, leaving, server errors. */
@Config(shadows = MainScreenTest.ShadowDeviceUtils.class, instrumentedPackages = "app.device")
public class MainScreenTest extends AppTestBase {

    /** Records the kill instead of ending the test's own process. */
    @Implements(DeviceUtils.class)
    public static class ShadowDeviceUtils {
        /**
         * Static, so it outlives each test; a test that checks it clears it first.
         */
        static Activity killedBy;

        @Implementation
        public static void killAppProcess(Activity activity) {
            killedBy = activity;
        }
    }

    /**
     * Casts to TextView, so an id of any other view type throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * A null latest dialog fails the instanceof check, so this stays false until an AlertDialog
     * exists; it is also false for dialogs of other classes.
     */
    static boolean alertShowing() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * Returns as soon as any summary reply is stored, so a caller that wants a newer reply removes
     * the key before triggering the request.
     */
    static void awaitSummary() {
        idleUntil(() -> AppPreferences.getInstance().contains("MAIN02_R001_RES"));
    }

    static MainActivity main() {
        // Marks the first-run guide as done, so the screen loads the summary at once instead of
        // waiting for the guide to be closed.
        PreferenceDelegator.getInstance(app()).put("APP_IS_INIT", "Y");
        MainActivity main = startMain();
        awaitSummary();
        return main;
    }

    /**
     * Passes when the shown time is at most two minutes after the moment minutesAgo minutes before
     * now, which allows for the minute the display truncates and for a slow run.
     */
    static void assertNearNow(String shown, int minutesAgo) {
        LocalDateTime at = LocalDateTime.parse(shown, DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm"));
        // Example: shown 10:00, now 10:36:20, minutesAgo 35 gives a target of 10:01:20; toMinutes
        // truncates the 1 minute 20 seconds to 1, so the check passes. A shown time later than the
        // target gives a negative offset and fails.
        long off = Duration.between(at, LocalDateTime.now().minusMinutes(minutesAgo)).toMinutes();
        assertTrue(shown, off >= 0 && off <= 2);
    }

    @Test
    public void summaryShowsTheSelectedCompanyAndKeepsTheAccountList() throws Exception {
        MainActivity main = main();

        // C001 in bank-data.json: the latest check 35 min ago, F0001..F0004 balances, this month's rows
        assertNearNow(text(main, R.id.tv_main_date), 35);
        assertEquals("총 4계좌", text(main, R.id.tv_main_total_acct));
        assertEquals("74,640,500", text(main, R.id.tv_main_total_amt));
        assertEquals("17", text(main, R.id.tv_dps_cnt));
        assertEquals("8,625,000", text(main, R.id.tv_dps_amt));
        assertEquals("33", text(main, R.id.tv_wdr_cnt));
        assertEquals("5,012,500", text(main, R.id.tv_wdr_amt));
        // With accounts and notices present for this user, both the refresh icon and the badge are
        // visible.
        assertTrue(shown(main, R.id.iv_main_refresh));
        assertTrue(shown(main, R.id.iv_badge));
        // Loading the summary also opens a dialog whose third line names the account whose
        // certificate has expired.
        assertEquals(main.getString(R.string.main_dialog_info_1), dialogText(R.id.tv_information_1));
        assertEquals("우리은행 1002-345-678901 (인증서 유효기간이 만료되었습니다.)", dialogText(R.id.tv_information_3));

        // The stored reply is a JSON array whose first object holds the total count and the
        // account records, with F0001 first.
        JSONObject list = ((JSONArray) AppPreferences.getInstance().getObject("MAIN02_R001_RES")).getJSONObject(0);
        assertEquals("4", list.getString("TOT_CNT"));
        assertEquals("F0001", list.getJSONArray("ACCT_REC").getJSONObject(0).getString("FNNC_UNQ_NO"));
    }

    @Test
    public void oneCompanyWithoutAccountsHasNoArrowNoRefreshNoBadge() throws Exception {
        // Leaves hana with notices off and C002 as the only, main, company, and removes the fifth
        // account, which the company-switch test shows is C002's only one.
        restartBank(data -> {
            JSONObject hana = data.getJSONArray("users").getJSONObject(0);
            hana.put("NTFY_YN", "N");
            hana.put("USE_INTT_REC", new JSONArray("[{\"USE_INTT_ID\":\"C002\",\"MAIN_YN\":\"Y\"}]"));
            data.getJSONArray("accounts").remove(4);
        });
        MainActivity main = main();

        assertEquals("한빛물류(주)", text(main, R.id.tv_center_title));
        // With a single company there is nothing to switch to, so the arrow stays hidden.
        assertFalse(shown(main, R.id.up_down_arr));
        assertEquals("C002", AppPreferences.getInstance().getString("USE_INTT_ID"));
        assertEquals("총 0계좌", text(main, R.id.tv_main_total_acct));
        assertEquals("0", text(main, R.id.tv_main_total_amt));
        assertFalse(shown(main, R.id.iv_main_refresh));
        assertFalse(shown(main, R.id.iv_badge));
        // The badge flag is stored as the string "false", not as a boolean.
        assertEquals("false", AppPreferences.getInstance().getString("SHOW_BADGE"));
        // With no accounts, the start dialog shows the no-accounts message and hides its account
        // line.
        assertEquals(main.getString(R.string.comm_dialog_no_registered_accounts), dialogText(R.id.tv_information_1));
        assertFalse(shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_information_3)));
    }

    @Test
    public void firstRunShowsTheGuideUntilClosedThenGoesStraightToTheSummary() {
        // APP_IS_INIT is not set here, so the first launch shows the guide and loads nothing
        // behind it.
        Intent intent = login(startApp(), "hana", "hana1234");
        MainActivity first = launch(MainActivity.class, intent);
        assertTrue(shown(first, R.id.ll_app_init));
        assertEquals("", text(first, R.id.tv_main_total_acct));

        // Closing the guide hides it and starts the summary load.
        first.findViewById(R.id.ll_app_init_close).performClick();
        assertFalse(shown(first, R.id.ll_app_init));
        awaitSummary();
        assertEquals("총 4계좌", text(first, R.id.tv_main_total_acct));

        // The relaunch with the same intent shows no guide, which proves that closing the guide
        // was remembered. Removing the reply first makes the wait below see the new launch's load.
        AppPreferences.getInstance().remove("MAIN02_R001_RES");
        MainActivity next = launch(MainActivity.class, intent);
        assertFalse(shown(next, R.id.ll_app_init));
        awaitSummary();
        assertEquals("총 4계좌", text(next, R.id.tv_main_total_acct));
    }

    @Test
    public void companySwitchFromTheSlidingListLoadsThatCompany() {
        MainActivity main = main();
        assertEquals("(주)한빛상사", text(main, R.id.tv_center_title));
        assertTrue(shown(main, R.id.up_down_arr));
        assertFalse(shown(main, R.id.slide_layer));

        ((CheckBox) main.findViewById(R.id.up_down_arr)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, R.id.slide_layer));
        View first = main.companyView.listView.getChildAt(0);
        View second = main.companyView.listView.getChildAt(1);
        // The row of the current company is checked and shown in bold.
        assertTrue(((CheckBox) first.findViewById(R.id.cb_company)).isChecked());
        assertEquals(Typeface.BOLD, ((TextView) first.findViewById(R.id.tv_company_name)).getTypeface().getStyle());
        assertEquals("한빛물류(주)", ((TextView) second.findViewById(R.id.tv_company_name)).getText().toString());
        assertFalse(((CheckBox) second.findViewById(R.id.cb_company)).isChecked());

        // Cleared so that awaitSummary waits for the reply of the company being switched to.
        AppPreferences.getInstance().remove("MAIN02_R001_RES");
        // Picking a row switches USE_INTT_ID, closes the list, unchecks the arrow and reloads the
        // summary.
        second.performClick();
        assertEquals("한빛물류(주)", text(main, R.id.tv_center_title));
        assertEquals("C002", AppPreferences.getInstance().getString("USE_INTT_ID"));
        assertFalse(shown(main, R.id.slide_layer));
        assertFalse(((CheckBox) main.findViewById(R.id.up_down_arr)).isChecked());
        awaitSummary();
        // C002 has one account, with a balance of 4,560,000.
        assertEquals("총 1계좌", text(main, R.id.tv_main_total_acct));
        assertEquals("4,560,000", text(main, R.id.tv_main_total_amt));
    }

    @Test
    public void refreshAsksThenSendsAndReReadsTheSummaryASecondLater() {
        MainActivity main = main();
        main.findViewById(R.id.iv_main_refresh).performClick();
        // The refresh icon asks for confirmation first; cancelling sends nothing, so no progress
        // dialog appears.
        assertEquals(main.getString(R.string.main_dialog_refresh_init_01), dialogText(R.id.tv_information_1));
        clickDialog(R.id.btn_cancel);
        assertFalse(main.mainPresenter.progressDialog.isShowing());

        main.findViewById(R.id.iv_main_refresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming shows the progress dialog with the refresh text while the refresh request
        // runs.
        assertTrue(main.mainPresenter.progressDialog.isShowing());
        assertEquals(main.getString(R.string.main_dialog_refresh_progress),
                ((TextView) main.mainPresenter.progressDialog.findViewById(R.id.tv_loading_text)).getText().toString());
        idleUntil(() -> !main.mainPresenter.progressDialog.isShowing());
        // Right after the refresh reply, the date still shows the previous check time.
        assertNearNow(text(main, R.id.tv_main_date), 35);

        // The summary is read again one second later. Clearing the stored reply lets the wait see
        // that read, which shows a check time of now.
        AppPreferences.getInstance().remove("MAIN02_R001_RES");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitSummary();
        assertNearNow(text(main, R.id.tv_main_date), 0);
    }

    @Test
    public void backAsksToExitAndOtherScreensHandTheExitToMain() {
        // Cleared because the field is static and an earlier test may have set it.
        ShadowDeviceUtils.killedBy = null;
        PreferenceDelegator.getInstance(app()).put("APP_IS_INIT", "Y");
        // The controller is kept so the hand-off intent can later be delivered to this same
        // activity with newIntent.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, login(startApp(), "hana", "hana1234")).setup();
        MainActivity main = controller.get();
        awaitSummary();

        // Back shows the exit question; cancelling keeps the activity and requests no kill.
        main.onBackPressed();
        assertEquals(main.getString(R.string.app_finish), dialogText(R.id.tv_information_2));
        clickDialog(R.id.btn_cancel);
        assertFalse(main.isFinishing());
        assertNull(ShadowDeviceUtils.killedBy);

        main.findViewById(R.id.iv_title_right_menu).performClick();
        MoreActivity more = launch(MoreActivity.class, nextStarted(main));
        // Leaving from the More screen requests no kill. It finishes More and starts MainActivity
        // with IS_FINISH_APP and exactly CLEAR_TOP and SINGLE_TOP, so the existing main screen
        // receives the intent.
        more.exitToMain();
        Intent handOff = nextStarted(more);
        assertTrue(more.isFinishing());
        assertEquals(MainActivity.class.getName(), handOff.getComponent().getClassName());
        assertTrue(handOff.getBooleanExtra("IS_FINISH_APP", false));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, handOff.getFlags());
        assertNull(ShadowDeviceUtils.killedBy);

        // On that intent the main screen asks for the kill with itself and finishes. It also drops
        // the login data and the summary but keeps the selected company.
        controller.newIntent(handOff);
        assertSame(main, ShadowDeviceUtils.killedBy);
        assertTrue(main.isFinishing());
        for (String key : new String[] {"LOGIN_RES_INFO_DATA", "USER_ID", "MAIN02_R001_RES"}) {
            assertFalse(key, AppPreferences.getInstance().contains(key));
        }
        assertTrue(AppPreferences.getInstance().contains("USE_INTT_ID"));

        // The login screen's own back question, once confirmed, requests the kill with the login
        // activity and removes the stored user ID.
        LoginActivity login = startApp();
        AppPreferences.getInstance().put("USER_ID", "hana");
        login.onBackPressed();
        clickDialog(R.id.btn_confirm);
        assertSame(login, ShadowDeviceUtils.killedBy);
        assertFalse(AppPreferences.getInstance().contains("USER_ID"));
    }

    @Test
    public void refusedOrUnreachableSummaryShowsTheErrorThenReturnsToLogin() throws Exception {
        PreferenceDelegator.getInstance(app()).put("APP_IS_INIT", "Y");
        Intent intent = login(startApp(), "hana", "hana1234");
        // Login has already succeeded. Removing hana from the data afterwards makes the summary
        // request fail with reply code 8001.
        restartBank(data -> data.getJSONArray("users").remove(0));
        MainActivity main = launch(MainActivity.class, intent);
        idleUntil(MainScreenTest::alertShowing);
        assertEquals("응답코드[8001]\n사용자 정보가 없습니다. 다시 로그인해 주세요.(8001)", dialogText(R.id.tv_information_1));
        // Confirming the error starts LoginActivity and finishes the main screen.
        clickDialog(R.id.tv_long_confirm);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        // With the server down, the message starts with the network-error text followed by reply
        // code T003.
        server.stop();
        MainActivity again = launch(MainActivity.class, intent);
        idleUntil(MainScreenTest::alertShowing);
        assertTrue(dialogText(R.id.tv_information_1).startsWith(
                again.getString(R.string.err_network_server_msg) + "응답코드[T003]\n"));
        clickDialog(R.id.tv_long_confirm);
        assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }
}

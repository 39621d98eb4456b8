/*
 * Tests the intro's startup against config served by BankServer: the values it stores, and which
 * dialog it shows for version, availability, notice and network outcomes. Each case edits the
 * config through restartBank, which keeps the port. It then builds a fresh IntroActivity with the
 * permission already granted and waits for its first dialog. Dialog buttons are pressed, and the
 * test checks whether LoginActivity or a store intent starts or the intro finishes.
 */
package com.brilalin.banknote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.preference.AppPreferences;


import com.brilalin.banknote.ui.LoginActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class IntroTest extends AppTestBase {

    /** Restarts the server on a copy of the data whose config has the given key/value pairs. */
    void serveConfig(String... pairs) throws Exception {
        restartBank(data -> {
            // Arguments are read two at a time as key then value, so ("c_program_ver", "1.0.1",
            // "c_appstore_url", X) sets two keys. Every value is stored as a string, "false"
            // included.
            for (int i = 0; i < pairs.length; i += 2) data.getJSONObject("config").put(pairs[i], pairs[i + 1]);
        });
    }

    /** The intro with the permission already granted, once it shows a dialog. */
    static IntroActivity introUntilDialog() {
        // With the permission granted before the build, no request is made and the intro goes
        // straight to fetching config.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return intro;
    }

    static boolean showing(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // isShown also requires every ancestor to be visible, so a button inside a hidden
        // container counts as not showing.
        return dialog.isShowing() && dialog.findViewById(id).isShown();
    }

    @Test
    public void allowingThePermissionFetchesAndStoresConfigThenOpensLogin() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(intro).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, ask.requestedPermissions[0]);
        shadowOf(intro).getNextStartedActivity(); // the system's prompt; the user allows:
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        intro.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        // Waits for the config reply. The intro opens login and finishes itself.
        Intent next = nextStarted(intro);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        AppPreferences prefs = AppPreferences.getInstance();
        // The served addresses carry the server's own port, so the expected values are built from
        // it.
        String base = "http://localhost:" + server.getPort();
        assertEquals(base + "/tran", prefs.getString("SITE_URL"));
        assertEquals(base + "/portal", prefs.getString("PORTAL_URL"));
        assertEquals(base + "/find-id", prefs.getString("FORGET_ID"));
        assertEquals(base + "/find-pw", prefs.getString("FORGET_PW"));
        assertEquals("1.0.0", prefs.getString("APP_VERSION"));
        assertEquals("1.0.0", prefs.getString("APP_MIN_VERSION"));
        assertEquals("30", prefs.getString("SESSION_TIME_OUT"));
        assertEquals("market://details?id=com.brilalin.banknote", prefs.getString("APPSTORE_URL"));
    }

    @Test
    public void newerVersionAsksToUpdateCancelGoesToLoginConfirmOpensStore() throws Exception {
        // A program version of 1.0.1, above the app's 1.0.0, brings an optional update dialog
        // offering both cancel and confirm.
        serveConfig("c_program_ver", "1.0.1", "c_appstore_url", "market://details?id=test.store");
        IntroActivity intro = introUntilDialog();
        assertEquals(app().getString(R.string.popup_update_title), dialogText(R.id.tv_information_1));
        assertEquals("새 버전이 나왔습니다. 업데이트 후 이용해 주세요.", dialogText(R.id.tv_information_2));
        // Cancelling skips the update and continues to login.
        clickDialog(R.id.btn_cancel);
        assertEquals(LoginActivity.class.getName(), nextStarted(intro).getComponent().getClassName());

        // A second intro is built on the same config; the latest dialog is now the new intro's.
        intro = introUntilDialog();
        clickDialog(R.id.btn_confirm);
        Intent store = nextStarted(intro);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=test.store", store.getDataString());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void minimumVersionAboveTheAppForcesTheUpdateAnUnreadableOneFinishes() throws Exception {
        // Compared segment by segment: a minimum of 0.9.10 is below the app's 1.0.0, so the update is optional.
        serveConfig("c_program_ver", "1.0.1", "c_minimum_ver", "0.9.10");
        introUntilDialog();
        assertTrue(showing(R.id.btn_cancel));

        // A minimum of 1.1.0 is above 1.0.0, so the update is forced: cancel is hidden and only
        // the long confirm button remains.
        serveConfig("c_program_ver", "1.2.0", "c_minimum_ver", "1.1.0", "c_appstore_url", "");
        IntroActivity intro = introUntilDialog();
        assertFalse(showing(R.id.btn_cancel));
        assertTrue(showing(R.id.tv_long_confirm));
        clickDialog(R.id.tv_long_confirm);
        Intent store = nextStarted(intro);
        // No store address configured: the app's own store page.
        assertEquals("market://details?id=com.brilalin.banknote", store.getDataString());
        assertTrue(intro.isFinishing());

        // An empty program version cannot be compared, so the intro shows the default network
        // error and finishes on confirm.
        serveConfig("c_program_ver", "");
        intro = introUntilDialog();
        assertEquals(app().getString(R.string.err_network_default_msg), dialogText(R.id.tv_information_1));
        clickDialog(R.id.tv_long_confirm);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void unavailableServiceShowsFinishDialogWithTheNotice() throws Exception {
        // With the service unavailable, the config's notice text is shown as given. SITE_URL stays
        // empty, so none of the addresses were stored.
        serveConfig("c_available_service", "false", "c_act", "점검 중입니다 (테스트)");
        IntroActivity intro = introUntilDialog();
        assertEquals("점검 중입니다 (테스트)", dialogText(R.id.tv_information_1));
        assertEquals("", AppPreferences.getInstance().getString("SITE_URL"));
        clickDialog(R.id.tv_long_confirm);
        assertTrue(intro.isFinishing());
        // The finish dialog closes the intro without opening login.
        assertNull(shadowOf(intro).getNextStartedActivity());

        // An empty notice falls back to the bundled text; "N" is not "true".
        serveConfig("c_available_service", "N", "c_act", "");
        // "N" counts as unavailable, and an empty notice falls back to the bundled text.
        introUntilDialog();
        assertEquals(app().getString(R.string.available_act), dialogText(R.id.tv_information_1));
    }

    @Test
    public void noticeIsShownFirstThenTheVersionCheck() throws Exception {
        // With c_act_yn set, the notice comes first; nothing starts until its button is pressed.
        serveConfig("c_act_yn", "true", "c_act", "공지 (테스트)");
        IntroActivity intro = introUntilDialog();
        assertEquals("공지 (테스트)", dialogText(R.id.tv_information_1));
        assertNull(shadowOf(intro).peekNextStartedActivity());
        clickDialog(R.id.tv_long_confirm);
        assertEquals(LoginActivity.class.getName(), nextStarted(intro).getComponent().getClassName());

        // With c_act_close the notice's button closes the app instead.
        serveConfig("c_act_yn", "TRUE", "c_act_close", "true");
        // "TRUE" in capitals is accepted too, so the flag is compared ignoring case.
        intro = introUntilDialog();
        clickDialog(R.id.tv_long_confirm);
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheNetworkErrorThenFinishes() {
        // Stopping the server first makes the config request fail. The message is expected to
        // carry the T003 response code.
        server.stop();
        IntroActivity intro = introUntilDialog();
        assertTrue(dialogText(R.id.tv_information_1).contains("응답코드[T003]"));
        clickDialog(R.id.tv_long_confirm);
        // onError hands the same text on to the finish dialog.
        assertTrue(dialogText(R.id.tv_information_1).contains("응답코드[T003]"));
        // The second confirm closes the finish dialog, which ends the intro.
        clickDialog(R.id.tv_long_confirm);
        assertTrue(intro.isFinishing());
    }
}

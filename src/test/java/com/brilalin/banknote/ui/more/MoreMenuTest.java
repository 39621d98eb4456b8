/*
 * This test drives the app from a real login to logout through the more menu. It ticks auto-login,
 * logs in as hana and shows the main screen, then opens the more menu from the title bar. It
 * checks that back closes the menu, that settings starts SettingActivity, and that logout hands
 * MainActivity an IS_LOGOUT intent, which it answers by starting a login screen on a cleared task.
 * It ends by checking that the stored login data is gone and that a fresh login screen neither
 * fills in the fields nor logs itself in.
 */
package com.brilalin.banknote.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brilalin.banknote.AppTestBase;
import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.LoginActivity;
import com.brilalin.banknote.ui.MainActivity;
import com.brilalin.sws.pref.PreferenceDelegator;

import app.preference.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The more menu as the main screen's title bar opens it, after a real login with auto-login ticked. */
public class MoreMenuTest extends AppTestBase {

    @Test
    public void menuOpensSettingsClosesOnBackAndLogsOut() {
        LoginActivity first = startApp();
        // The box is ticked before logging in, so the login is made with auto-login on. The next
        // assertion checks that the id was kept under APP_LOGIN_ID, and the end of the test checks
        // that logout undoes it.
        first.findViewById(R.id.ll_check_login).performClick();
        Intent mainIntent = login(first, "hana", "hana1234");
        assertEquals("hana", PreferenceDelegator.getInstance(app()).getString("APP_LOGIN_ID"));
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        MainActivity main = mainCtl.get();
        // The notice is closed first so the title bar's menu button can be clicked on the main
        // screen.
        main.findViewById(R.id.ll_app_init_close).performClick(); // the first-run notice
        // The test waits until MAIN02_R001_RES has been stored, so the later check that logout
        // removes it tests something that was really there.
        idleUntil(() -> AppPreferences.getInstance().contains("MAIN02_R001_RES"));
        main.findViewById(R.id.iv_title_right_menu).performClick();
        Intent moreIntent = nextStarted(main);
        assertEquals(MoreActivity.class.getName(), moreIntent.getComponent().getClassName());

        // The menu is launched from the captured intent rather than the real task. Back finishes
        // this instance, so the test launches a second one for the settings and logout clicks.
        MoreActivity more = launch(MoreActivity.class, moreIntent);
        more.findViewById(R.id.iv_title_back).performClick();
        assertTrue(more.isFinishing());

        more = launch(MoreActivity.class, moreIntent);
        more.findViewById(R.id.ll_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(more).getComponent().getClassName());

        more.findViewById(R.id.ll_logout).performClick();
        Intent back = nextStarted(more);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("IS_LOGOUT", false));
        // This is an exact match, so any extra flag on the logout intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        assertTrue(more.isFinishing());

        // The logout intent goes to the existing MainActivity instance, as CLEAR_TOP with
        // SINGLE_TOP would route it, rather than to a new instance.
        mainCtl.newIntent(back);
        Intent login = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Only CLEAR_TASK is required here; other flags on the login intent are allowed.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());

        // The login has ended: nothing in memory, and the login screen does not log back in.
        assertNull(AppPreferences.getInstance().getObject("LOGIN_RES_INFO_DATA"));
        // After logout, USER_ID reads as an empty string rather than the old id.
        assertEquals("", AppPreferences.getInstance().getString("USER_ID"));
        assertNull(AppPreferences.getInstance().getObject("MAIN02_R001_RES"));
        // The login screen is opened from the intent MainActivity started, as the user would land
        // on it after logout.
        LoginActivity again = launch(LoginActivity.class, login);
        assertEquals("", ((EditText) again.findViewById(R.id.et_login_id)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.et_login_pw)).getText().toString());
        assertFalse(((CheckBox) again.findViewById(R.id.iv_check_login)).isChecked());
        // The looper is idled for one second of wall-clock time to give any automatic login the
        // chance to start an activity. The next line then expects none to have started.
        long until = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(again).getNextStartedActivity());
        // This is checked again after the wait, so an auto-login that stored the id without
        // starting a screen would still fail.
        assertEquals("", AppPreferences.getInstance().getString("USER_ID"));
    }
}

package com.brilalin.banknote.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brilalin.banknote.AppTestBase;
import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.LoginActivity;
import com.brilalin.banknote.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The more menu as the main screen's title bar opens it, after a real login. */
public class MoreMenuTest extends AppTestBase {

    @Test
    public void menuOpensSettingsClosesOnBackAndLogsOut() {
        Intent mainIntent = login(startApp(), "hana", "hana1234");
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        MainActivity main = mainCtl.get();
        main.findViewById(R.id.ll_app_init_close).performClick(); // the first-run notice
        main.findViewById(R.id.iv_title_right_menu).performClick();
        Intent moreIntent = nextStarted(main);
        assertEquals(MoreActivity.class.getName(), moreIntent.getComponent().getClassName());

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
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        assertTrue(more.isFinishing());

        mainCtl.newIntent(back);
        Intent login = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
    }
}

/*
 * Checks that logging in keeps Korean as the app's language. It also checks that the language
 * still applies when a new BankNoteApplication is attached to an English configuration, and on the
 * SettingActivity opened from MoreActivity.
 */
package com.brilalin.banknote;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Configuration;

import app.core.bank.ui.dialog.locale.LocaleHelper;

import com.brilalin.banknote.ui.more.MoreActivity;
import com.brilalin.banknote.ui.more.SettingActivity;

import java.util.Locale;

import org.junit.Test;

public class LanguageTest extends AppTestBase {

    static String language(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void mainScreenKeepsKoreanForTheNextStartOfTheAppAndTheSettings() {
        startMain();
        assertEquals("ko", LocaleHelper.getLanguage(app()));

        // the next start: the device is in English, the kept language wins
        Locale.setDefault(Locale.ENGLISH);
        // Both the default locale and the resources' configuration are switched to English, so a
        // Korean result can only come from the kept setting.
        Configuration english = new Configuration(app().getResources().getConfiguration());
        english.setLocale(Locale.ENGLISH);
        app().getResources().updateConfiguration(english, app().getResources().getDisplayMetrics());
        BankNoteApplication next = new BankNoteApplication();
        // attachBaseContext is called directly so the application wraps its base context the way
        // it does at a real start.
        next.attachBaseContext(app().createConfigurationContext(english));
        assertEquals("ko", language(next));
        assertEquals("ko", LocaleHelper.getLanguage(next));

        // MoreActivity needs no intent data here. Clicking the settings row starts
        // SettingActivity, which is then built from that intent.
        MoreActivity more = launch(MoreActivity.class, null);
        more.findViewById(R.id.ll_setting).performClick();
        SettingActivity setting = launch(SettingActivity.class, nextStarted(more));
        assertEquals("ko", language(setting));
    }
}

/*
 * Wraps the base context through LocaleHelper so resources follow the app's chosen locale, and
 * after each configuration change reapplies the device's current default language through the same
 * helper.
 */
package com.brilalin.banknote;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import app.core.bank.ui.dialog.locale.LocaleHelper;

import java.util.Locale;

public class BankNoteApplication extends Application {

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleHelper.wrapContext(base));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleHelper.setLocale(this, Locale.getDefault().getLanguage());
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
}

/*
 * Keeps string settings in the "banknote_pref" SharedPreferences file through one shared instance,
 * which getInstance rebuilds when it is asked from a different application context; a missing
 * value reads as "".
 */
package com.brilalin.sws.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 기기에 남는 설정값 저장소 (SharedPreferences). 앱을 다시 시작해도 값이 유지됨.
 */
public class PreferenceDelegator {

    public static final String PREF_NAME = "banknote_pref";

    public static PreferenceDelegator instance;

    public Context context;
    public SharedPreferences preferences;

    private PreferenceDelegator(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * application context 단위로 하나의 인스턴스를 사용
     */
    public static synchronized PreferenceDelegator getInstance(Context context) {
        // An Activity passed in is swapped for its application context, so every screen shares one
        // instance.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new PreferenceDelegator(appContext);
        }
        return instance;
    }

    /**
     * 저장된 문자열. 값이 없으면 ""
     */
    public String getString(String key) {
        String value = preferences.getString(key, "");
        return value == null ? "" : value;
    }

    public void put(String key, String value) {
        // commit writes synchronously, so a value put just before an activity finishes, as in
        // logout, is already stored.
        preferences.edit().putString(key, value).commit();
    }
}

package app.core.bank.ui.dialog.locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 앱 언어 설정. setLocale 로 정한 언어는 SharedPreferences 에 남아 다음 실행 시 wrapContext 가 적용함.
 */
public class LocaleHelper {

    public static final String PREF_NAME = "locale_helper";
    public static final String KEY_LANGUAGE = "SELECTED_LANGUAGE";

    /**
     * 저장된 언어가 있으면 그 언어로 설정된 context 를, 없으면 받은 context 를 그대로 돌려줌
     */
    public static Context wrapContext(Context context) {
        // An empty default means no language was ever chosen, so the context passes through
        // unchanged.
        String language = getPreferences(context).getString(KEY_LANGUAGE, "");
        if (language == null || language.isEmpty()) {
            return context;
        }

        Locale locale = new Locale(language);
        // This changes the process-wide default locale, so getLanguage's fallback and
        // locale-sensitive formatting follow it too.
        Locale.setDefault(locale);

        // A copy, so the context's own configuration object is left untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /**
     * 언어를 저장하고(다음 실행 시에도 유지) 현재 context 의 리소스에 바로 적용
     */
    public static void setLocale(Context context, String language) {
        // commit writes synchronously, so the choice is stored before this method returns.
        getPreferences(context).edit().putString(KEY_LANGUAGE, language).commit();

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        // Changes the resources of this context in place; views already inflated keep their old
        // text until they are recreated.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * 저장된 언어 코드 (예: "ko"). 저장된 값이 없으면 현재 기본 언어
     */
    public static String getLanguage(Context context) {
        String language = getPreferences(context).getString(KEY_LANGUAGE, "");
        if (language == null || language.isEmpty()) {
            return Locale.getDefault().getLanguage();
        }
        return language;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}

package com.brilalin.banknote.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.BaseActivity;
import com.brilalin.banknote.ui.MainActivity;
import com.brilalin.banknote.ui.comm.CommTitleBar;
import com.brilalin.sws.pref.PreferenceDelegator;

import app.preference.AppPreferences;

/**
 * More menu, opened from the title bar's menu icon: settings and logout. The title bar's back icon
 * is handled by BaseActivity.onClick.
 */
public class MoreActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        CommTitleBar titleBar = findViewById(R.id.title_bar);
        // Title bar clicks come to onClick here, which passes them to BaseActivity first.
        titleBar.setOnClickListener(this);

        findViewById(R.id.ll_setting).setOnClickListener(this);
        findViewById(R.id.ll_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Called first so BaseActivity can handle the back icon. Ids not listed below fall through
        // to default and do nothing more.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ll_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.ll_logout:
                // end the login: the in-memory one, and the kept auto-login the login screen reads
                AppPreferences.getInstance().remove("LOGIN_RES_INFO_DATA");
                AppPreferences.getInstance().remove("USER_ID");
                AppPreferences.getInstance().remove("MAIN02_R001_RES");
                // Overwritten with "" rather than removed; getString returns "" for a missing key
                // too, so both read as no saved login.
                PreferenceDelegator.getInstance(this).put("APP_LOGIN_ID", "");
                PreferenceDelegator.getInstance(this).put("APP_LOGIN_PWD", "");

                // MainActivity.onNewIntent sees IS_LOGOUT and opens the login screen on a new task
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("IS_LOGOUT", true);
                // CLEAR_TOP with SINGLE_TOP reuses the existing MainActivity, so the intent
                // reaches onNewIntent instead of creating a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Closes this screen, since CLEAR_TOP only clears activities above MainActivity.
                finish();
                break;
            default:
                break;
        }
    }
}

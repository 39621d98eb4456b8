/*
 * Shows and saves a user's notification settings: a push-alert toggle and a quiet-hours window
 * with a start and an end time. On creation it reads the user and organisation ids from
 * preferences and requests the quiet-hours settings ("bank_0003_r03"). That reply stores the flags
 * and times, then requests the push setting ("mob_set_r001"), whose reply ticks both checkboxes.
 * Clicks on the boxes and time rows send changes back through the same TransactionApi, which
 * reports replies to onSuccess by request code. Each time is held twice: in a Calendar, which
 * drives the labels and pickers, and in an "HHmm" string, which saveSettings sends.
 */
package com.brilalin.banknote.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.app.NotificationManagerCompat;

import app.transaction.TransactionApi;
import app.transaction.ApiCallback;
import app.transaction.ActionListener;
import app.bank.dto.AlertSettingRequest;
import app.bank.dto.AlstYnResponse;
import app.bank.dto.NotifyLimitRequest;
import app.bank.dto.NotifyLimitResponse;
import app.bank.dto.SessionRequest;
import app.bank.dto.UserInfoResponse;
import app.bank.dto.AlstYnRequest;
import app.config.AppConstants;
import app.device.DeviceUtils;
import app.preference.AppPreferences;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.ExpandCollapseAnimator;
import app.core.bank.ui.dialog.locale.LocaleHelper;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.BaseActivity;
import com.brilalin.banknote.ui.comm.CommTitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;

public class SettingActivity extends BaseActivity implements ApiCallback, ActionListener {
    /**
     * Server flags are compared against these with equals, so only an exact "Y" counts as enabled.
     */
    public static String pushEnabledValue = "Y";
    public static String alarmEnabledValue = "Y";

    public CheckBox pushCheckBox;      // iv_check_push
    public CheckBox alarmCheckBox;     // iv_check_alarm_time_set

    public LinearLayout endTimeLayout;     // ll_end_time
    public LinearLayout startTimeLayout;   // ll_start_time
    public LinearLayout selectTimeOutLayout;   // ll_select_time_out

    public LinearLayout startPickerLayout;     // timePickerLayout
    public LinearLayout endPickerLayout;       // timePicker1Layout
    public TextView startTimeText;             // tv_start_time
    public TextView nextDayText;               // tv_next_day
    public TimePicker startTimePicker;         // timePicker
    public TimePicker endTimePicker;           // timePicker1

    public TransactionApi settingPresenter;
    /**
     * Static, so the ids outlive this instance; onCreate fills them before any request builder
     * reads them.
     */
    public static String userId;
    public static String useInttId;

    /**
     * Flags hold "Y"/"N" and times hold "HHmm" strings; the first server reply fills them, and
     * later clicks and picker changes overwrite them.
     */
    public String alarmFlag;
    public String pushFlag;
    public String mobUseFlag;
    public String startTimeValue;
    public String endTimeValue;

    /**
     * Only hour and minute are used; both start at the current time until applyTime or a picker
     * sets them.
     */
    public Calendar startTimeCalendar;
    public Calendar endTimeCalendar;

    private final String TAG =getClass().getSimpleName();

    // Set once the user opens a time picker; saveSettings then sends the stored values
    public boolean timeEditing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        pushCheckBox = findViewById(R.id.iv_check_push);
        alarmCheckBox = findViewById(R.id.iv_check_alarm_time_set);

        endTimeLayout = findViewById(R.id.ll_end_time);
        startTimeLayout = findViewById(R.id.ll_start_time);
        selectTimeOutLayout = findViewById(R.id.ll_select_time_out);

        startPickerLayout = findViewById(R.id.timePickerLayout);
        endPickerLayout = findViewById(R.id.timePicker1Layout);
        startTimeText = findViewById(R.id.tv_start_time);
        nextDayText = findViewById(R.id.tv_next_day);
        startTimePicker = findViewById(R.id.timePicker);            // start time picker
        endTimePicker = findViewById(R.id.timePicker1);             // end time picker

        // The activity is both the callback and the action listener, so replies come back to
        // onSuccess, onError and onAction.
        settingPresenter = new TransactionApi(this, this);

        startTimeCalendar = Calendar.getInstance();
        endTimeCalendar = Calendar.getInstance();

        // These reads must precede requestSettingInfo, which puts both ids into its request.
        userId = AppPreferences.getInstance().getString("USER_ID");
        useInttId = AppPreferences.getInstance().getString("USE_INTT_ID");

        requestSettingInfo();
        setupListeners();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the context applies the app's chosen locale, so the string resources read here,
        // such as the morning and afternoon labels, follow it.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    public final void setupListeners() {
        CommTitleBar title = findViewById(R.id.title_bar);
        title.setOnClickListener(SettingActivity.this);

        // The try block at the end of this method writes the same view again, so its "v" + trimmed
        // version is the text that stays.
        showAppVersion();

        // push notification setting
        pushCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AlertSettingRequest inDTO = new AlertSettingRequest();
                    inDTO.setUserId(userId);
                    inDTO.setUseInttId(useInttId);

                    // The value sent is the box's state after the click.
                    String newFlag = "N";
                    // By the time onClick runs, the box already shows its new state, so isChecked
                    // gives the value to send.
                    if(pushCheckBox.isChecked()){
                        newFlag = "Y";
                        // When the app's system notifications are off, a dialog offers to open the
                        // system settings; the dialog does not stop the request below, so "Y" is
                        // sent either way.
                        if (!NotificationManagerCompat.from(getBaseContext()).areNotificationsEnabled()) {
                            CommonDialogs.showTwoLineChoiceDialog(SettingActivity.this,

                                    getBaseContext().getString(R.string.push_setting_info1),
                                    getBaseContext().getString(R.string.push_setting_info2),
                                    getBaseContext().getString(R.string.comm_dialog_btn_cancel),
                                    getBaseContext().getString(R.string.comm_dialog_btn_confirm),
                                    new CommonDialogs.ButtonCallback() {
                                @Override public void onButtonClick(CommonDialogs.ButtonType type) {
                                    if (type == CommonDialogs.ButtonType.RIGHT_BTN) {
                                        Intent intent = new Intent();

                                        // "app_package" and "app_uid" serve the notification
                                        // settings screen on older Android releases, and
                                        // EXTRA_APP_PACKAGE serves newer ones.
                                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                        intent.putExtra("app_package", getPackageName());
                                        intent.putExtra("app_uid", getApplicationInfo().uid);
                                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                        startActivity(intent);
                                    }
                                }
                            },true);
                        }
                    }
                    else {
                        newFlag = "N";
                    }
                    inDTO.setAlstYn(newFlag);

                    // onSuccess has no case for this code, so nothing on screen changes when the
                    // reply arrives.
                    settingPresenter.request("mob_set_c001", inDTO.getRequestData(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        alarmCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box sends the fixed "1800"/"0600" plus its new state, and keeps them for
                // the time rows' later saves.
                alarmFlag = mobUseFlag = alarmCheckBox.isChecked() ? "Y" : "N";
                startTimeValue = "1800";
                endTimeValue = "0600";
                saveSettings();

                // Checking the box resets the calendars and labels to the same 18:00 and 06:00
                // just sent, so the screen matches the server.
                if (alarmCheckBox.isChecked()) {
                    ExpandCollapseAnimator.expand(selectTimeOutLayout, 300);

                    applyTime(SettingActivity.this.startTimeCalendar, "1800");
                    applyTime(SettingActivity.this.endTimeCalendar, "0600");

                    startTimeText.setText(formatTimeLabel(SettingActivity.this.startTimeCalendar));
                    nextDayText.setText(formatTimeLabel(SettingActivity.this.endTimeCalendar));

                }
                else{
                    // Unchecking only hides the rows; the stored times and calendars keep their
                    // values.
                    ExpandCollapseAnimator.collapse(selectTimeOutLayout, 300);
                }
            }
        });


        // start time click: toggles the start picker
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After this flag is set, every later saveSettings sends the stored flags and
                // times; a quiet-hours box click stores its own state and the defaults first.
                timeEditing = true;
                // When the picker is open, this click closes it; removing the listener first means
                // later picker changes are not recorded, and the save then sends the stored
                // values.
                if (startPickerLayout.getVisibility() == View.VISIBLE) {
                    startTimePicker.setOnTimeChangedListener(null);
                    ExpandCollapseAnimator.collapse(startPickerLayout, 300);
                    saveSettings();
                } else {
                    // Opening one picker closes the other, so at most one is shown after the
                    // animations.
                    ExpandCollapseAnimator.expand(startPickerLayout, 300);
                    ExpandCollapseAnimator.collapse(endPickerLayout, 300);

                    // Loads the picker from the start calendar and binds it to the start label, so
                    // each change updates both the calendar and startTimeValue.
                    initTimePicker(
                            startTimePicker,
                            startTimeText,
                            SettingActivity.this.startTimeCalendar
                    );
                }
            }
        });

        // end time click: toggles the end picker
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeEditing = true;
                if (endPickerLayout.getVisibility() == View.VISIBLE) {
                    endTimePicker.setOnTimeChangedListener(null);
                    ExpandCollapseAnimator.collapse(endPickerLayout, 300);
                    saveSettings();
                } else {
                    ExpandCollapseAnimator.expand(endPickerLayout, 300);
                    ExpandCollapseAnimator.collapse(startPickerLayout, 300);

                    initTimePicker(
                            endTimePicker,
                            nextDayText,
                            SettingActivity.this.endTimeCalendar
                    );
                }
            }
        });

        try {
            String appVer = DeviceUtils.getAppVersion(this, getPackageName());
            appVer = appVer.trim();
            TextView versionValue = findViewById(R.id.tv_setting_version);
            versionValue.setText("v" + appVer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initTimePicker(TimePicker picker, final TextView targetText, final Calendar calendar) {
        String currentLanguage = LocaleHelper.getLanguage(this);
        // The English locale gets right-to-left layout and every other language left-to-right.
        picker.setLayoutDirection(currentLanguage.equals("en") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // A 12-hour picker; the morning or afternoon label comes from formatTimeLabel, not the
        // picker.
        picker.setIs24HourView(false);

        // start from the currently stored time
        picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                try{
                    // Updating the calendar keeps the label and the next opening of the picker in
                    // step with the stored string.
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    setTimeValue(calendar, String.valueOf(hourOfDay), String.valueOf(minute));
                    targetText.setText(formatTimeLabel(calendar));
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    // Stores the zero-padded "HHmm" value for the start or end time
    public final void setTimeValue(Calendar calendar, String hour, String minute) {
        // Padding gives four digits: hour 7, minute 5 becomes "07" + "05" = "0705"; hour 18,
        // minute 30 stays "1830".
        if(Integer.parseInt(minute) < 10){
            minute ="0"+minute;
        }
        if(Integer.parseInt(hour) < 10){
            hour ="0"+hour;
        }

        // Compares identity, not value: any calendar other than startTimeCalendar updates
        // endTimeValue.
        if (calendar == startTimeCalendar) {
            startTimeValue = hour + minute;
        } else {
            endTimeValue = hour + minute;
        }
    }

    // Sets hour and minute of the calendar from an "HHmm" string
    public final void applyTime(Calendar calendar, String time) {
        // Strings that are not exactly four characters leave the calendar unchanged; a null string
        // throws NullPointerException and non-digits throw NumberFormatException. Example: "0600"
        // sets hour 6, minute 0.
        if (time.length() == 4) {

            String hour = time.substring(0, 2);
            String minute = time.substring(2, 4);
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
            calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
        }


    }

    // Formats the time as "<morning/afternoon label> hh:mm"
    public final String formatTimeLabel(Calendar calendar) {
        // "hh" is the 12-hour clock, so 18:00 formats as "06:00" and the AM_PM field supplies the
        // afternoon label.
        String hourMinute =
                new SimpleDateFormat("hh:mm", Locale.getDefault())
                        .format(calendar.getTime());

        int amPm = calendar.get(Calendar.AM_PM);
        String amText = getApplication().getString(R.string.Morning);
        String pmText = getApplication().getString(R.string.Afternoon);


        return amPm == Calendar.AM
                ? amText + " " + hourMinute
                : pmText + " " + hourMinute;
    }

    public final void requestSettingInfo() {
        try {
            SessionRequest inDTO = new SessionRequest();
            inDTO.setUserId(userId);
            inDTO.setUseInttId(useInttId);
            inDTO.setPtlId(AppConstants.PTL_ID);

            // The reply goes to onSuccess under "bank_0003_r03", which stores the values and
            // starts the push request.
            settingPresenter.request("bank_0003_r03", inDTO.getRequestData(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no user info is available, showNotLoggedInDialog handles it and no request is sent. The
     * organisation id is read fresh from preferences here instead of from the static field.
     */
    public final void requestPushSetting() {
        try {
            AlstYnRequest inDTO = new AlstYnRequest();
            UserInfoResponse userInfo = getLoginInfo();
            if (userInfo == null) {
                showNotLoggedInDialog();
                return;
            }
            String loginUserId = userInfo.getUserId();
            String inttId = AppPreferences.getInstance().getString("USE_INTT_ID");
            inDTO.setUserId(loginUserId);
            inDTO.setUseInttId(inttId);

            // The reply goes to onSuccess under "mob_set_r001", which sets both checkboxes.
            settingPresenter.request("mob_set_r001", inDTO.getRequestData(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Saves the notification limit time settings
    public final void saveSettings() {
        try {
            NotifyLimitRequest inDTO = new NotifyLimitRequest();
            inDTO.setPtlId(AppConstants.PTL_ID);
            inDTO.setUserId(userId);
            inDTO.setUseInttId(useInttId);

            // After a time row is clicked, the stored flags and times are sent, with null or empty
            // ones sent as "".
            if(timeEditing) {
                inDTO.setMobUseYn(TextUtils.isEmpty(mobUseFlag) ? ""
                        : mobUseFlag);

                inDTO.setNtfyLmtnUseYn(TextUtils.isEmpty(alarmFlag) ? ""
                        : alarmFlag);

                inDTO.setNtfyLmtnSttk(TextUtils.isEmpty(startTimeValue) ? ""
                        : startTimeValue);

                inDTO.setNtfyLmtnFntk(TextUtils.isEmpty(endTimeValue) ? ""
                        : endTimeValue);
            }
            else{
                // Before any time row is clicked, the fixed 18:00–06:00 window is sent, and both
                // use flags follow the quiet-hours box.
                inDTO.setNtfyLmtnSttk("1800");             // default value
                inDTO.setNtfyLmtnFntk("0600");             // default value

                if (alarmCheckBox.isChecked()) {
                    inDTO.setNtfyLmtnUseYn("Y");
                    inDTO.setMobUseYn("Y");
                } else{
                    inDTO.setNtfyLmtnUseYn("N");
                    inDTO.setMobUseYn("N");
                }
            }

            settingPresenter.request("bank_0003_c02", inDTO.getRequestData(),true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "hhmm" is 12-hour with no AM/PM marker, so 18:00 gives "0600", the same string as 06:00.
     */
    public final String formatHourMinute(Calendar calendar) {
        SimpleDateFormat sdf =
                new SimpleDateFormat("hhmm", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    // init Setting
    public final void applySettingInfo(NotifyLimitResponse outDTO) {

        // The catch compiles only because some call in the try declares JSONException.
        try {

            if(TextUtils.isEmpty(outDTO.getNtfyLmtnSttk())){
                String serverHHMM = formatHourMinute(this.startTimeCalendar);
                if(outDTO.getNtfyLmtnSttk().equals(serverHHMM)){
                    // no action on match
                }
            }

            if(TextUtils.isEmpty(outDTO.getNtfyLmtnFntk())){
                String serverHHMM = formatHourMinute(this.endTimeCalendar);
                if(outDTO.getNtfyLmtnFntk().equals(serverHHMM)){
                    // no action on match
                }
            }

            // Only four-character server values move the calendars; otherwise they keep the
            // current time, and the labels show that time.
            applyTime(this.startTimeCalendar, outDTO.getNtfyLmtnSttk());
            applyTime(this.endTimeCalendar, outDTO.getNtfyLmtnFntk());

            startTimeText.setText(formatTimeLabel(this.startTimeCalendar));
            nextDayText.setText(formatTimeLabel(this.endTimeCalendar));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void showAppVersion() {

        TextView appVer = findViewById(R.id.tv_setting_version);
        try {
            String version = DeviceUtils.getAppVersion(this, getPackageName());
            // Places the raw version into the app_version_name resource format.
            appVer.setText(getResources().getString(R.string.app_version_name, version));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(Context context, String requestCode, Object responseData) {
        // Codes other than the two cases, such as "mob_set_c001" and "bank_0003_c02", fall through
        // and change nothing.
        switch (requestCode) {

            case "bank_0003_r03":
                try {
                    NotifyLimitResponse outDTO = new NotifyLimitResponse(responseData);
                    // If any field is null, trim throws, the catch swallows it, and
                    // requestPushSetting is skipped, so neither checkbox is set from the server.
                    this.alarmFlag = outDTO.getNtfyLmtnUseYn().trim();
                    this.mobUseFlag = outDTO.getMobUseYn().trim();
                    this.startTimeValue = outDTO.getNtfyLmtnSttk().trim();
                    this.endTimeValue = outDTO.getNtfyLmtnFntk().trim();
                    this.startTimeValue = outDTO.getNtfyLmtnSttk().trim();

                    // The push setting is requested only after the flags are stored, so its reply
                    // can read alarmFlag.
                    requestPushSetting();
                    applySettingInfo(outDTO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "mob_set_r001": {
                try {
                    AlstYnResponse outDTO = new AlstYnResponse(responseData);
                    this.pushFlag = outDTO.getAlstYn().trim();

                    // alarmFlag is null when the first step failed: the box stays off and the push
                    // checkbox is still filled.
                    alarmCheckBox.setChecked(alarmEnabledValue.equals(alarmFlag));

                    // This only expands the rows; it never collapses them when the box ends up
                    // unchecked.
                    if (alarmCheckBox.isChecked()) {
                        ExpandCollapseAnimator.expand(selectTimeOutLayout, 300);
                    }


                    // Any value other than an exact "Y", including an empty string, unchecks the
                    // push box; a null getAlstYn throws at trim before this, and the catch leaves
                    // the box as it was.
                    if (pushFlag.equals(pushEnabledValue)) {
                        pushCheckBox.setChecked(true);
                    } else {
                        pushCheckBox.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

        }
    }


    @Override
    public void onError(Context context, String requestCode, Object responseData) {

    }

    @Override
    public void onAction(String requestCode) {
        // An action reported for the settings code fetches the push setting directly; the
        // quiet-hours box is then ticked only if alarmFlag already holds "Y".
        if ("bank_0003_r03".equals(requestCode)) {
            requestPushSetting();
        }
    }
}

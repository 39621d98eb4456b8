/*
 * Runs the login screen: on creation it asks for the phone-state permission, then builds the input
 * views only once that permission path allows it, and otherwise finishes the activity. The views
 * wire the ID and password fields, a password visibility toggle, an auto-login checkbox and links
 * to the find-ID and find-password pages. Logging in checks the fields, fetches the Firebase
 * messaging token asynchronously and sends a "mob_login" request through TransactionApi, which
 * reports back to onSuccess or onError on this activity. A successful login stores the user data
 * in preferences and moves to MainActivity. Errors are shown as messages or dialogs chosen by
 * result code.
 */
package com.brilalin.banknote.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.transaction.ApiCallback;
import app.transaction.TransactionApi;
import app.bank.dto.DeviceRequest;
import app.bank.dto.UserInfoResponse;
import app.ui.message.MessageUtil;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.MaskTransformation;
import app.preference.AppPreferences;
import app.device.DeviceUtils;
import app.device.PermissionHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brilalin.banknote.R;
import com.brilalin.sws.pref.PreferenceDelegator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

    /**
     * The view fields are assigned only in initViews, so they stay null until the permission path
     * reaches it; login and the listeners read them.
     */
    public EditText idEditText;
    public EditText pwEditText;
    public CheckBox pwToggleCheckBox;

    /**
     * Built with this activity as both context and ApiCallback, so every request it sends returns
     * to onSuccess or onError here.
     */
    public TransactionApi loginPresenter;

    /**
     * Back press opens the shared exit dialog instead of the default behaviour, which would finish
     * the activity.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }


    /**
     * The presenter is created before the permission check because that check may run initViews,
     * whose auto-login can call login at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // 통신 클래스 초기화
        loginPresenter = new TransactionApi(this, this);

        // 권한 체크
        checkPhonePermission();
    }

    /**
     * 전화 권한 요청
     */
    public final void checkPhonePermission() {
        // The rationale text fills a format string with the feature description and the app name,
        // and is shown before READ_PHONE_STATE is requested.
        PermissionHelper.RationaleBuilder rationale = new PermissionHelper.RationaleBuilder(this);
        // 권한 요청 메세지
        String reqMsg = String.format(getString(R.string.permission_request_msg), "전화 기능 (디바이스 상태 일기)", getString(R.string.app_name));
        rationale.setMessage(reqMsg);

        // Request code 36867 must match the check in onRequestPermissionsResult. For any return
        // other than -1 or -2, views are not built here and initViews runs only from that handler
        // on a grant; the helper's callback finishes the activity.
        int ret = rationale.show().requestPermission(Manifest.permission.READ_PHONE_STATE, 36867, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionResult(Activity activity) {
                finish();
            }
        });
        // 결과가 -1 또는 -2 이면 바로 화면 초기화
        if (ret == -1 || ret == -2) {
            initViews();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go to the base class; only 36867 is handled here.
        if (requestCode != 36867) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty grantResults array, which Android delivers when the request is interrupted,
        // counts as a denial and finishes the activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initViews();
        } else {
            // 권한이 없으면 앱 종료
            finish();
        }
    }

    /**
     * 메인 화면으로 이동
     */
    public final void goToMain() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and hands it the
        // intent through onNewIntent, instead of stacking a new copy. Finishing afterwards takes
        // the login screen off the back stack.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        this.finish();
    }

    /**
     * 화면 초기화
     */
    public final void initViews() {
        idEditText = findViewById(R.id.et_login_id);
        // The private IME option asks the keyboard to start in English input mode; the password
        // field sets the same option.
        idEditText.setPrivateImeOptions("defaultInputmode=english;");
        findViewById(R.id.iv_clear_id).setOnClickListener(this);

        idEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button beside the ID field shows only while the field holds text:
                // typing "a" shows it, and deleting back to "" hides it.
                String id = s.toString();
                if (id.equals("")) {
                    findViewById(R.id.iv_clear_id).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.iv_clear_id).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pwEditText = findViewById(R.id.et_login_pw);
        pwEditText.setPrivateImeOptions("defaultInputmode=english;");

        pwToggleCheckBox = findViewById(R.id.switch_visibility);
        // Checked shows the password with HideReturnsTransformationMethod and unchecked masks it
        // with PasswordTransformationMethod. The selection is then moved to the end so the cursor
        // stays after the last character when the transformation is swapped.
        pwToggleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pwEditText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                pwEditText.setSelection(pwEditText.getText().length());
            }
        });
        // The field starts out with MaskTransformation; once the toggle has been used it switches
        // to the platform transformations above.
        pwEditText.setTransformationMethod(new MaskTransformation());
        pwEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The visibility toggle appears only while the password has text.
                if(s == null || "".equals(s.toString())) {
                    pwToggleCheckBox.setVisibility(View.GONE);
                } else {
                    pwToggleCheckBox.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pwEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action submits the form, and returning true consumes it; any
                // other action falls back to default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        login();
                        return true;
                    default:
                        return false;
                }
            }
        });

        pwEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus with text already entered shows the toggle again. The ID clear
                // button is hidden on every focus change of the password field, whether focus is
                // gained or lost.
                if(hasFocus && !pwEditText.getText().toString().equals("")) {
                    pwToggleCheckBox.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.iv_clear_id).setVisibility(View.GONE);
            }
        });

        CheckBox autoLoginCheckBox = findViewById(R.id.iv_check_login);

        // The checkbox has no case in onClick, so it toggles only through its own click. The
        // surrounding row ll_check_login toggles it from onClick, which widens the touch area.
        autoLoginCheckBox.setOnClickListener(this);
        findViewById(R.id.ll_check_login).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_find_id).setOnClickListener(this);
        findViewById(R.id.tv_find_pwd).setOnClickListener(this);

        // Auto-login: when both a saved ID and a saved password are non-empty, the fields are
        // filled, the checkbox is checked and login starts without user input.
        String id = PreferenceDelegator.getInstance(this).getString("APP_LOGIN_ID");
        String pwd = PreferenceDelegator.getInstance(this).getString("APP_LOGIN_PWD");
        if (!id.isEmpty() && !pwd.isEmpty()) {
            idEditText.setText(id);
            pwEditText.setText(pwd);

            autoLoginCheckBox.setChecked(true);

            login();
        }
    }

    @SuppressLint("MissingPermission")
    public final void login() {
        // Both values are trimmed, so input of only spaces counts as empty and leading or trailing
        // spaces are not sent. Each empty check shows its own message and stops before any network
        // work.
        final String id = idEditText.getText().toString().trim();
        final String pw = pwEditText.getText().toString().trim();

        if (TextUtils.isEmpty(id)) {
            MessageUtil.showMessage(this, getString(R.string.login_empty_id));
            return;
        }

        if (TextUtils.isEmpty(pw)) {
            MessageUtil.showMessage(this, getString(R.string.login_empty_pwd));
            return;
        }

        // The token arrives asynchronously. id and pw are final so the completion listener can
        // capture them, and the request is built only after the token task completes.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {

                try {
                    // 토큰 작업이 실패한 경우 getResult()가 예외를 던지므로 try 안에서 읽음
                    String token = task.getResult();
                    // The request carries the credentials, the token, the device model, the OS
                    // release, the UUID from DeviceUtils, an empty phone number, the platform name
                    // and this package name.
                    DeviceRequest req = new DeviceRequest();
                    req.setUserId(id);
                    req.setUserPwd(pw);
                    req.setDvcToken(token);
                    req.setDvcMdNm(Build.MODEL);
                    req.setDvcVer(Build.VERSION.RELEASE);
                    req.setDvcId(DeviceUtils.getUserUuid(LoginActivity.this));
                    req.setClphNo("");
                    req.setDvcDsnc("Android");
                    req.setAppId(getPackageName());

                    // It is sent under the id "mob_login", which onSuccess and onError match to
                    // pick their branch.
                    loginPresenter.request("mob_login", req.getRequestData(), true);
                } catch (Exception e) {
                    // Any failure while reading the token or building the request shows the
                    // generic network message, and nothing is sent.
                    e.printStackTrace();
                    MessageUtil.showMessage(LoginActivity.this, getString(R.string.err_network_default_msg));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // intent stays null for the login, checkbox-row and clear cases; only the two find links
        // build one.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.ll_check_login:
                CheckBox autoLoginCheckBox = findViewById(R.id.iv_check_login);
                autoLoginCheckBox.setChecked(!autoLoginCheckBox.isChecked());
                break;
            case R.id.iv_clear_id:
                // Clearing the text also fires the ID watcher, which hides the button; the
                // explicit GONE does the same directly.
                idEditText.setText("");
                findViewById(R.id.iv_clear_id).setVisibility(View.GONE);
                break;
            case R.id.tv_find_id:
                intent = new Intent(LoginActivity.this, PopupWebviewActivity.class);
                // Both find links open PopupWebviewActivity with the URL stored under FORGET_ID or
                // FORGET_PW, passed as the WEB_URL extra.
                intent.putExtra("WEB_URL", AppPreferences.getInstance().getString("FORGET_ID"));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.tv_find_pwd:
                intent = new Intent(LoginActivity.this, PopupWebviewActivity.class);
                intent.putExtra("WEB_URL", AppPreferences.getInstance().getString("FORGET_PW"));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(Context context, String requestID, Object result) {
        try {
            // Only "mob_login" and "mob_set_c001" lead to MainActivity; any other request id
            // returns without navigating.
            if (requestID.equals("mob_login")) {
                UserInfoResponse res = new UserInfoResponse(result);

                // USER_ID is stored from the server response, not from the typed text.
                AppPreferences.getInstance().put("USER_ID", res.getUserId());

                CheckBox autoLoginCheckBox = findViewById(R.id.iv_check_login);
                // The checkbox is read when the response arrives. If it is checked, the response's
                // ID and the trimmed typed password are kept for the auto-login in initViews on
                // the next launch.
                if(autoLoginCheckBox.isChecked()) {
                    PreferenceDelegator.getInstance(LoginActivity.this).put("APP_LOGIN_ID", res.getUserId());
                    String pw = pwEditText.getText().toString().trim();
                    PreferenceDelegator.getInstance(LoginActivity.this).put("APP_LOGIN_PWD", pw);
                }

                // The raw result object is stored under LOGIN_RES_INFO_DATA for later screens.
                AppPreferences.getInstance().put("LOGIN_RES_INFO_DATA", result);
            } else if (requestID.equals("mob_set_c001")) {
                // The current token is stored under APP_PUSH_TOKEN before moving on.
                PreferenceDelegator.getInstance(getApplicationContext()).put("APP_PUSH_TOKEN", FirebaseInstanceId.getInstance().getToken());
            } else {
                return;
            }

            // 요청 성공 시 메인 화면으로 이동
            goToMain();
        } catch (Exception e) {
            // A failure while parsing or storing skips goToMain, so the user stays on the login
            // screen with the network message.
            e.printStackTrace();
            MessageUtil.showMessage(this, getString(R.string.err_network_default_msg));
        }
    }

    @Override
    public void onError(Context context, String requestID, Object result) {
        if (requestID.equals("mob_login")) {
            try {
                // Only JSON error bodies are handled; any other result type is ignored without a
                // message.
                if (!(result instanceof JSONObject)) return;

                JSONObject json = (JSONObject) result;

                // getString throws JSONException when RSLT_CD or RSLT_MSG is missing, and that
                // case is only logged.
                String code = json.getString("RSLT_CD");
                String msg = json.getString("RSLT_MSG");

                // Code 5510 shows the server message directly, and 5555 shows it in a dialog whose
                // confirm button opens a portal page. Every other code shows a two-line dialog
                // titled with the code, for example "응답코드[1234]".
                if (code.equals("5510")) {
                    MessageUtil.showMessage(this, msg);
                } else if (code.equals("5555")) {
                    CommonDialogs.showMessageDialog(LoginActivity.this, msg, getString(R.string.comm_dialog_btn_confirm),
                            new CommonDialogs.ButtonCallback() {
                                @Override
                                public void onButtonClick(CommonDialogs.ButtonType buttonType) {
                                    Intent intent = new Intent(LoginActivity.this, PopupWebviewActivity.class);
                                    // The URL is PORTAL_URL from preferences plus a fixed path
                                    // with an empty WEB_ACT_GB parameter.
                                    intent.putExtra("WEB_URL", AppPreferences.getInstance().getString("PORTAL_URL") + "/mobl_0003_01.act?WEB_ACT_GB=");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                            }, false);
                } else {
                    CommonDialogs.showTwoLineDialog(this, "응답코드[" + code + "]", msg, getString(R.string.comm_dialog_btn_confirm),
                            new CommonDialogs.ButtonCallback() {
                                @Override
                                public void onButtonClick(CommonDialogs.ButtonType buttonType) {
                                }
                            }, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(requestID.equals("mob_set_c001")) {

        }
    }
}

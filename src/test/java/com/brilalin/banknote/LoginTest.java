/*
 * Tests LoginActivity against BankServer. It covers input checks that stop any request, refused
 * logins with the server's messages, and a good login that stores the reply and opens
 * MainActivity. It also covers auto-login kept in PreferenceDelegator, the find-id and
 * find-password pages, and the password visibility toggle. Each test reaches the login screen
 * through startApp, which grants the phone permission and follows the intro.
 */
package com.brilalin.banknote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.network.NetworkClient;
import app.preference.AppPreferences;
import app.ui.dialog.MaskTransformation;

import com.android.volley.RequestQueue;
import com.brilalin.banknote.ui.LoginActivity;
import com.brilalin.banknote.ui.MainActivity;
import com.brilalin.banknote.ui.PopupWebviewActivity;
import com.brilalin.sws.pref.PreferenceDelegator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

    @Test
    public void emptyIdOrPasswordShowsItsMessageAndSendsNothing() {
        LoginActivity login = startApp();
        List<String> sent = new ArrayList<>();
        // The queue exists because the intro already used it. Only requests queued after this
        // point are recorded, so the intro's own config request is left out.
        NetworkClient.requestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(request.getUrl());
        });
        login.findViewById(R.id.btn_login).performClick();
        // A condition that is always true runs the main looper exactly once, letting the posted
        // toast appear.
        idleUntil(() -> true);
        assertEquals(app().getString(R.string.login_empty_id), latestToast());

        ((EditText) login.findViewById(R.id.et_login_id)).setText("  hana ");
        ((EditText) login.findViewById(R.id.et_login_pw)).setText("   ");
        // The padded id passes its check, but a password of only spaces gets the empty-password
        // message, so whitespace alone does not count as input.
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> true);
        assertEquals(app().getString(R.string.login_empty_pwd), latestToast());
        assertTrue(sent.isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void refusedLoginsShowTheServersMessage() {
        LoginActivity login = startApp();
        ((EditText) login.findViewById(R.id.et_login_id)).setText("hana");
        ((EditText) login.findViewById(R.id.et_login_pw)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The expected toast text is the server's refusal message. USER_ID stays empty because
        // nothing is stored on a refused login.
        idleUntil(() -> "아이디 또는 비밀번호가 일치하지 않습니다.".equals(latestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", AppPreferences.getInstance().getString("USER_ID"));

        // 5555: the password must be changed; the dialog's button opens the portal's page for it.
        ((EditText) login.findViewById(R.id.et_login_id)).setText("minsu");
        ((EditText) login.findViewById(R.id.et_login_pw)).setText("minsu1234");
        login.findViewById(R.id.btn_login).performClick();
        // startsWith is used because the server's message opens the dialog text, which may carry
        // more after it.
        idleUntil(() -> dialogText(R.id.tv_information_1).startsWith("비밀번호를 변경하셔야 합니다."));
        clickDialog(R.id.tv_long_confirm);
        Intent web = nextStarted(login);
        assertEquals(PopupWebviewActivity.class.getName(), web.getComponent().getClassName());
        // The page address is the portal address stored from config, plus the page path and an
        // empty WEB_ACT_GB parameter.
        assertEquals("http://localhost:" + server.getPort() + "/portal/mobl_0003_01.act?WEB_ACT_GB=", web.getStringExtra("WEB_URL"));
    }

    @Test
    public void goodLoginStoresTheReplyAndOpensMain() throws Exception {
        LoginActivity login = startApp();
        Intent main = login(login, "hana", "hana1234");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("hana", AppPreferences.getInstance().getString("USER_ID"));
        // The stored reply is a JSONArray, and the user's fields sit in its first element.
        JSONObject reply = ((JSONArray) AppPreferences.getInstance().getObject("LOGIN_RES_INFO_DATA")).getJSONObject(0);
        assertEquals("김하나", reply.getString("USER_NM"));
        assertEquals(2, reply.getJSONArray("USE_INTT_REC").length());
        // Without the auto-login box nothing is kept on the device.
        assertEquals("", PreferenceDelegator.getInstance(app()).getString("APP_LOGIN_ID"));
    }

    @Test
    public void autoLoginKeepsTheAccountAndTheNextLoginScreenLogsInByItself() {
        LoginActivity login = startApp();
        // Clicking the surrounding row ticks the checkbox.
        login.findViewById(R.id.ll_check_login).performClick();
        assertTrue(((CheckBox) login.findViewById(R.id.iv_check_login)).isChecked());
        login(login, "hana", "hana1234");
        assertEquals("hana", PreferenceDelegator.getInstance(app()).getString("APP_LOGIN_ID"));
        assertEquals("hana1234", PreferenceDelegator.getInstance(app()).getString("APP_LOGIN_PWD"));

        // The next start: the in-memory store is gone, the device keeps the account.
        AppPreferences.getInstance().values.clear();
        LoginActivity next = startApp();
        assertEquals("hana", ((EditText) next.findViewById(R.id.et_login_id)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.iv_check_login)).isChecked());
        // The second login screen starts MainActivity without any click.
        assertEquals(MainActivity.class.getName(), nextStarted(next).getComponent().getClassName());
        assertEquals("hana", AppPreferences.getInstance().getString("USER_ID"));
    }

    @Test
    public void findIdAndFindPasswordOpenTheConfiguredPages() {
        LoginActivity login = startApp();
        String base = "http://localhost:" + server.getPort();
        login.findViewById(R.id.tv_find_id).performClick();
        Intent findId = nextStarted(login);
        assertEquals(PopupWebviewActivity.class.getName(), findId.getComponent().getClassName());
        assertEquals(base + "/find-id", findId.getStringExtra("WEB_URL"));
        // Building the popup from the same intent shows that it loads WEB_URL into its webView.
        PopupWebviewActivity popup = Robolectric.buildActivity(PopupWebviewActivity.class, findId).setup().get();
        assertEquals(base + "/find-id", shadowOf(popup.webView).getLastLoadedUrl());

        login.findViewById(R.id.tv_find_pwd).performClick();
        assertEquals(base + "/find-pw", nextStarted(login).getStringExtra("WEB_URL"));
    }

    @Test
    public void passwordEyeTogglesTheMask() {
        LoginActivity login = startApp();
        EditText pw = login.findViewById(R.id.et_login_pw);
        CheckBox eye = login.findViewById(R.id.switch_visibility);
        // The eye stays hidden while the password is empty, and the field starts with
        // MaskTransformation.
        assertEquals(View.GONE, eye.getVisibility());
        assertTrue(pw.getTransformationMethod() instanceof MaskTransformation);

        pw.setText("hana1234");
        assertEquals(View.VISIBLE, eye.getVisibility());
        // The first click shows plain text. The second masks again with
        // PasswordTransformationMethod, not the MaskTransformation the field started with.
        eye.performClick();
        assertTrue(pw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        eye.performClick();
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);

        pw.setText("");
        assertEquals(View.GONE, eye.getVisibility());
    }
}

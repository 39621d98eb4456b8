/*
 * Robolectric tests for PopupWebviewActivity, which shows a web page in a BizWebview.
 * ShadowWebView loads nothing, so the tests call the web view client, the chrome client and the
 * BrowserBridge JavaScript interface by hand. They then check the URL last loaded, the dialogs,
 * the activities started and whether the popup finishes. Pages come from the test base's local
 * server, and the popup is reached through the login screen's find-ID link or through the
 * password-change dialog shown after login.
 */
package com.brilalin.banknote.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.EditText;

import app.config.AppConstants;

import com.brilalin.banknote.AppTestBase;
import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.comm.BizWebview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class PopupWebviewTest extends AppTestBase {

    /**
     * Filled by the listener that one test installs; JUnit builds a new instance for each test, so
     * both lists start empty.
     */
    final List<Object> actions = new ArrayList<>();
    final List<String> errors = new ArrayList<>();

    /** The popup of the login screen's "find ID" link, as the login screen starts it. */
    PopupWebviewActivity openFindId() {
        LoginActivity login = startApp();
        login.findViewById(R.id.tv_find_id).performClick();
        return launch(PopupWebviewActivity.class, nextStarted(login));
    }

    /** Hands a message to the page's BrowserBridge.iWebAction the way the page's script would. */
    static void bridge(PopupWebviewActivity popup, String message) {
        ((BizWebview.JsBridge) shadowOf(popup.webView).getJavascriptInterface("BrowserBridge")).iWebAction(message);
        // Idles the main looper so any work the call posts there is done before the test checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String alertText() {
        // Dialogs built with a plain message put the text in android.R.id.message.
        return dialogText(android.R.id.message);
    }

    @Test
    public void loginLinksOpenTheirPagesAndAFinishedPageSetsTheTitle() {
        PopupWebviewActivity popup = openFindId();
        ShadowWebView web = shadowOf(popup.webView);
        String url = "http://localhost:" + server.getPort() + "/find-id";
        // The find-ID link loads the server's /find-id page.
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals(AppConstants.NETWORK_USER_AGENT, popup.webView.getSettings().getUserAgentString());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, popup.webView.getSettings().getMixedContentMode());

        // Page start shows the progress dialog; page finish hides it and copies the page title
        // into the title bar.
        web.getWebViewClient().onPageStarted(popup.webView, url, null);
        assertTrue(popup.webView.progressDialog.isShowing());
        web.getWebViewClient().onPageFinished(popup.webView, url);
        assertEquals(popup.webView.getTitle(), popup.titleBar.titleView.getText().toString());
        assertFalse(popup.webView.progressDialog.isShowing());

        // minsu must change the password: the login screen's dialog opens the portal page
        LoginActivity login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_login_id)).setText("minsu");
        ((EditText) login.findViewById(R.id.et_login_pw)).setText("minsu1234");
        login.findViewById(R.id.btn_login).performClick();
        // Waits specifically for the dialog with the long confirm button, because other dialogs
        // can show first while the login reply is handled.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_long_confirm) != null);
        clickDialog(R.id.tv_long_confirm);
        PopupWebviewActivity portal = launch(PopupWebviewActivity.class, nextStarted(login));
        // The portal URL ends with WEB_ACT_GB= and an empty value.
        assertEquals("http://localhost:" + server.getPort() + "/portal/mobl_0003_01.act?WEB_ACT_GB=",
                shadowOf(portal.webView).getLastLoadedUrl());
    }

    @Test
    public void bridgeActionsReachProgressLoginPhoneAndTheScreen() throws Exception {
        PopupWebviewActivity popup = openFindId();
        popup.webView.setOnWebviewListener(new BizWebview.WebListener() {
            public void onPageResult(String title, String data) {}
            public void onError(String errMsg) { errors.add(errMsg); }
            public void onAction(Object action) { actions.add(action); }
        });

        // Code 1000 shows the progress dialog with _msg as its text, and code 1001 hides it.
        bridge(popup, "{\"_action_code\":\"1000\",\"_action_data\":{\"_msg\":\"조회 중\"}}");
        assertTrue(popup.webView.progressDialog.isShowing());
        assertEquals("조회 중", ((android.widget.TextView) popup.webView.progressDialog.findViewById(R.id.tv_loading_text)).getText().toString());
        bridge(popup, "{\"_action_code\":\"1001\"}");
        assertFalse(popup.webView.progressDialog.isShowing());

        // Code 3000 answers the page by loading a javascript: URL that calls wa_getPhoneNo with
        // the line number as JSON.
        shadowOf(app().getSystemService(android.telephony.TelephonyManager.class)).setLine1Number("01012345678");
        bridge(popup, "{\"_action_code\":\"3000\"}");
        assertEquals("javascript:wa_getPhoneNo('{\"_phone_no\":\"01012345678\"}');", shadowOf(popup.webView).getLastLoadedUrl());

        // Code 7000 reaches the listener's onAction as the parsed JSONObject. A message that is
        // not JSON reaches onError exactly once.
        bridge(popup, "{\"_action_code\":\"7000\",\"_action_data\":{\"k\":\"v\"}}");
        assertEquals("7000", ((JSONObject) actions.get(0)).getString("_action_code"));
        bridge(popup, "not json");
        assertEquals(1, errors.size());

        // Code 1002 starts LoginActivity and finishes the popup.
        bridge(popup, "{\"_action_code\":\"1002\"}");
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void phoneNumberAsksForThePermissionWhenMissing() {
        PopupWebviewActivity popup = openFindId();
        // With the permission denied, code 3000 requests READ_PHONE_STATE and does not answer the
        // page.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        String before = shadowOf(popup.webView).getLastLoadedUrl();

        bridge(popup, "{\"_action_code\":\"3000\"}");
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(popup).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(before, shadowOf(popup.webView).getLastLoadedUrl());

        String[] asked = {Manifest.permission.READ_PHONE_STATE};
        // A grant (0, PERMISSION_GRANTED) under this request code reloads the page once; a denial
        // (-1, PERMISSION_DENIED) finishes the popup.
        popup.onRequestPermissionsResult(36867, asked, new int[]{0});
        assertEquals(1, shadowOf(popup.webView).getReloadInvocations());
        popup.onRequestPermissionsResult(36867, asked, new int[]{-1});
        assertTrue(popup.isFinishing());
    }

    @Test
    public void linksOpenDialerAndMessagesAndScriptDialogsShowTheAlert() {
        PopupWebviewActivity popup = openFindId();
        WebViewClient client = shadowOf(popup.webView).getWebViewClient();
        // tel: and sms: links are taken over and open the dialer and a message composer.
        assertTrue(client.shouldOverrideUrlLoading(popup.webView, "tel:0212345678"));
        Intent dial = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(popup.webView, "sms:01012345678"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(popup).getNextStartedActivity().getAction());
        // A link on the page's own host returns false, so the web view loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(popup.webView, "http://localhost/portal"));
        // a link away from the page's host opens in the browser, not in the web view with its bridge
        assertTrue(client.shouldOverrideUrlLoading(popup.webView, "http://example.com/page"));
        Intent away = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, away.getAction());
        assertEquals("http://example.com/page", away.getDataString());

        WebChromeClient chrome = shadowOf(popup.webView).getWebChromeClient();
        final int[] confirmed = {0};
        // The JsResult reports to this receiver, which adds one only on a confirm, so the count
        // separates confirms from cancels.
        JsResult result = new JsResult(r -> confirmed[0] += r.getResult() ? 1 : 0);
        assertTrue(chrome.onJsAlert(popup.webView, "", "입력값을 확인해 주세요.", result));
        assertEquals("입력값을 확인해 주세요.", alertText());
        // OK on the alert confirms (count 1), and OK on the confirm dialog confirms again (count
        // 2). Cancel on the next confirm dialog leaves the count at 2.
        clickDialog(android.R.id.button1);
        assertTrue(chrome.onJsConfirm(popup.webView, "", "계속할까요?", result));
        assertEquals("계속할까요?", alertText());
        clickDialog(android.R.id.button1);
        assertEquals(2, confirmed[0]);
        chrome.onJsConfirm(popup.webView, "", "계속할까요?", result);
        clickDialog(android.R.id.button2);
        assertEquals(2, confirmed[0]);
    }

    @Test
    public void emptyAddressAndLoadErrorShowTheAlertAndClose() {
        // An empty WEB_URL and a missing one both load nothing and show the no-URL alert, whose OK
        // finishes the popup.
        PopupWebviewActivity empty = launch(PopupWebviewActivity.class,
                new Intent(app(), PopupWebviewActivity.class).putExtra("WEB_URL", ""));
        assertNull(shadowOf(empty.webView).getLastLoadedUrl());
        assertEquals("해당 URL이 없습니다.", alertText());
        clickDialog(android.R.id.button1);
        assertTrue(empty.isFinishing());
        PopupWebviewActivity none = launch(PopupWebviewActivity.class, new Intent(app(), PopupWebviewActivity.class));
        assertEquals("해당 URL이 없습니다.", alertText());
        clickDialog(android.R.id.button1);
        assertTrue(none.isFinishing());

        PopupWebviewActivity popup = openFindId();
        // A load error shows the network alert but keeps the popup open until OK is pressed.
        shadowOf(popup.webView).getWebViewClient().onReceivedError(popup.webView, -2, "net::ERR", "http://localhost/find-id");
        assertTrue(alertText().startsWith("네트워크 통신 중 오류가 발생하였습니다."));
        assertFalse(popup.isFinishing());
        clickDialog(android.R.id.button1);
        assertTrue(popup.isFinishing());
    }
}

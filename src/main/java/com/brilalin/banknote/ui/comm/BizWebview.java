/*
 * A WebView for the app's web pages that shows a loading dialog while pages load, answers
 * JavaScript alerts and confirms with native dialogs, and takes messages from page scripts through
 * a bridge named BrowserBridge. Each bridge message is a JSON object whose _action_code is either
 * handled here (show or hide progress, go to the login screen, look up the phone number) or passed
 * whole to the registered WebListener. Navigation stays inside the view only for the host of the
 * URL given to loadPage. tel and sms links open the dialer or messaging app, and other hosts open
 * in an outside app. The view must be created with an Activity as its context.
 */
package com.brilalin.banknote.ui.comm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import app.device.DeviceUtils;
import app.device.PermissionHelper;
import app.dialog.DialogUtils;
import app.log.LogUtil;
import app.res.StringIds;
import app.ui.dialog.LoadingDialog;

import app.config.AppConstants;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.LoginActivity;

import org.json.JSONObject;

public class BizWebview extends WebView {
    public final String logTag = BizWebview.class.getSimpleName();

    /**
     * The constructor's context cast to Activity; dialogs, permission requests, starting the login
     * screen and finishing all go through it.
     */
    public Activity activity;
    public LoadingDialog progressDialog;

    /**
     * May be null; every place that calls it checks first.
     */
    public WebListener listener;

    // loadPage로 연 페이지의 호스트: 이 호스트의 링크만 웹뷰에서 열고, 다른 곳은 브라우저로 연다
    public String trustedHost;

    public BizWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws unless the view is inflated in an Activity.
        this.activity = (Activity)context;

        this.progressDialog = new LoadingDialog(this.activity);
        initSettings();
    }

    public void callJavascript(String functionName, String responseData) {
        // The argument is placed between single quotes without escaping, so responseData must not
        // contain a single quote or line break; the phone-number JSON built below uses double
        // quotes for its keys and values.
        LogUtil.logError(logTag, "javascript:" + functionName + "('" + responseData + "')");
        loadUrl("javascript:" + functionName + "('" + responseData + "');");
    }

    public final void dismissProgress() {
        // Does nothing when the dialog is not showing, so page-finish and bridge code can call it
        // at any time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @SuppressLint({ "SetJavaScriptEnabled" })
    public final void initSettings()
    {
        WebSettings settings = getSettings();
        settings.setUserAgentString(AppConstants.NETWORK_USER_AGENT);
        settings.setJavaScriptEnabled(true);
        // Mixed-content mode and third-party cookie control exist only from Lollipop on; earlier
        // versions keep the WebView defaults.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Third-party cookie acceptance is set per WebView, hence this view is passed.
            cookieManager.setAcceptThirdPartyCookies(BizWebview.this, true);
        }
        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // Page scripts reach JsBridge.iWebAction as BrowserBridge.iWebAction(message).
        addJavascriptInterface(new JsBridge(), "BrowserBridge");

        setWebViewClient(new WebClient());
        setWebChromeClient(new ChromeClient());
    }

    public void loadPage(String url) {
        // Only this method updates the host; a plain loadUrl keeps the previous one, or null, and
        // with null every link opens in an outside app.
        trustedHost = Uri.parse(url).getHost();
        loadUrl(url);
    }

    public void showProgress(String message) {
        if (this.progressDialog != null) {
            LogUtil.logError(logTag, "showProgress setMessage:" + message);

            // The text is set even on a dialog that is already showing, so a second call just
            // changes its message; onPageStarted passes null.
            this.progressDialog.showLoadingWithText(message);
            if (!this.progressDialog.isShowing()) {
                this.progressDialog.show();
            }
        }
    }

    public class JsBridge {
        /**
         * Built with the bridge in initSettings, which runs from the constructor, so it posts to
         * that thread's looper; bridge methods run on a WebView background thread and hand UI work
         * over this way.
         */
        public Handler handler = new Handler();

        @JavascriptInterface
        public void iWebAction(final String message) {
            this.handler.post(new Runnable() {
                public void run() {
                    try {
                        LogUtil.logDebug("devuser", "iWebAction::: " + message);
                        // Messages that arrive after the activity starts finishing are ignored, so
                        // no dialog opens on a closing screen.
                        if (activity.isFinishing()) {
                            return;
                        }

                        String data;
                        JSONObject json = new JSONObject(message.toString());
                        String actionCode = json.getString("_action_code");
                        if (actionCode.equals("1000")) {
                            // progress 화면 띄우기
                            data = null;
                            // _action_data and its _msg are optional; without them the dialog
                            // shows with a null message.
                            if(json.has("_action_data")) {
                                JSONObject tmpData = json.getJSONObject("_action_data");
                                if(tmpData.has("_msg")) {
                                    data = tmpData.getString("_msg");
                                }
                            }

                            showProgress(data);

                        } else if(actionCode.equals("1001")) {
                            // progress 화면 숨기기
                            dismissProgress();

                        } else if(actionCode.equals("1002")) {
                            // 로그인 화면으로 이동
                            dismissProgress();

                            Intent intent = new Intent(activity, LoginActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the back
                            // stack and removes the screens above it, instead of starting another
                            // copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if(actionCode.equals("1010")) {
                            // nothing to do
                        } else if(actionCode.equals("3000")) {
                            // 전화번호 조회 (READ_PHONE_STATE 권한 필요)
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                                // Without the phone-state permission a rationale dialog is shown
                                // and the permission is requested; its callback finishes the
                                // activity, and on this path no number goes back to the page.
                                PermissionHelper.RationaleBuilder permBuilder = new PermissionHelper.RationaleBuilder(activity);
                                permBuilder.setMessage(String.format(activity.getString(R.string.permission_request_msg), "\uc804\ud654 \uae30\ub2a5 (\ub514\ubc14\uc774\uc2a4 \uc0c1\ud0dc \uc77c\uae30)", activity.getString(R.string.app_name)));
                                permBuilder.show().requestPermission(Manifest.permission.READ_PHONE_STATE, 36867,
                                        new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onPermissionResult(Activity resultActivity) {
                                        BizWebview.this.activity.finish();
                                    }
                                });
                            } else {
                                // With the permission held, the number is sent to the page's
                                // wa_getPhoneNo function as a JSON string with the key _phone_no.
                                String telNo = DeviceUtils.getPhoneNumber(activity);
                                JSONObject jsonData = new JSONObject();
                                jsonData.put("_phone_no", telNo);
                                callJavascript("wa_getPhoneNo", jsonData.toString());
                            }
                        } else {
                            // Any other code, including unknown ones, goes to the listener as the
                            // parsed JSONObject.
                            if(listener != null) {
                                listener.onAction(json);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(listener != null) {
                            listener.onError(e.toString());
                        }
                    }
                }

            });

        }

    }

    public class WebClient extends WebViewClient {
        public WebClient() {}

        public void onPageFinished(WebView view, String url) {
            if(listener != null) {
                // The title is copied and passed with null data; the progress dialog is closed
                // whether or not a listener is set.
                String pageTitle = new String(view.getTitle());

                listener.onPageResult(pageTitle, null);
            }

            dismissProgress();

            super.onPageFinished(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.logDebug(logTag, "onPageStarted::: "+url);

            // Every page start, redirects included, shows the progress dialog without text until
            // onPageFinished closes it.
            showProgress(null);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.logError(logTag, "onReceivedError::: "+"["+errorCode+"]"+description+"["+failingUrl+"]");
            try
            {
                // Any exception from stopping is ignored, so the listener is still told of the
                // error; it gets a fixed message rather than the WebView's description.
                view.stopLoading();
            }
            catch (Exception e) {}

            if(listener != null) {
                listener.onError("\ub124\ud2b8\uc6cc\ud06c \ud1b5\uc2e0 \uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.\n\ub124\ud2b8\uc6cc\ud06c \uc5f0\uacb0\uc744 \ud655\uc778 \ud6c4 \uc9c4\ud589\ud574 \uc8fc\uc138\uc694.");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.logDebug(logTag, "shouldOverrideUrlLoading::: "+url);
            // Phone and message links go to the dialer and messaging apps with the whole URL,
            // before any host check.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                BizWebview.this.getContext().startActivity(intent);
                return true;
            }
            if ((url.startsWith("sms:")) || (url.startsWith("smsto:"))) {
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
                BizWebview.this.getContext().startActivity(intent);
                return true;
            }


            // A link to the loadPage host stays in the view; a link to any other host, or to any
            // host when loadPage was never called, opens through ACTION_VIEW. The comparison is
            // exact, so a subdomain of the stored host also goes outside.
            if (trustedHost == null || !trustedHost.equals(Uri.parse(url).getHost())) {
                BizWebview.this.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // With history present, the view loads the URL itself and reports it handled; on the
            // first page, false lets the WebView load it normally.
            if(view.canGoBack())
            {
                view.loadUrl(url);
                return true;
            }

            return false;

        }
    }

    public class ChromeClient extends WebChromeClient {
        public ChromeClient() {}

        // Overriding WebChromeClient to intercept JavaScript Alerts
        @Override
        public boolean onJsAlert(WebView view, final String url, final String message, final JsResult result) {

            // False hands the alert to the WebView's default handling; true below means result
            // must be confirmed or the page script stays blocked, and the dialog's button does
            // that.
            if (activity.isFinishing())
                return false;
            DialogUtils.showAlertDialog(activity, message, false, new DialogUtils.DialogCallback() {
                @Override
                public void onButtonClick(int btnIndex, DialogUtils.ButtonType btnType) {
                    result.confirm();
                }
            });

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url,
                                   String message, final JsResult result) {
            if(activity.isFinishing())
                return false;
            // Buttons are cancel on the left and OK on the right; only the right one confirms and
            // any other answer cancels, so the script's confirm() is true only for OK.
            DialogUtils.showTwoButtonDialog(activity, activity.getString(StringIds.lib_dlg_alert_title), message, -9,
                    activity.getString(android.R.string.cancel), activity.getString(android.R.string.ok), new DialogUtils.DialogCallback() {
                @Override
                public void onButtonClick(int btnIndex, DialogUtils.ButtonType btnType) {
                    if (btnType == DialogUtils.ButtonType.RIGHT_BTN) result.confirm();
                    else result.cancel();
                }
            }, false);

            return true;
        }
    }

    /**
     * Gets the page title after each load, error text from failed loads or bridge messages, and
     * bridge messages this view does not handle itself.
     */
    public interface WebListener {
        public abstract void onPageResult(String title, String data);
        public abstract void onError(String errMsg);
        public abstract void onAction(Object action);
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setOnWebviewListener(WebListener listener) {
        this.listener = listener;
    }
}

/*
 * Sends server transactions for a screen and turns each reply into a callback or an error dialog.
 * A caller builds one instance with a Context and an ApiCallback, then calls request, requestTran
 * or requestTranWithMessage. These can show the shared loading dialog, wrap the body in a JSON
 * envelope and hand it to the NetworkClient, which reports back through onResponse or onError.
 * onResponse passes successful data to ApiCallback.onSuccess as a JSONArray. Failures, including
 * no network and thrown exceptions, go to showError, which hides the loading dialog, builds a
 * message from the result code and usually shows a confirm dialog that ends in
 * ApiCallback.onError.
 */
package app.transaction;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import app.config.AppConstants;
import app.crypto.AesUtils;
import app.device.DeviceUtils;
import app.log.LogUtil;
import app.network.NetworkClient;
import app.network.json.JsonConverter;
import app.network.listener.NetworkResponseListener;
import app.preference.AppPreferences;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.CommonDialogs.ButtonCallback;
import app.ui.dialog.CommonDialogs.ButtonType;
import app.ui.dialog.LoadingDialog;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.brilalin.banknote.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 네트워크 호출 관련 class.
 */
public class TransactionApi implements NetworkResponseListener {
    /**
     * Invoked by the error dialog's confirm button before onError, when the callback also
     * implements ActionListener.
     */
    public ActionListener actionListener;

    public final String tag = TransactionApi.class.getSimpleName();

    /**
     * context is cast to Activity by the loading dialog, dismissProgress and request(String,
     * String, boolean); with another Context type those steps are skipped or end in T001.
     */
    public Context context;
    public ApiCallback listener;

    /**
     * Created lazily on the UI thread by showProgressMessage and reused by later requests; it
     * stays null until the first show.
     */
    public LoadingDialog progressDialog;

    public NetworkClient networkClient; // 네트워크 호출용 객체

    /**
     * 생성자 @param cntx 액티비티 @param tar 네트워크 응답을 받을 녀셕이 구현해야 하는 인터페이스
     */
    public TransactionApi(Context cntx, ApiCallback tar) {
        context = cntx;
        listener = tar;
        if (tar instanceof ActionListener) actionListener = (ActionListener) tar;
        //180초(3분)에 타임아웃 설정
        networkClient = new NetworkClient(context, this, 180000);

        // Before Lollipop, getInstance throws until createInstance has been called once, so the
        // failed lookup is what triggers creation; newer versions skip this step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                CookieSyncManager.getInstance();
            } catch (Exception e) {
                CookieSyncManager.createInstance(cntx);
            }
        }
    } 

    /**
     * 네트워크 응답이 성공한 경우의 콜백
     */
    @Override

    public void onResponse(String tranCode, Object object) {	// 네트워크 응답 객체 수신 시 호출 됨

        // 콜백객체가 없는 경우에는 호출하지 않음
        if (listener == null) {
            // Without a callback the reply is dropped: no parsing, no error dialog, and the
            // loading dialog is left as it is.
            return;
        }

        // JSON transaction
        try {
            // The body is URL-decoded as UTF-8 before parsing; a body that is not JSON throws
            // JSONException, which leaves the try block and ends in the T004 error at the bottom.
            JSONObject jsonOutput = new JSONObject(URLDecoder.decode(object.toString(), "UTF-8")); // 응답 데이터 json 변환
            LogUtil.logDebug(tag, "onNetworkResponse tranCode::" + tranCode);
            LogUtil.logDebug(tag, "onNetworkResponse jsonOutput::" + jsonOutput.toString());

            // 비정상 응답 처리 부분
            if (jsonOutput.isNull("RESP_DATA") || TextUtils.isEmpty(jsonOutput.getString("RESP_DATA"))) {
                String RSLT_CD = "T004";
                if (!jsonOutput.isNull("RSLT_CD")) RSLT_CD = jsonOutput.getString("RSLT_CD");

                showError(tranCode, RSLT_CD, jsonOutput);
                return;
            }

            // 정상 응답 처리 부분
            JSONObject RESP_DATA = jsonOutput.getJSONObject("RESP_DATA");
            // MG is the only transaction code that skips the RSLT_CD check and passes the
            // _tran_res_data array straight through; if that value is not an array, getJSONArray
            // throws and the reply ends as T004.
            if (tranCode.equals("MG")) {
                if (RESP_DATA.isNull("_tran_res_data")) {	// 거래응답 데이터가 없음
                    showError(tranCode, "T004", "응답데이터가 존재하지 않습니다.");
                    return;
                }
                // 거래응답 데이터가 있는 경우 거래응답 데이터를 전달
                JSONArray array = RESP_DATA.getJSONArray("_tran_res_data");
                listener.onSuccess(context, tranCode, array);
                // The hide is posted after onSuccess returns, so work done inside the callback
                // runs while the loading dialog is still shown.
                dismissProgress();
                return;
            } else if (RESP_DATA.isNull("RSLT_CD")) {	// 응답코드 없음
                showError(tranCode, "T004", "응답데이터가 존재하지 않습니다.");
                return;
            }
            // Only 0000 counts as success. The single RESP_DATA object is wrapped in a one-element
            // array, so onSuccess always receives a JSONArray.
            String RSLT_CD = RESP_DATA.getString("RSLT_CD");
            if (RSLT_CD.equals("0000")) {	// 거래응답 데이터가 있는 경우 거래응답 데이터를 전달
                JSONArray array = new JSONArray();
                array.put(RESP_DATA);
                listener.onSuccess(context, tranCode, array);
                dismissProgress();
                return;
            } else {	// 거래응답 데이터가 비정상인 경우 에러 코드 값 전달
                // Example: RESP_DATA {"RSLT_CD":"E100","RSLT_MSG":"x"} reaches the last branch of
                // showError and gives a dialog of 응답코드[E100] followed by x(E100), unless tranCode
                // is mob_login.
                showError(tranCode, RSLT_CD, RESP_DATA);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            showError(tranCode, "A999", null);
            return;
        }
        showError(tranCode, "T004", null);
    }

    /** 네트워크 응답이 실패한 경우의 콜백 */
    @Override
    public void onError(String tranCode, Object object) {

        String error = "";
        // 에러메시지 가져오기
        if (object instanceof VolleyError) {
            // TimeoutError is checked first because it is itself a VolleyError. Other Volley
            // errors report the HTTP status when a response exists, so a 500 reply gives
            // [ServerError:500].
            if (object instanceof TimeoutError) {
                error = "[ServerError:TIMEOUT]";
            } else {
                VolleyError volleyError = (VolleyError) object;

                if (volleyError.networkResponse != null) {
                    LogUtil.logError(tag, "onNetworkError VolleyError  networkResponse.statusCode  ::" + volleyError.networkResponse.statusCode);
                    LogUtil.logError(tag, "onNetworkError VolleyError  networkResponse.data  ::" + new String(volleyError.networkResponse.data));
                    error = "[ServerError:" + volleyError.networkResponse.statusCode + "]";
                } else {
                    error = "[ServerError:UNKOWN]";
                }
            }
        } else {
            // For errors that are not from Volley, the object's own text is passed through
            // unchanged as the message detail.
            LogUtil.logError(tag, "onNetworkError object ::" + object.toString());
            error = object.toString();
        }

        // All network failures use T003, whose branch in showError appends this String after the
        // server error text.
        showError(tranCode, "T003", error);
    }

    public final void dismissProgress() {
        // Posted to the UI thread like showProgressMessage, so it runs after a show posted before it.
        if (!(context instanceof Activity)) return;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) return;
                progressDialog.hideLoading();
            }
        });
    }

    /**
     * Builds the dialog text from errCode: fixed messages for T and P codes, and RSLT_MSG for
     * server codes. mob_login errors outside those codes go straight to onError without a
     * dialog.
     */
    public final void showError(final String tranCode, String errCode, Object object) {
        // Hidden first so the spinner is gone on every path, including the mob_login path that
        // returns before any dialog.
        dismissProgress();

        JSONObject jobject = null;
        // jobject is non-null only for JSON payloads, and the last branch reads it to find
        // RSLT_MSG.
        if (object instanceof JSONObject) jobject = (JSONObject) object;

        StringBuffer ret_msg = new StringBuffer();
        // Every message starts with this header; the branches below put their text before it
        // (insert at 0) or after it. For example, T005 gives the unstable-connection text followed
        // by 응답코드[T005] and a line break.
        ret_msg.append("응답코드[" + errCode + "]\n");
        // 출력 메시지 결정
        if (errCode.equals("T005")) /* 네트워크젉속오류 */
        {
            ret_msg.insert(0, context.getString(R.string.err_network_connection_unstable_msg));
            object = ret_msg;
        } else if (errCode.equals("T003")) /* 네트워크오류 */
        {
            ret_msg.insert(0, context.getString(R.string.err_network_server_msg));
            if (object != null && object instanceof String) ret_msg.append(object);
            object = ret_msg;
        } else if (errCode.equals("T001") || errCode.equals("T004") || errCode.equals("A999")) /* 기타오류, 비정상 응답처리 오류, 프로그램 오류 */
        {
            ret_msg.insert(0, context.getString(R.string.err_network_default_msg));
            object = ret_msg;
        } else if (errCode.equals("P002") || errCode.equals("P001") || errCode.equals("P003"))/* 푸시 등록 관련 오류 */ {
            ret_msg.insert(0, context.getString(R.string.err_network_reg_push_msg));
            // ret_msg.length() - 1 is the position of the header's trailing line break, so the
            // payload lands just before it, as 응답코드[P001]:payload and then the break. P codes keep
            // object as the payload passed to onError.
            if (object != null) ret_msg.insert(ret_msg.length() - 1, ":" + object.toString());
        } else if (tranCode.equals("mob_login")) {
            listener.onError(context, tranCode, object);
            return;
        } else {
            // Server codes: a non-JSON payload is appended as text, and a JSON payload adds
            // RSLT_MSG(code) only when RSLT_MSG exists, otherwise only the header remains. A null
            // payload gets a generic message with the code.
            if (object != null) {
                if (!(object instanceof JSONObject)) ret_msg.append(object.toString());
                else {
                    if (jobject.has("RSLT_MSG"))
                        try {
                            ret_msg.append(jobject.getString("RSLT_MSG"));
                            ret_msg.append("(");
                            ret_msg.append(errCode);
                            ret_msg.append(")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            } else {
                ret_msg.append("오류가 발생하였습니다.");
                ret_msg.append("(");
                ret_msg.append(errCode);
                ret_msg.append(")");
            }
        }

	    // For T001, T003, T004, T005 and A999, object is now the message buffer, so onError
	    // receives that text. Other codes keep the original payload.
	    final Object jsonObject = object;

        // listener 가 설정된 경우 callback
        if (listener == null) return;

        // No dialog is shown without a listener. On confirm, actionListener (when set) runs first,
        // then onError with the same tranCode.
        CommonDialogs.showMessageDialog(context, //Dialog context
                ret_msg, //Message
                context.getString(R.string.comm_dialog_btn_confirm), //Postive Button Text
                new ButtonCallback() {
                    @Override
                    public void onButtonClick(ButtonType buttontype) {
		      		// tranCode and jsonObject are captured as finals, so the confirm handler sees
		      		// the values from this call.
		      		if (TransactionApi.this.actionListener != null) TransactionApi.this.actionListener.onAction(tranCode);
                    TransactionApi.this.listener.onError(TransactionApi.this.context, tranCode, jsonObject);
                    }
                }, //ButtonCallback
                false
        );
    }

    /**
     * 네트워크 요청 프로세스 호출
     */
    public void request(String tranCode, String reqBody, boolean showProgress) {
        // Sends reqBody as given through networkClient.request, without the envelope that
        // sendRequest builds. A non-Activity context throws ClassCastException on the cast below
        // and is reported as T001; with no network, T005 is shown and nothing is sent.
        try {
            if (showProgress) showProgress();

            if (DeviceUtils.isNetworkConnected((Activity) context)) {
                networkClient.request(tranCode, false, reqBody, false);
                onRequestSent();
            } else {
                showError(tranCode, "T005", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(tranCode, "T001", null);
        }
    }

    /**
     * 네트워크 요청 프로세스 호출
     */
    public void request(String tranCode, HashMap<String, Object> params, boolean showProgress) throws JSONException {
        // The converted map is cast to JSONObject, so a different result type throws
        // ClassCastException to the caller. The request is sent unencrypted, with the plain
        // spinner when showProgress is true.
        requestTran(tranCode, false, (JSONObject) JsonConverter.toJson(params), showProgress);
    }

    public void request(String tranCode, HashMap<String, Object> params, boolean showProgress, String message) throws JSONException {
        // Same as the overload above, except that message is shown in the loading dialog.
        requestTranWithMessage(tranCode, false, (JSONObject) JsonConverter.toJson(params), showProgress, message);
    }

    public void requestTran(String tranCode, boolean serverEncryption, JSONObject reqJson, boolean showProgress) {
        // The spinner is shown before the request is built, so it stays visible during encryption
        // and sending; a later failure hides it again through showError.
        if (showProgress) showProgress();

        sendRequest(tranCode, serverEncryption, reqJson);
    }

    public void requestTranWithMessage(String tranCode, boolean serverEncryption, JSONObject reqJson, boolean showProgress, String message) {
        if (showProgress) showProgressMessage(message);

        sendRequest(tranCode, serverEncryption, reqJson);
    }

    /**
     * Each request goes to the SITE_URL preference, read at send time, as a single form field
     * JSONData that holds the envelope.
     */
    public final void sendRequest(String tranCode, boolean serverEncryption, JSONObject reqJson) {

        String requestURL = null;
        try {
            //Send Message
            if (DeviceUtils.isNetworkConnected(context)) {
                requestURL = AppPreferences.getInstance().getString("SITE_URL");

                JSONObject jobjectInput = new JSONObject();
                jobjectInput.put("SECR_KEY", "YOUR_SECRET_KEY");
                jobjectInput.put("PTL_ID", AppConstants.PTL_ID);
                jobjectInput.put("SVC_CD", tranCode);
                // ENC_YN tells the server whether REQ_DATA is an encrypted string (Y) or the plain
                // JSON object (N); SVC_CD carries tranCode.
                jobjectInput.put("ENC_YN", serverEncryption ? "Y" : "N");
                if (serverEncryption) jobjectInput.put("REQ_DATA", AesUtils.encryptFromRandomKey("ComTran", reqJson.toString()));
                else jobjectInput.put("REQ_DATA", reqJson);

                LogUtil.logDebug(tag, "requestData() > tranCd :: " + tranCode);
                LogUtil.logDebug(tag, "requestData() > requestURL :: " + requestURL);
                LogUtil.logDebug(tag, "requestData() > REQ_JSON_DATA ::    " + reqJson.toString());
                // 보안키는 로그에 남기지 않음
                JSONObject logInput = new JSONObject(jobjectInput.toString());
                logInput.remove("SECR_KEY");
                LogUtil.logDebug(tag, "requestData() > jobjectInput :: " + logInput.toString());

                HashMap<String, String> mHeaderParams = new HashMap<>();
                mHeaderParams.put("charset", "UTF-8");
                mHeaderParams.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                mHeaderParams.put("User", AppConstants.NETWORK_USER_AGENT);
                // Headers are set on the shared client before the send below.
                networkClient.setHeaders(mHeaderParams);

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("JSONData", jobjectInput.toString());
                networkClient.requestWithParams(tranCode, true, requestURL, params, false);

                onRequestSent();
            } else {
                // T005 shows the unstable-connection message, and the envelope is never built.
                showError(tranCode, "T005", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any thrown error, such as a failed encryption or JSON put, becomes T001.
            showError(tranCode, "T001", null);
        }
    }

    public final void showProgressMessage(final String message) {
        try {
            // A non-Activity context throws ClassCastException here, which is caught: no dialog is
            // shown, and the caller still sends the request.
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null message shows the plain spinner; otherwise the text variant is used.
                    if (progressDialog == null) progressDialog = new LoadingDialog(activity);
                    if (message == null) progressDialog.showLoading();
                    else progressDialog.showLoadingWithText(message);
                }
            });
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    public final void showProgress() {
        showProgressMessage(null);
    }

    public final void onRequestSent() {
    }

    public void resetSiteUrl() {
        // Pushes the current SITE_URL preference into the client; sendRequest also reads the
        // preference itself on each send.
        networkClient.resetUrl(AppPreferences.getInstance().getString("SITE_URL"));
    }

}

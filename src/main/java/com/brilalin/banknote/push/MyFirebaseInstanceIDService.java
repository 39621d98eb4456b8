/*
 * Registers the device's push token with the server. onNewToken compares the token FCM delivers
 * with the one stored under APP_PUSH_TOKEN through PreferenceDelegator. Only when the two differ
 * does sendRegistrationToServer post the new token, together with the USER_ID from AppPreferences,
 * through the "mob_set_c001" transaction.
 */
package com.brilalin.banknote.push;

import app.bank.dto.DeviceRequest;
import app.log.LogUtil;
import app.preference.AppPreferences;
import app.transaction.TransactionApi;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.brilalin.sws.pref.PreferenceDelegator;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    public MyFirebaseInstanceIDService() {
        getClass().getSimpleName();
    }

    /**
     * Called when the FCM token is updated.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        String strToken = PreferenceDelegator.getInstance(getApplicationContext()).getString("APP_PUSH_TOKEN");
        LogUtil.logDebug("pushdev", "onTokenRefresh > FCM strToken :: " + strToken);
        LogUtil.logDebug("pushdev", "onTokenRefresh > FCM token :: " + token);

        if(!strToken.equals(token)) {
            sendRegistrationToServer(token);
        }
    }


    /**
     * 새 토큰을 서버에 등록한다. 응답은 받지 않는다.
     */
    public final void sendRegistrationToServer(String token) {
        DeviceRequest req = new DeviceRequest();
        req.setUserId(AppPreferences.getInstance().getString("USER_ID"));
        req.setDvcToken(token);
        try {
            // A null callback means no reply is processed; if starting the request throws, the
            // exception is only printed.
            new TransactionApi(getApplicationContext(), null).request("mob_set_c001", req.getRequestData(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

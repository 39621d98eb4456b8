/*
 * Sends the same mob_set_r001 request through TransactionApi once plain and once encrypted, and
 * checks that both get the same answer. A queue listener records each queued request body, so the
 * test can decode the encrypted envelope and compare its REQ_DATA with
 * AesUtils.encryptFromRandomKey applied to the same JSON.
 */
package app.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import app.crypto.AesUtils;
import app.network.NetworkClient;

import com.android.volley.RequestQueue;

import com.brilalin.banknote.AppTestBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class EncryptedRequestTest extends AppTestBase {

    final List<Object> answers = new ArrayList<>();
    final List<String> bodies = new ArrayList<>();

    final ApiCallback callback = new ApiCallback() {
        public void onSuccess(Context context, String tranCode, Object result) { answers.add(result.toString()); }
        public void onError(Context context, String tranCode, Object result) { answers.add("error " + result); }
    };

    String send(boolean encrypted, JSONObject json) throws Exception {
        answers.clear();
        new TransactionApi(app(), callback).requestTran("mob_set_r001", encrypted, json, false);
        // The answer arrives later through the callback, so the test waits until one has been
        // added before reading it.
        idleUntil(() -> !answers.isEmpty());
        return (String) answers.get(0);
    }

    @Test
    public void encryptedRequestIsAnsweredLikeThePlainOne() throws Exception {
        login(startApp(), "hana", "hana1234");
        // The listener is registered after login, and the test takes the body at index 1 as the
        // encrypted request's.
        NetworkClient.requestQueue.addRequestEventListener((request, event) -> {
            try {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) bodies.add(new String(request.getBody(), "UTF-8"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject json = new JSONObject().put("USER_ID", "hana");

        String plain = send(false, json);
        assertEquals(plain, send(true, json));
        // The answer's text is a one-element JSON array, so cutting off the brackets leaves the
        // reply object that carries ALST_YN.
        assertEquals("Y", new JSONObject(plain.substring(1, plain.length() - 1)).getString("ALST_YN"));

        // The body is form data of the form JSONData=<URL-encoded JSON>, so stripping the key and
        // decoding gives the envelope.
        JSONObject envelope = new JSONObject(URLDecoder.decode(bodies.get(1).substring("JSONData=".length()), "UTF-8"));
        assertEquals("Y", envelope.getString("ENC_YN"));
        assertEquals(AesUtils.encryptFromRandomKey("ComTran", json.toString()), envelope.getString("REQ_DATA"));
        // The user ID sent in the JSON must not show up in clear inside REQ_DATA.
        assertFalse(envelope.getString("REQ_DATA").contains("hana"));
    }
}

package app.network;

import android.content.Context;

import app.network.listener.NetworkResponseListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley 로 HTTP 요청을 보내고, 응답과 오류를 거래코드와 함께 리스너에 넘기는 class.
 * Volley 가 결과를 메인 스레드에서 전달하므로 리스너도 메인 스레드에서 호출됨.
 */
public class NetworkClient {

    /**
     * 앱 전체가 함께 쓰는 요청 큐와 그 큐를 만든 application context.
     * application context 가 바뀐 경우(새 프로세스의 앱)에만 큐를 다시 만든다.
     */
    public static RequestQueue requestQueue;
    /**
     * Compared by identity with the new application context. It is only read or written while
     * holding the class lock.
     */
    public static Context queueContext;

    public NetworkResponseListener listener;
    public int timeoutMs;                                    // 요청 타임아웃 (재시도 없음)
    public HashMap<String, String> headers = new HashMap<>(); // requestWithParams 에 붙일 헤더

    public NetworkClient(Context context, NetworkResponseListener listener, int timeoutMs) {
        this.listener = listener;
        this.timeoutMs = timeoutMs;

        // Falls back to the given context when there is no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The queue is static and shared, so creation and replacement are done under the class
        // lock.
        synchronized (NetworkClient.class) {
            if (requestQueue == null || queueContext != appContext) {
                // Stops the old queue's dispatcher threads before the reference to it is replaced.
                if (requestQueue != null) requestQueue.stop();
                requestQueue = Volley.newRequestQueue(appContext);
                queueContext = appContext;
            }
        }
    }

    /**
     * requestWithParams 로 보내는 요청에 붙일 헤더 설정 (이전 값은 버림)
     */
    public void setHeaders(HashMap<String, String> headerParams) {
        // Copied, so later changes to the caller's map do not reach this client.
        headers = new HashMap<>(headerParams);
    }

    /**
     * url 을 그대로 요청 (isPost 가 false 면 GET)
     */
    public void request(String tranCode, boolean isPost, String url, boolean shouldCache) {
        // Sends no params and no headers, so this request has no form body.
        send(new ClientRequest(tranCode, isPost ? Request.Method.POST : Request.Method.GET, url, null, null), shouldCache);
    }

    /**
     * params 를 form 데이터(application/x-www-form-urlencoded)로 보냄
     */
    public void requestWithParams(String tranCode, boolean isPost, String url, HashMap<String, String> params, boolean shouldCache) {
        // Params and headers are copied when the request is sent, so a later setHeaders or a
        // change to the map does not affect requests already queued.
        send(new ClientRequest(tranCode, isPost ? Request.Method.POST : Request.Method.GET, url, new HashMap<>(params), new HashMap<>(headers)), shouldCache);
    }

    /**
     * 접속 주소(SITE_URL)가 새로 정해진 경우: 다른 주소로 나가 아직 끝나지 않은 요청은 취소하고
     * (그 응답은 리스너에 전달되지 않음), 이전 주소에서 받아 둔 캐시는 비운다.
     */
    public void resetUrl(String url) {
        // A null url becomes "", and every url starts with "", so nothing is cancelled in that
        // case.
        final String siteUrl = url == null ? "" : url;
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                String requestUrl = request.getUrl();
                // The cache-clear request is never cancelled. A request with a null url is always
                // cancelled.
                return !(request instanceof ClearCacheRequest) && (requestUrl == null || !requestUrl.startsWith(siteUrl));
            }
        });
        // Queued like any other request, so the cache is cleared in queue order, after the cancels
        // above.
        requestQueue.add(new ClearCacheRequest(requestQueue.getCache(), null));
    }

    private void send(ClientRequest request, boolean shouldCache) {
        // 타임아웃 timeoutMs, 재시도 0회
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1));
        // With shouldCache true, Volley may answer from the cache, using the expiry that
        // parseNetworkResponse reads from the response headers.
        request.setShouldCache(shouldCache);
        requestQueue.add(request);
    }

    /**
     * 거래코드를 기억하는 StringRequest: 응답/오류를 listener 에 넘긴다.
     */
    private class ClientRequest extends StringRequest {
        public final Map<String, String> params;
        public final Map<String, String> header;

        public ClientRequest(final String tranCode, int method, String url, Map<String, String> params, Map<String, String> header) {
            super(method, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // listener is read when the response arrives, not when the request is sent, so
                    // setting it to null drops later results.
                    if (listener != null) listener.onResponse(tranCode, response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) listener.onError(tranCode, error);
                }
            });
            this.params = params;
            this.header = header;
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        public Map<String, String> getHeaders() {
            // Never returns null; an empty map means no extra headers.
            return header != null ? header : new HashMap<String, String>();
        }

        /**
         * 헤더에 Content-Type 이 있으면 그 값이 본문 형식 (HurlStack 도 헤더 값을 우선함)
         */
        @Override
        public String getBodyContentType() {
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    if ("Content-Type".equalsIgnoreCase(entry.getKey())) return entry.getValue();
                }
            }
            return super.getBodyContentType();
        }

        /**
         * charset 이 없는 응답은 UTF-8 로 읽음 (StringRequest 기본값은 ISO-8859-1)
         */
        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String body;
            try {
                // parseCharset returns the charset from Content-Type if there is one, otherwise
                // "UTF-8".
                body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Decodes with the platform default charset.
                body = new String(response.data);
            }
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}

package app.network.listener;

/**
 * NetworkClient 의 응답을 받는 리스너 정의. 두 메소드 모두 메인 스레드에서 호출됨.
 */
public interface NetworkResponseListener {
    /**
     * 응답 본문(String)이 들어온 경우 요청 시의 거래코드와 함께 호출됨
     */
    public abstract void onResponse(String tranCode, Object response);

    /**
     * 요청이 실패한 경우(VolleyError) 거래코드와 함께 호출됨
     */
    public abstract void onError(String tranCode, Object error);
}

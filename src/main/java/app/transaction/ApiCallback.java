package app.transaction;

import android.content.Context;

/**
 * 네트워크 호출 응답이 들어온 경우의 리스너 정의.
 */
public interface ApiCallback {
    /**
     * 응답이 성공한 경우 호출됨
     */
    public abstract void onSuccess(Context context, String TranCode, Object object);

    /**
     * 로그인 거래 오류 또는 오류 대화상자 확인 시 호출됨
     */
    public abstract void onError(Context context, String TranCode, Object object);
}

package app.config;

/**
 * 앱 공통 상수.
 */
public class AppConstants {

    /**
     * 포털 ID: 거래 요청(PTL_ID)과 알림 설정 요청에 함께 보냄
     */
    public static final String PTL_ID = "BANKNOTE";

    /**
     * 앱의 User-Agent: 거래 요청의 "User" 헤더와 웹뷰(BizWebview)에 사용
     */
    public static final String NETWORK_USER_AGENT = "Mozilla/5.0 (Linux; Android) BankNoteApp/1.0";

    /**
     * 서비스 설정("MG") 조회 주소. 기본값은 이 기기에서 실행되는 은행 서버이며, 테스트나 실행 시 바꿀 수 있음
     */
    public static String SERVICE_URL = "http://localhost:8089/config";
}

package app.transaction;

/**
 * 오류 대화상자의 확인 버튼이 눌린 경우의 리스너 정의.
 * 
 */
public interface ActionListener {
	/**
	 * 
	 * 확인 버튼 클릭 시 거래코드와 함께 호출됨
	 * 
	 */
	public abstract void onAction(String TranCode);
}

package app.preference;

import java.util.HashMap;

/**
 * 앱이 실행되는 동안만 값을 보관하는 메모리 저장소 (로그인 응답, 선택한 회사, 서버 주소 등).
 * 기기에 남길 값은 PreferenceDelegator 를 사용.
 */
public class AppPreferences {

    /**
     * Created lazily by getInstance; there is one per process.
     */
    public static AppPreferences instance;

    /**
     * Read and write through the synchronized methods, not this field, so access stays under the
     * instance lock.
     */
    public HashMap<String, Object> values = new HashMap<String, Object>();

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * 저장된 값을 문자열로 돌려줌. 값이 없으면 ""
     */
    public synchronized String getString(String key) {
        Object value = values.get(key);
        // A missing key and a stored null both give "", so use contains to tell them apart.
        return value == null ? "" : value.toString();
    }

    /**
     * 저장된 값을 그대로 돌려줌. 값이 없으면 null
     */
    public synchronized Object getObject(String key) {
        return values.get(key);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }
}

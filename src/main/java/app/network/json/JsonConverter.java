package app.network.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 요청 파라미터(HashMap)를 JSON 으로 바꾸는 class.
 */
public class JsonConverter {

    /**
     * params 를 JSONObject 로 변환하여 Object 로 돌려줌. 값이 Map 이면 JSONObject, Collection 이면 JSONArray,
     * null 이면 JSONObject.NULL 이 되고, 그 외의 값(문자열, 숫자 등)은 그대로 들어감.
     */
    public static Object toJson(HashMap<String, Object> params) throws JSONException {
        return mapToJson(params);
    }

    private static JSONObject mapToJson(Map<?, ?> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            json.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
        }
        return json;
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value == null) return JSONObject.NULL;
        if (value instanceof Map) return mapToJson((Map<?, ?>) value);
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        return value;
    }
}

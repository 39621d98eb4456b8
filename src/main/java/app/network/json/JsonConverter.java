package app.network.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 요청 파라미터(HashMap)를 JSON 으로 바꾸는 class.
 */
public class JsonConverter {

    /**
     * params 를 JSONObject 로 변환하여 Object 로 돌려줌
     */
    public static Object toJson(HashMap<String, Object> params) throws JSONException {
        // Returned as Object, so callers must cast to JSONObject. The map's keys become the
        // object's keys.
        return new JSONObject(params);
    }
}

package app.res.core.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Base of every request and reply in app.bank.dto. A request fills params through init and the
 * setters; a reply is parsed into rows and read through a cursor that starts at row 0.
 */
public class BaseDto {

    /**
     * Request values by wire key; created by init.
     */
    public HashMap<String, Object> params;

    /**
     * Reply rows (JSON objects) and the index of the current row.
     */
    public JSONArray rows;
    /**
     * Zero-based index into rows. It equals getCount once the cursor is past the last row.
     */
    public int position;

    public void init() {
        // Replaces any earlier map, so values set before a second init are lost.
        params = new HashMap<String, Object>();
    }

    public HashMap<String, Object> getRequestData() {
        // Returns the live map, not a copy.
        return params;
    }

    /**
     * Accepts a JSONArray of row objects (what TransactionApi hands to onSuccess), a JSONObject
     * (one row), or JSON text of either. A nested value read with getObject works the same way;
     * an explicit JSON null or empty text gives no rows. A Java null (nothing stored, or a key
     * that is absent) throws, so a missing reply fails here instead of reading as empty.
     */
    public void parse(Object object) throws JSONException {
        if (object == null) {
            throw new JSONException("No data to parse");
        }

        if (object instanceof JSONArray) {
            rows = (JSONArray) object;
        } else if (object instanceof JSONObject) {
            rows = new JSONArray();
            rows.put(object);
        } else if (object == JSONObject.NULL) {
            rows = new JSONArray();
        } else if (object instanceof String) {
            String text = ((String) object).trim();
            if (text.length() == 0) {
                rows = new JSONArray();
            } else if (text.startsWith("[")) {
                rows = new JSONArray(text);
            } else {
                rows = new JSONArray();
                rows.put(new JSONObject(text));
            }
        } else {
            throw new JSONException("Not a JSON reply: " + object.getClass().getName());
        }
        // Every parse rewinds the cursor, even when rows is left empty.
        position = 0;
    }

    /**
     * The current row's value as text: "" when the key or the row is absent, and "null" for a
     * JSON null (org.json's optString), which RecordListResponse and TransactionRecord test for.
     */
    public String getString(String key) throws JSONException {
        JSONObject row = currentRow();
        if (row == null) {
            return "";
        }
        return row.optString(key);
    }

    /**
     * The current row's raw value (a JSONArray, JSONObject, String, number or JSONObject.NULL),
     * or null when absent.
     */
    public Object getObject(String key) throws JSONException {
        JSONObject row = currentRow();
        if (row == null) {
            return null;
        }
        return row.opt(key);
    }

    public int getCount() {
        return rows == null ? 0 : rows.length();
    }

    /**
     * Moves the cursor to the next row; false once it is past the last row.
     */
    public boolean moveNext() {
        // The cursor never passes getCount. With 2 rows, calls return true (1), false (2), false
        // (2).
        if (position < getCount()) {
            position++;
        }
        return position < getCount();
    }

    private JSONObject currentRow() {
        if (rows == null || position >= rows.length()) {
            return null;
        }
        // A row that is not a JSON object gives null, so getString returns "" and getObject
        // returns null.
        return rows.optJSONObject(position);
    }
}

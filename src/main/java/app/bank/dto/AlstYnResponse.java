/*
 * Parses a server response through BaseDto and reads its ALST_YN value as a string.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;

import org.json.JSONException;

public class AlstYnResponse extends BaseDto{

    private Keys keys= new Keys();

    public AlstYnResponse(Object object) throws JSONException {
        super.parse(object);
    }

    public String getAlstYn() throws JSONException {
        // Returns the value as text and leaves any interpretation to the caller.
        return getString(AlstYnResponse.Keys.getAlstYnKey(keys));
    }

    private class Keys {
        private String alstYnKey = "ALST_YN";

        private static String getAlstYnKey(Keys keys) {
            return keys.alstYnKey;
        }
    }
}

/*
 * Reads notification limit settings as four strings from a parsed object. Two getters go through
 * instance accessors on keys and two read the key fields directly. Both paths return the same
 * field values, so the lookup keys are identical either way.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;
import org.json.JSONException;

public class NotifyLimitResponse extends BaseDto {

    public class Keys {
        public String mobUseYn = "MOB_USE_YN";
        public String ntfyLmtnSttk = "NTFY_LMTN_STTK";
        public String ntfyLmtnUseYn = "NTFY_LMTN_USE_YN";
        public String ntfyLmtnFntk = "NTFY_LMTN_FNTK";

        public String getNtfyLmtnFntk() {
            return ntfyLmtnFntk;
        }

        public String getNtfyLmtnUseYn() {
            return ntfyLmtnUseYn;
        }
    }

    public Keys keys = new Keys();

    public NotifyLimitResponse(Object object) throws JSONException {
        super.parse(object);
    }

    /**
     * Reads the field at call time, just as the accessors do, so it follows any change to
     * keys.mobUseYn.
     */
    public String getMobUseYn() throws JSONException {
        return getString(keys.mobUseYn);
    }

    public String getNtfyLmtnFntk() throws JSONException {
        return getString(keys.getNtfyLmtnFntk());
    }

    public String getNtfyLmtnSttk() throws JSONException {
        return getString(keys.ntfyLmtnSttk);
    }

    public String getNtfyLmtnUseYn() throws JSONException {
        return getString(keys.getNtfyLmtnUseYn());
    }

}

/*
 * Reads a result code and a message as strings from a parsed object, using the RSLT_CD and
 * RSLT_MSG keys returned by the instance accessors on keys.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;
import org.json.JSONException;

public class ResultResponse extends BaseDto {

    public class Keys {
        public String rsltCd = "RSLT_CD";
        public String rsltMsg = "RSLT_MSG";

        public String getRsltMsg() {
            return rsltMsg;
        }

        public String getRsltCd() {
            return rsltCd;
        }

    }

    public Keys keys = new Keys();

    public ResultResponse(Object object) throws JSONException {
        super.parse(object);
    }

    /**
     * The code is returned as text; callers compare it themselves.
     */
    public String getRsltCd() throws JSONException {
        return getString(keys.getRsltCd());
    }

    public String getRsltMsg() throws JSONException {
        return getString(keys.getRsltMsg());
    }

}

/*
 * Reads a search list response: the total count as a string, and a nested record under SCH_REC
 * wrapped as a NoticeResponse.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;
import org.json.JSONException;

public class SearchListResponse extends BaseDto {

    public class Keys {
        public String totCnt = "TOT_CNT";
        public String schRec = "SCH_REC";

        public static String getTotCnt(Keys keys) {
            return keys.totCnt;
        }

        public static String getSchRec(Keys keys) {
            return keys.schRec;
        }
    }

    public Keys keys = new Keys();

    public SearchListResponse(Object object) throws JSONException {
        super.parse(object);
    }

    /**
     * Each call wraps the object from getObject in a new NoticeResponse, so the nested data is
     * parsed again every time.
     */
    public NoticeResponse getSchRec() throws JSONException {
        return new NoticeResponse(getObject(Keys.getSchRec(keys)));
    }

    public String getTotCnt() throws JSONException {
        return getString(Keys.getTotCnt(keys));
    }

}

/*
 * Reads a user record: an id and a name as strings, and a nested record under USE_INTT_REC wrapped
 * as a BusinessInfoResponse.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;
import org.json.JSONException;

public class UserInfoResponse extends BaseDto {

    public class Keys {
        public String userId = "USER_ID";
        public String userNm = "USER_NM";
        public String useInttRec = "USE_INTT_REC";

        public String getUseInttRec() {
            return useInttRec;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserNm() {
            return userNm;
        }

    }

    public Keys keys = new Keys();

    public UserInfoResponse(Object object) throws JSONException {
        super.parse(object);
    }

    public String getUserId() throws JSONException {
        return getString(keys.getUserId());
    }

    public String getUserNm() throws JSONException {
        return getString(keys.getUserNm());
    }

    /**
     * Each call builds a new BusinessInfoResponse from getObject, so the nested record is parsed
     * again every time and a parse failure surfaces here as JSONException.
     */
    public BusinessInfoResponse getUseInttRec() throws JSONException {
        return new BusinessInfoResponse(getObject(keys.getUseInttRec()));
    }

}

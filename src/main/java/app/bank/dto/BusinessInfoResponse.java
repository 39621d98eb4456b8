/*
 * Wraps one business record parsed from the given object and reads four fields as strings, by
 * upper-case keys from the instance accessors on keys. UserInfoResponse creates it from the nested
 * object under USE_INTT_REC.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;
import org.json.JSONException;

public class BusinessInfoResponse extends BaseDto {

    public class Keys {
        public String useInttId = "USE_INTT_ID";
        public String mainYn = "MAIN_YN";
        public String bsnnNo = "BSNN_NO";
        public String bsnnNm = "BSNN_NM";

        public String getUseInttId() {
            return useInttId;
        }

        public String getMainYn() {
            return mainYn;
        }

        public String getBsnnNo() {
            return bsnnNo;
        }

        public String getBsnnNm() {
            return bsnnNm;
        }
    }

    public Keys keys = new Keys();

    public BusinessInfoResponse(Object object) throws JSONException {
        super.parse(object);
    }

    public String getBsnnNm() throws JSONException {
        return getString(keys.getBsnnNm());
    }

    public String getBsnnNo() throws JSONException {
        return getString(keys.getBsnnNo());
    }

    /**
     * The flag is returned as raw text with no boolean conversion, unlike the is-methods of
     * AppConfigResponse.
     */
    public String getMainYn() throws JSONException {
        return getString(keys.getMainYn());
    }

    public String getUseInttId() throws JSONException {
        return getString(keys.getUseInttId());
    }

}

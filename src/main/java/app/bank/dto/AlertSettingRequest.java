/*
 * Collects the three parameters of an alert setting request into the inherited params, after the
 * constructor has run the inherited init. Each setter writes one value under its upper-case key.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;

public class AlertSettingRequest extends BaseDto {

    public class Keys {
        public String userId = "USER_ID";
        public String useInttId = "USE_INTT_ID";
        public String alstYn = "ALST_YN";

        public String getUserId() {
            return userId;
        }

        public String getUseInttId() {
            return useInttId;
        }

        public String getAlstYn() {
            return alstYn;
        }
    }

    public Keys keys = new Keys();

    public AlertSettingRequest() {
        super.init();
    }

    /**
     * The value is stored as given, with no check of its contents.
     */
    public void setAlstYn(String alstYn) {
        params.put(keys.getAlstYn(), alstYn);
    }

    public void setUserId(String userId) {
        params.put(keys.getUserId(), userId);
    }

    public void setUseInttId(String useInttId) {
        params.put(keys.getUseInttId(), useInttId);
    }

}

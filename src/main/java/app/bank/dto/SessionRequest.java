/*
 * Builds the three parameters of a session request, each stored in the inherited params under a
 * field of keys after the constructor runs init.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;

public class SessionRequest extends BaseDto {

    public class Keys {
        public String ptlId = "PTL_ID";
        public String useInttId = "USE_INTT_ID";
        public String userId = "USER_ID";
    }

    public Keys keys = new Keys();

    public SessionRequest() {
        super.init();
    }


    public void setPtlId(String ptlId) {
        params.put(keys.ptlId, ptlId);
    }

    public void setUseInttId(String useInttId) {
        params.put(keys.useInttId, useInttId);
    }

    public void setUserId(String userId) {
        params.put(keys.userId, userId);
    }

}

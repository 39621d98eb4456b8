/*
 * Stores a user id and a USE_INTT_ID value into the inherited params, under keys from the instance
 * accessors on keys, after the constructor has run init.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;

public class UserKeyRequest extends BaseDto {

    public class Keys {
        public String userId = "USER_ID";
        public String useInttId = "USE_INTT_ID";

        public String getUserId() {
            return userId;
        }

        public String getUseInttId() {
            return useInttId;
        }
    }

    public Keys keys = new Keys();

    public UserKeyRequest() {
        super.init();
    }


    public void setUserId(String userId) {
        params.put(keys.getUserId(), userId);
    }

    public void setUseInttId(String useInttId) {
        params.put(keys.getUseInttId(), useInttId);
    }

}

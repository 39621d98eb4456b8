/*
 * Uses the same two keys as UserKeyRequest and fills params the same way: init runs in the
 * constructor, then each setter makes one put with its value as given.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;

public class UserRequest extends BaseDto {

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

    public UserRequest() {
        super.init();
    }


    public void setUserId(String userId) {
        params.put(keys.getUserId(), userId);
    }

    public void setUseInttId(String useInttId) {
        params.put(keys.getUseInttId(), useInttId);
    }

}

/*
 * Builds the parameters of a notification limit request. The constructor runs the inherited init,
 * then each setter puts its value into params under a field of keys, read directly. Several key
 * names match NotifyLimitResponse, so values read there go back out under the same keys.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;

public class NotifyLimitRequest extends BaseDto {

    public class Keys {
        public String ptlId = "PTL_ID";
        public String useInttId = "USE_INTT_ID";
        public String userId = "USER_ID";
        public String mobUseYn = "MOB_USE_YN";
        public String ntfyLmtnUseYn = "NTFY_LMTN_USE_YN";
        public String ntfyLmtnSttk = "NTFY_LMTN_STTK";
        public String ntfyLmtnFntk = "NTFY_LMTN_FNTK";
    }

    public Keys keys = new Keys();

    public NotifyLimitRequest() {
        super.init();
    }

    public void setMobUseYn(String mobUseYn) {
        params.put(keys.mobUseYn, mobUseYn);
    }

    public void setNtfyLmtnFntk(String ntfyLmtnFntk) {
        params.put(keys.ntfyLmtnFntk, ntfyLmtnFntk);
    }

    /**
     * Start and end values are set separately; nothing here checks that both are given or that
     * they are in order.
     */
    public void setNtfyLmtnSttk(String ntfyLmtnSttk) {
        params.put(keys.ntfyLmtnSttk, ntfyLmtnSttk);
    }

    public void setNtfyLmtnUseYn(String ntfyLmtnUseYn) {
        params.put(keys.ntfyLmtnUseYn, ntfyLmtnUseYn);
    }

    public void setPtlId(String ptlId) {
        params.put(keys.ptlId, ptlId);
    }

    public void setUserId(String userId) {
        params.put(keys.userId, userId);
    }

    public void setUseInttId(String useInttId) {
        params.put(keys.useInttId, useInttId);
    }


}

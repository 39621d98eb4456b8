/*
 * Collects device and login parameters for an outgoing request into the inherited params, after
 * the constructor runs the inherited init. This Keys declares no accessors, so each setter writes
 * directly under a field of keys. Values are stored as given.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;

public class DeviceRequest extends BaseDto {

    /**
     * Only the field values matter here. They are read at each setter call, so changing one alters
     * the key used from then on.
     */
    public class Keys {
        public String userId = "USER_ID";
        public String userPwd = "USER_PWD";
        public String appId = "APP_ID";
        public String dvcToken = "DVC_TOKEN";
        public String dvcMdNm = "DVC_MD_NM";
        public String dvcVer = "DVC_VER";
        public String dvcId = "DVC_ID";
        public String clphNo = "CLPH_NO";
        public String dvcDsnc = "DVC_DSNC";
    }

    public Keys keys = new Keys();

    public DeviceRequest() {
        super.init();
    }


    public void setAppId(String appId) {
        params.put(keys.appId, appId);
    }

    public void setDvcId(String dvcId) {
        params.put(keys.dvcId, dvcId);
    }

    public void setDvcMdNm(String dvcMdNm) {
        params.put(keys.dvcMdNm, dvcMdNm);
    }

    public void setDvcVer(String dvcVer) {
        params.put(keys.dvcVer, dvcVer);
    }

    public void setDvcToken(String dvcToken) {
        params.put(keys.dvcToken, dvcToken);
    }

    public void setClphNo(String clphNo) {
        params.put(keys.clphNo, clphNo);
    }

    public void setDvcDsnc(String dvcDsnc) {
        params.put(keys.dvcDsnc, dvcDsnc);
    }

    public void setUserId(String userId) {
        params.put(keys.userId, userId);
    }

    public void setUserPwd(String userPwd) {
        params.put(keys.userPwd, userPwd);
    }

}

package app.bank.dto;

import app.res.core.base.BaseDto;

/**
 * Request body built on BaseDto; each setter writes one field into the inherited params map
 * under its wire key.
 */
public class AlstYnRequest extends BaseDto{

    /**
     * One Keys instance per request; its fields hold the wire keys the setters read through the
     * static getters.
     */
    private Keys keys = new Keys();

    public AlstYnRequest() {
        // Must run before any setter, since the setters write into the map that init sets up.
        super.init();
    }

    public void setUserId(String userId) {
        // params must already exist, which the constructor guarantees by calling init before any
        // setter can run.
        params.put(Keys.getUserIdKey(keys), userId);
    }

    public void setUseInttId(String useInttId) {
        params.put(Keys.getUseInttIdKey(keys), useInttId);
    }

    private class Keys {
        private String userIdKey = "USER_ID";
        private String useInttIdKey = "USE_INTT_ID";

        private static String getUserIdKey(Keys keys) {
            return keys.userIdKey;
        }

        private static String getUseInttIdKey(Keys keys) {
            return keys.useInttIdKey;
        }
    }
}

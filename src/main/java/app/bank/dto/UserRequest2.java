package app.bank.dto;

import app.res.common.json.JsonModel;

/**
 * Request body built on JsonModel; each setter writes one field into the inherited values map
 * under its wire key.
 */
public class UserRequest2 extends JsonModel{

    private Keys keys = new Keys();

    public UserRequest2() {
        // Must run before any setter, since the setters write into the map that init sets up.
        super.init();
    }

    public void setUserId(String userId) {
        values.put(Keys.getUserIdKey(keys), userId);
    }

    public void setUseInttId(String useInttId) {
        values.put(Keys.getUseInttIdKey(keys), useInttId);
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

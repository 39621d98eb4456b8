/*
 * Reads application configuration from a parsed response whose keys are lower-case names with a c_
 * prefix. String getters return what the inherited getString yields for the key. The four
 * is-methods turn text into a boolean: an empty string gives false, and any other text goes
 * through Boolean.parseBoolean. The constructor parses once, and every getter reads the parsed
 * data again. All Keys accessors are static and take the keys instance, so the values in its
 * public fields decide which key is read.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;
import org.json.JSONException;

public class AppConfigResponse extends BaseDto {

    public class Keys {
        public String availableService = "c_available_service";
        public String programVer = "c_program_ver";
        public String minimumVer = "c_minimum_ver";
        public String act = "c_act";
        public String actClose = "c_act_close";
        public String actYn = "c_act_yn";
        public String updateClose = "c_update_close";
        public String updateAct = "c_update_act";
        public String appstoreUrl = "c_appstore_url";
        public String sessionTime = "c_session_time";
        public String portalUrl = "c_portal_url";
        public String siteUrl = "c_site_url";
        public String forgetPwUrl = "c_forget_pw_url";
        public String forgetIdUrl = "c_forget_id_url";

        public static String getAvailableService(Keys keys) {
            return keys.availableService;
        }

        public static String getSessionTime(Keys keys) {
            return keys.sessionTime;
        }

        public static String getSiteUrl(Keys keys) {
            return keys.siteUrl;
        }

        public static String getPortalUrl(Keys keys) {
            return keys.portalUrl;
        }

        public static String getForgetPwUrl(Keys keys) {
            return keys.forgetPwUrl;
        }

        public static String getForgetIdUrl(Keys keys) {
            return keys.forgetIdUrl;
        }

        public static String getAct(Keys keys) {
            return keys.act;
        }

        public static String getActYn(Keys keys) {
            return keys.actYn;
        }

        public static String getActClose(Keys keys) {
            return keys.actClose;
        }

        public static String getUpdateClose(Keys keys) {
            return keys.updateClose;
        }

        public static String getUpdateAct(Keys keys) {
            return keys.updateAct;
        }

        public static String getProgramVer(Keys keys) {
            return keys.programVer;
        }

        public static String getMinimumVer(Keys keys) {
            return keys.minimumVer;
        }

        public static String getAppstoreUrl(Keys keys) {
            return keys.appstoreUrl;
        }
    }

    public Keys keys = new Keys();

    public AppConfigResponse(Object object) throws JSONException {
        super.parse(object);
    }

    public String getAct() throws JSONException {
        return getString(Keys.getAct(keys));
    }

    /**
     * The empty string is checked first and yields false. For any other text, parseBoolean returns
     * true only for "true" in any letter case. So "TRUE" gives true, while "Y" or "1" give false.
     */
    public boolean isActClose() throws JSONException {
        String result = getString(Keys.getActClose(keys));
        if (result.equals("")) return false;
        return Boolean.parseBoolean(result);
    }

    /**
     * Uses the same rule as isActClose: only text equal to true, ignoring case, yields true; empty
     * or any other text yields false.
     */
    public boolean isActYn() throws JSONException {
        String result = getString(Keys.getActYn(keys));
        if (result.equals("")) return false;
        return Boolean.parseBoolean(result);
    }

    public String getAppstoreUrl() throws JSONException {
        return getString(Keys.getAppstoreUrl(keys));
    }

    /**
     * Follows the same empty-then-parseBoolean rule: "True" gives true, while "false" or "yes"
     * give false.
     */
    public boolean isAvailableService() throws JSONException {
        String result = getString(Keys.getAvailableService(keys));
        if (result.equals("")) return false;
        return Boolean.parseBoolean(result);
    }

    public String getForgetIdUrl() throws JSONException {
        return getString(Keys.getForgetIdUrl(keys));
    }

    public String getForgetPwUrl() throws JSONException {
        return getString(Keys.getForgetPwUrl(keys));
    }

    /**
     * Version values come back as raw strings; this class never compares the minimum version with
     * the program version.
     */
    public String getMinimumVer() throws JSONException {
        return getString(Keys.getMinimumVer(keys));
    }

    public String getPortalUrl() throws JSONException {
        return getString(Keys.getPortalUrl(keys));
    }

    public String getProgramVer() throws JSONException {
        return getString(Keys.getProgramVer(keys));
    }

    /**
     * The session time is returned as text; any unit or numeric conversion is left to the caller.
     */
    public String getSessionTime() throws JSONException {
        return getString(Keys.getSessionTime(keys));
    }

    public String getSiteUrl() throws JSONException {
        return getString(Keys.getSiteUrl(keys));
    }

    public String getUpdateAct() throws JSONException {
        return getString(Keys.getUpdateAct(keys));
    }

    /**
     * Applies the same empty-then-parseBoolean rule as the other is-methods.
     */
    public boolean isUpdateClose() throws JSONException {
        String result = getString(Keys.getUpdateClose(keys));
        if (result.equals("")) return false;
        return Boolean.parseBoolean(result);
    }

}

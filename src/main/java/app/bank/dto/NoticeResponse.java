/*
 * Reads a notice record (date, title and content, all as strings) through static Keys accessors.
 * SearchListResponse builds one from the nested object under SCH_REC.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;
import org.json.JSONException;

public class NoticeResponse extends BaseDto {

    public class Keys {
        public String regDt = "REG_DT";
        public String ttl = "TTL";
        public String content = "CONTENT";

        public static String getRegDt(Keys keys) {
            return keys.regDt;
        }

        public static String getTtl(Keys keys) {
            return keys.ttl;
        }

        public static String getContent(Keys keys) {
            return keys.content;
        }

    }

    public Keys keys = new Keys();

    public NoticeResponse(Object object) throws JSONException {
        super.parse(object);
    }

    public String getContent() throws JSONException {
        return getString(Keys.getContent(keys));
    }

    /**
     * The date comes back as text, exactly as getString returns it, without parsing into a date
     * type.
     */
    public String getRegDt() throws JSONException {
        return getString(Keys.getRegDt(keys));
    }

    public String getTtl() throws JSONException {
        return getString(Keys.getTtl(keys));
    }

}

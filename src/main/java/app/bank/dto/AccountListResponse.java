/*
 * Reads a list response: a count as a string under TOT_CNT, and a nested record under ACCT_REC
 * that getAcctRec wraps as an AccountDetailResponse.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;
import org.json.JSONException;

public class AccountListResponse extends BaseDto {

    public class Keys {
        public String totCnt = "TOT_CNT";
        public String acctRec = "ACCT_REC";

        public static String getTotCnt(Keys keys) {
            return keys.totCnt;
        }

        public static String getAcctRec(Keys keys) {
            return keys.acctRec;
        }
    }

    public Keys keys = new Keys();

    public AccountListResponse(Object object) throws JSONException {
        super.parse(object);
    }

    public String getTotCnt() throws JSONException {
        return getString(Keys.getTotCnt(keys));
    }

    /**
     * Each call builds a new AccountDetailResponse from the object getObject returns, so the
     * nested record is parsed again every time.
     */
    public AccountDetailResponse getAcctRec() throws JSONException {
        return new AccountDetailResponse(getObject(Keys.getAcctRec(keys)));
    }

}

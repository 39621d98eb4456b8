/*
 * Wraps one account record parsed from the given object and reads its fields by fixed upper-case
 * JSON keys. The constructor hands the object to the inherited parse. Each getter then takes its
 * key from the keys instance through a static accessor on Keys and returns whatever the inherited
 * getString yields for it. Every getter call goes through getString again, amounts included as
 * text, and any getter may throw JSONException.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;
import org.json.JSONException;

public class AccountDetailResponse extends BaseDto {

    /**
     * Key names are public, non-final instance fields, and the static accessors read them from
     * whichever Keys is passed in. A changed field therefore changes the key that the matching
     * getter looks up from then on.
     */
    public class Keys {
        public String fnncUnqNo = "FNNC_UNQ_NO";
        public String bankCd = "BANK_CD";
        public String bankNm = "BANK_NM";
        public String acctNickNm = "ACCT_NICK_NM";
        public String acctNo = "ACCT_NO";
        public String lagtDt = "LAGT_DT";
        public String lagtRslt = "LAGT_RSLT";
        public String dtlRslt = "DTL_RSLT";
        public String curAmt = "CUR_AMT";
        public String realAmt = "REAL_AMT";

        public static String getFnncUnqNo(Keys keys) {
            return keys.fnncUnqNo;
        }

        public static String getBankCd(Keys keys) {
            return keys.bankCd;
        }

        public static String getBankNm(Keys keys) {
            return keys.bankNm;
        }

        public static String getAcctNickNm(Keys keys) {
            return keys.acctNickNm;
        }

        public static String getAcctNo(Keys keys) {
            return keys.acctNo;
        }

        public static String getLagtDt(Keys keys) {
            return keys.lagtDt;
        }

        public static String getLagtRslt(Keys keys) {
            return keys.lagtRslt;
        }

        public static String getDtlRslt(Keys keys) {
            return keys.dtlRslt;
        }

        public static String getCurAmt(Keys keys) {
            return keys.curAmt;
        }

        public static String getRealAmt(Keys keys) {
            return keys.realAmt;
        }
    }

    public Keys keys = new Keys();

    /**
     * Parsing happens once, here. A JSONException from parse leaves the constructor, so the caller
     * never receives a response that failed to parse.
     */
    public AccountDetailResponse(Object object) throws JSONException {
        super.parse(object);
    }

    public String getAcctNickNm() throws JSONException {
        return getString(Keys.getAcctNickNm(keys));
    }

    public String getAcctNo() throws JSONException {
        return getString(Keys.getAcctNo(keys));
    }

    public String getBankCd() throws JSONException {
        return getString(Keys.getBankCd(keys));
    }

    public String getBankNm() throws JSONException {
        return getString(Keys.getBankNm(keys));
    }

    /**
     * Amounts come back exactly as getString returns them, with no conversion to a number.
     */
    public String getCurAmt() throws JSONException {
        return getString(Keys.getCurAmt(keys));
    }

    public String getDtlRslt() throws JSONException {
        return getString(Keys.getDtlRslt(keys));
    }

    public String getFnncUnqNo() throws JSONException {
        return getString(Keys.getFnncUnqNo(keys));
    }

    public String getLagtDt() throws JSONException {
        return getString(Keys.getLagtDt(keys));
    }

    public String getLagtRslt() throws JSONException {
        return getString(Keys.getLagtRslt(keys));
    }

    public String getRealAmt() throws JSONException {
        return getString(Keys.getRealAmt(keys));
    }

}

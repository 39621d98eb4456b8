/*
 * Reads a summary response in which every field is returned as a string, counts and amounts
 * included, so callers do any numeric parsing themselves. The constructor parses the given object
 * through the inherited parse. Each getter asks an instance accessor on keys for its JSON key and
 * passes that key to the inherited getString. Unlike the sibling responses with static accessors
 * that take a Keys argument, these accessors are plain instance methods, with the same effect.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;
import org.json.JSONException;

public class AccountSummaryResponse extends BaseDto {

    /**
     * Key names live in public, non-final fields, so the getters use whatever value a field holds
     * at call time.
     */
    public class Keys {
        public String nwhsIqdt = "NWHS_IQDT";
        public String totAcctCnt = "TOT_ACCT_CNT";
        public String totAcctBalance = "TOT_ACCT_BALANCE";
        public String totDpsCnt = "TOT_DPS_CNT";
        public String totDpsAmt = "TOT_DPS_AMT";
        public String totWdrCnt = "TOT_WDR_CNT";
        public String totWdrAmt = "TOT_WDR_AMT";
        public String noProcTxt = "NO_PROC_TXT";
        public String ntfyYn = "NTFY_YN";

        public String getNwhsIqdt() {
            return nwhsIqdt;
        }

        public String getTotAcctCnt() {
            return totAcctCnt;
        }

        public String getTotAcctBalance() {
            return totAcctBalance;
        }

        public String getTotDpsCnt() {
            return totDpsCnt;
        }

        public String getTotDpsAmt() {
            return totDpsAmt;
        }

        public String getTotWdrCnt() {
            return totWdrCnt;
        }

        public String getTotWdrAmt() {
            return totWdrAmt;
        }

        public String getNoProcTxt() {
            return noProcTxt;
        }

        public String getNtfyYn() {
            return ntfyYn;
        }
    }

    public Keys keys = new Keys();

    public AccountSummaryResponse(Object object) throws JSONException {
        super.parse(object);
    }

    public String getNoProcTxt() throws JSONException {
        return getString(keys.getNoProcTxt());
    }

    public String getNtfyYn() throws JSONException {
        return getString(keys.getNtfyYn());
    }

    public String getNwhsIqdt() throws JSONException {
        return getString(keys.getNwhsIqdt());
    }

    /**
     * The balance comes back as text, exactly as getString returns it; no conversion to a number
     * happens here.
     */
    public String getTotAcctBalance() throws JSONException {
        return getString(keys.getTotAcctBalance());
    }

    public String getTotAcctCnt() throws JSONException {
        return getString(keys.getTotAcctCnt());
    }

    public String getTotDpsAmt() throws JSONException {
        return getString(keys.getTotDpsAmt());
    }

    public String getTotDpsCnt() throws JSONException {
        return getString(keys.getTotDpsCnt());
    }

    public String getTotWdrAmt() throws JSONException {
        return getString(keys.getTotWdrAmt());
    }

    public String getTotWdrCnt() throws JSONException {
        return getString(keys.getTotWdrCnt());
    }

}

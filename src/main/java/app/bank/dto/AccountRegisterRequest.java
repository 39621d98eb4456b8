/*
 * Builds outgoing parameters for an account request. The constructor runs the inherited init, and
 * each setter puts its value into the inherited params under the upper-case key held in keys.
 * Setters can be called in any order after construction, and setting a field again reuses the same
 * key.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;

public class AccountRegisterRequest extends BaseDto {

    public class Keys {
        public String userId = "USER_ID";
        public String useInttId = "USE_INTT_ID";
        public String totAcctYn = "TOT_ACCT_YN";
        public String bankCd = "BANK_CD";
        public String fnncUnqNo = "FNNC_UNQ_NO";

        public String getUserId() {
            return userId;
        }

        public String getUseInttId() {
            return useInttId;
        }

        public String getTotAcctYn() {
            return totAcctYn;
        }

        public String getBankCd() {
            return bankCd;
        }

        public String getFnncUnqNo() {
            return fnncUnqNo;
        }
    }

    public Keys keys = new Keys();

    /**
     * init runs here so that it comes before every setter call on this instance.
     */
    public AccountRegisterRequest() {
        super.init();
    }


    public void setBankCd(String bankCd) {
        params.put(keys.getBankCd(), bankCd);
    }

    public void setFnncUnqNo(String fnncUnqNo) {
        params.put(keys.getFnncUnqNo(), fnncUnqNo);
    }

    public void setTotAcctYn(String totAcctYn) {
        params.put(keys.getTotAcctYn(), totAcctYn);
    }

    public void setUserId(String userId) {
        params.put(keys.getUserId(), userId);
    }

    public void setUseInttId(String useInttId) {
        params.put(keys.getUseInttId(), useInttId);
    }

}

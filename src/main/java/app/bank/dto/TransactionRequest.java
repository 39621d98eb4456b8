/*
 * Builds the parameters for a single transaction entry. The constructor runs the inherited init,
 * and each setter puts its String value into params under the key from an instance accessor on
 * keys. Values are stored as given, with no formatting or validation. Setters may be called in any
 * order after construction.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;

public class TransactionRequest extends BaseDto {

    public class Keys {
        public String useInttId = "USE_INTT_ID";
        public String userId = "USER_ID";
        public String fnncUnqNo = "FNNC_UNQ_NO";
        public String trnSrno = "TRN_SRNO";
        public String trnDt = "TRN_DT";
        public String memo = "MEMO";

        public String getUseInttId() {
            return useInttId;
        }

        public String getUserId() {
            return userId;
        }

        public String getFnncUnqNo() {
            return fnncUnqNo;
        }

        public String getTrnSrno() {
            return trnSrno;
        }

        public String getTrnDt() {
            return trnDt;
        }

        public String getMemo() {
            return memo;
        }
    }

    public Keys keys = new Keys();

    public TransactionRequest() {
        super.init();
    }


    public void setFnncUnqNo(String fnncUnqNo) {
        params.put(keys.getFnncUnqNo(), fnncUnqNo);
    }

    /**
     * The memo text is stored unchanged; an empty or null memo is passed to params.put as is.
     */
    public void setMemo(String memo) {
        params.put(keys.getMemo(), memo);
    }

    public void setTrnDt(String trnDt) {
        params.put(keys.getTrnDt(), trnDt);
    }

    public void setTrnSrno(String trnSrno) {
        params.put(keys.getTrnSrno(), trnSrno);
    }

    public void setUserId(String userId) {
        params.put(keys.getUserId(), userId);
    }

    public void setUseInttId(String useInttId) {
        params.put(keys.getUseInttId(), useInttId);
    }

}

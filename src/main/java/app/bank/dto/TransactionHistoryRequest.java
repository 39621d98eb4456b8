/*
 * Builds the parameters of a transaction history query into the inherited params, after the
 * constructor runs init. Date, text and identifier setters store their String as given. The page,
 * page size and search-type setters take ints and turn them into decimal text by joining them to
 * an empty string. Every key comes from a static Keys accessor that reads the matching field of
 * the keys instance.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;

public class TransactionHistoryRequest extends BaseDto {

    public class Keys {
        public String useInttId = "USE_INTT_ID";
        public String userId = "USER_ID";
        public String fnncUnqNo = "FNNC_UNQ_NO";
        public String strDt = "STR_DT";
        public String endDt = "END_DT";
        public String srchGb = "SRCH_GB";
        public String srchTxt = "SRCH_TXT";
        public String srchOrdr = "SRCH_ORDR";
        public String pgNo = "PG_NO";
        public String pgPerCnt = "PG_PER_CNT";

        public static String getUseInttId(Keys keys) {
            return keys.useInttId;
        }

        public static String getPgPerCnt(Keys keys) {
            return keys.pgPerCnt;
        }

        public static String getUserId(Keys keys) {
            return keys.userId;
        }

        public static String getFnncUnqNo(Keys keys) {
            return keys.fnncUnqNo;
        }

        public static String getStrDt(Keys keys) {
            return keys.strDt;
        }

        public static String getEndDt(Keys keys) {
            return keys.endDt;
        }

        public static String getSrchGb(Keys keys) {
            return keys.srchGb;
        }

        public static String getSrchTxt(Keys keys) {
            return keys.srchTxt;
        }

        public static String getSrchOrdr(Keys keys) {
            return keys.srchOrdr;
        }

        public static String getPgNo(Keys keys) {
            return keys.pgNo;
        }
    }

    public Keys keys = new Keys();

    public TransactionHistoryRequest() {
        super.init();
    }

    public void setEndDt(String endDt) {
        params.put(Keys.getEndDt(keys), endDt);
    }

    public void setFnncUnqNo(String fnncUnqNo) {
        params.put(Keys.getFnncUnqNo(keys), fnncUnqNo);
    }

    /**
     * Joining to the empty string gives the decimal form of the int, so 3 becomes "3". No range
     * check is made, so 0 and -1 are stored as "0" and "-1".
     */
    public void setPgNo(int pgNo) {
        params.put(Keys.getPgNo(keys), "" + pgNo);
    }

    public void setPgPerCnt(int pgPerCnt) {
        params.put(Keys.getPgPerCnt(keys), "" + pgPerCnt);
    }

    /**
     * The search type is stored as the text of the int, for example 2 as "2"; which numbers are
     * valid is not decided here.
     */
    public void setSrchGb(int srchGb) {
        params.put(Keys.getSrchGb(keys), "" + srchGb);
    }

    public void setSrchOrdr(String srchOrdr) {
        params.put(Keys.getSrchOrdr(keys), srchOrdr);
    }

    public void setSrchTxt(String srchTxt) {
        params.put(Keys.getSrchTxt(keys), srchTxt);
    }

    /**
     * Start and end dates are set separately and stored as given, with no check of their format or
     * order.
     */
    public void setStrDt(String strDt) {
        params.put(Keys.getStrDt(keys), strDt);
    }

    public void setUserId(String userId) {
        params.put(Keys.getUserId(keys), userId);
    }

    public void setUseInttId(String useInttId) {
        params.put(Keys.getUseInttId(keys), useInttId);
    }

}

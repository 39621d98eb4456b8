/*
 * Builds paging and search-type parameters into the inherited params after the constructor runs
 * init. Every setter takes a String and stores it as given, under the key from a static Keys
 * accessor.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;

public class SearchRequest extends BaseDto {

    public class Keys {
        public String schGb = "SCH_GB";
        public String pgNo = "PG_NO";
        public String pgPerCnt = "PG_PER_CNT";

        public static String getSchGb(Keys keys) {
            return keys.schGb;
        }

        public static String getPgNo(Keys keys) {
            return keys.pgNo;
        }

        public static String getPgPerCnt(Keys keys) {
            return keys.pgPerCnt;
        }

    }


    public Keys keys = new Keys();

    public SearchRequest() {
        super.init();
    }

    /**
     * Page values arrive as text here, whereas TransactionHistoryRequest takes ints and converts
     * them.
     */
    public void setPgNo(String pgNo) {
        params.put(Keys.getPgNo(keys), pgNo);
    }

    public void setPgPerCnt(String pgPerCnt) {
        params.put(Keys.getPgPerCnt(keys), pgPerCnt);
    }

    public void setSchGb(String schGb) {
        params.put(Keys.getSchGb(keys), schGb);
    }

}

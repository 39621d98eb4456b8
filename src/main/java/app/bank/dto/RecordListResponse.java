/*
 * Parses a server response through BaseDto that carries one nested record under RES_REC and a
 * total count under TOT_CNT.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;

import org.json.JSONException;

public class RecordListResponse extends BaseDto{

    private Keys keys= new Keys();

    public RecordListResponse(Object object) throws JSONException {
        super.parse(object);
    }

    public TransactionRecord getRecord() throws JSONException {
        // The nested object is wrapped in a new TransactionRecord each time this is called, and
        // that record parses it.
        return new TransactionRecord(getObject(RecordListResponse.Keys.getRecordsKey(this.keys)));
    }

    public int getTotalCount() throws JSONException {

        // the server may send the literal text "null" or nothing for an absent count
        if(getString(Keys.getTotalCountKey(keys)).equals("null") || getString(Keys.getTotalCountKey(keys)).equals("")) {
            return 0;
        }else {
            // Any other text must be a valid integer, or parseInt throws NumberFormatException.
            return Integer.parseInt(getString(Keys.getTotalCountKey(keys)));
        }
    }

    /**
     * Maps each accessor to its wire key.
     */
    private class Keys {
        private String totalCountKey = "TOT_CNT";
        private String recordsKey = "RES_REC";

        private static String getTotalCountKey(Keys keys) {
            return keys.totalCountKey;
        }

        private static String getRecordsKey(Keys keys) {
            return keys.recordsKey;
        }
    }
}

/*
 * Checks how DTOs built on BaseDto read replies in the shape TransactionApi delivers them, a
 * one-element JSONArray holding the reply object. It covers a nested record array read through its
 * own cursor, reading past the last row, and the TOT_CNT forms that must count as zero.
 */
package app.bank.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The reply cursor of BaseDto, read through the real DTOs as TransactionApi hands replies on. */
public class ReplyCursorTest {

    /** TransactionApi wraps the RESP_DATA object in a one-element JSONArray for onSuccess. */
    static JSONArray reply(String respData) throws Exception {
        return new JSONArray().put(new JSONObject(respData));
    }

    @Test
    public void loginReplyAndItsCompanyRows() throws Exception {
        UserInfoResponse user = new UserInfoResponse(reply("{\"RSLT_CD\":\"0000\",\"USER_ID\":\"hana\",\"USER_NM\":\"김하나\","
                + "\"USE_INTT_REC\":[{\"USE_INTT_ID\":\"C001\",\"MAIN_YN\":\"N\",\"BSNN_NM\":\"하나\"},"
                + "{\"USE_INTT_ID\":\"C002\",\"MAIN_YN\":\"Y\",\"BSNN_NM\":\"둘\"}]}"));
        assertEquals("hana", user.getUserId());
        assertEquals("김하나", user.getUserNm());

        // The company rows come back as a separate DTO, and the test expects its cursor on the
        // first company without a moveNext.
        BusinessInfoResponse companies = user.getUseInttRec();
        assertEquals(2, companies.getCount());
        assertEquals("C001", companies.getUseInttId());
        assertEquals("N", companies.getMainYn());
        companies.moveNext();
        assertEquals("C002", companies.getUseInttId());
        assertEquals("둘", companies.getBsnnNm());
        // After the second moveNext the cursor is past both rows, so no row is current and the
        // getter is expected to give "" rather than throw.
        companies.moveNext();
        assertEquals("", companies.getUseInttId());
    }

    @Test
    public void recordListCountsAndRows() throws Exception {
        // TOT_CNT as the text "null", a JSON null or "" must all give 0; BaseDto.getString turns a
        // JSON null into "null", so the first two cases reach the count code as the same text.
        assertEquals(0, new RecordListResponse(reply("{\"TOT_CNT\":\"null\",\"RES_REC\":[]}")).getTotalCount());
        assertEquals(0, new RecordListResponse(reply("{\"TOT_CNT\":null,\"RES_REC\":[]}")).getTotalCount());
        RecordListResponse empty = new RecordListResponse(reply("{\"TOT_CNT\":\"\",\"RES_REC\":[]}"));
        assertEquals(0, empty.getTotalCount());
        assertEquals(0, empty.getRecord().getCount());

        RecordListResponse list = new RecordListResponse(reply("{\"TOT_CNT\":\"41\",\"RES_REC\":["
                + "{\"TRN_SRNO\":\"1\",\"TRN_DT\":\"20241201\",\"DPS_AMT\":\"5000\",\"MEMO\":\"점심\"},"
                + "{\"TRN_SRNO\":\"2\",\"TRN_DT\":\"20241202\",\"WDR_AMT\":\"700\"}]}"));
        assertEquals(41, list.getTotalCount());
        TransactionRecord rows = list.getRecord();
        assertEquals(2, rows.getCount());
        assertEquals("20241201", rows.getDate());
        assertEquals("점심", rows.getMemo());
        rows.moveNext();
        assertEquals("2", rows.getSerialNo());
        // The second row has no MEMO key, so the memo is expected as "" and not "null".
        assertEquals("", rows.getMemo());
        // moveNext returns false once the cursor moves past the last row.
        assertFalse(rows.moveNext());
    }
}

/*
 * Reads one transaction record from a server response that is parsed through BaseDto. Each getter
 * looks up its wire key through the Keys inner class. Text fields are returned as they come from
 * getString. The three amount fields treat the text "null" or an empty value as 0 and parse
 * anything else as a double.
 */
package app.bank.dto;

import app.res.core.base.BaseDto;

import org.json.JSONException;

public class TransactionRecord extends BaseDto{
    private Keys keys = new Keys();

    public TransactionRecord(Object object) throws JSONException {
       super.parse(object);
    }

    public String getAbstract() throws JSONException {
        return getString(Keys.getAbstractKey(keys));
    }

    public String getAccountName() throws JSONException {
        return getString(Keys.getAccountNameKey(keys));
    }

    public String getAccountNo() throws JSONException {
        return getString(Keys.getAccountNoKey(keys));
    }

    /**
     * Looks the balance up as text. The literal "null" and the empty string both become 0. Any
     * other value goes to parseDouble, which throws NumberFormatException on non-numeric text. For
     * example, "1500" becomes 1500.0.
     */
    public double getBalance() throws JSONException {

        if(getString(Keys.getBalanceKey(keys)).equals("null") || getString(Keys.getBalanceKey(keys)).equals("")) {
            return 0;
        }else {
            return Double.parseDouble(getString(Keys.getBalanceKey(keys)));
        }
    }

    public String getBankCode() throws JSONException {
        return getString(Keys.getBankCodeKey(keys));
    }

    public String getBankName() throws JSONException {
        return getString(Keys.getBankNameKey(keys));
    }

    /**
     * Follows the same rule as the balance: "null" or "" gives 0, and otherwise the text is parsed
     * as a double.
     */
    public double getDepositAmount() throws JSONException {

        if(getString(Keys.getDepositAmountKey(keys)).equals("null") || getString(Keys.getDepositAmountKey(keys)).equals("")) {
            return 0;
        }else {
            return Double.parseDouble(getString(Keys.getDepositAmountKey(keys)));
        }
    }

    public String getUniqueNo() throws JSONException {
        return getString(Keys.getUniqueNoKey(keys));
    }

    public String getDescription() throws JSONException {
        return getString(Keys.getDescriptionKey(keys));
    }

    public String getMemo() throws JSONException {
        return getString(Keys.getMemoKey(keys));
    }

    /**
     * The date and time come from separate fields, TRN_DT and TRN_TIME, and are returned
     * unformatted.
     */
    public String getDate() throws JSONException {
        return getString(Keys.getDateKey(keys));
    }

    public String getTransactionType() throws JSONException {
        return getString(Keys.getTransactionTypeKey(keys));
    }

    public String getPosting() throws JSONException {
        return getString(Keys.getPostingKey(keys));
    }

    public String getSerialNo() throws JSONException {
        return getString(Keys.getSerialNoKey(keys));
    }

    public String getTime() throws JSONException {
        return getString(Keys.getTimeKey(keys));
    }

    /**
     * Follows the same rule as the other amounts. Missing or "null" text reads as 0, so callers
     * cannot tell an absent withdrawal from a zero one.
     */
    public double getWithdrawAmount() throws JSONException {
        if(getString(Keys.getWithdrawAmountKey(keys)).equals("null") || getString(Keys.getWithdrawAmountKey(keys)).equals("")) {
            return 0;
        }else {
            return Double.parseDouble(getString(Keys.getWithdrawAmountKey(keys)));
        }
    }

    /**
     * Holds the wire key for each field this record reads.
     */
    private class Keys{

        private String uniqueNoKey = "FNNC_UNQ_NO";
        private String serialNoKey = "TRN_SRNO";
        private String dateKey = "TRN_DT";
        private String timeKey = "TRN_TIME";
        private String descriptionKey = "INOT_DSNC";
        private String bankCodeKey = "BANK_CD";
        private String bankNameKey = "BANK_NM";
        private String accountNameKey = "ACCT_NM";
        private String accountNoKey = "ACCT_NO";
        private String withdrawAmountKey = "WDR_AMT";
        private String depositAmountKey = "DPS_AMT";
        private String balanceKey = "BALANCE";
        private String abstractKey = "ABS_TXT";
        private String transactionTypeKey = "TRN_DV";
        private String postingKey = "TRN_PST";
        private String memoKey = "MEMO";

        private static String getUniqueNoKey(Keys keys) {
            return keys.uniqueNoKey;
        }

        private static String getWithdrawAmountKey(Keys keys) {
            return keys.withdrawAmountKey;
        }

        private static String getDepositAmountKey(Keys keys) {
            return keys.depositAmountKey;
        }

        private static String getBalanceKey(Keys keys) {
            return keys.balanceKey;
        }

        private static String getAbstractKey(Keys keys) {
            return keys.abstractKey;
        }

        private static String getTransactionTypeKey(Keys keys) {
            return keys.transactionTypeKey;
        }

        private static String getPostingKey(Keys keys) {
            return keys.postingKey;
        }

        private static String getMemoKey(Keys keys) {
            return keys.memoKey;
        }

        private static String getSerialNoKey(Keys keys) {
            return keys.serialNoKey;
        }

        private static String getDateKey(Keys keys) {
            return keys.dateKey;
        }

        private static String getTimeKey(Keys keys) {
            return keys.timeKey;
        }

        private static String getDescriptionKey(Keys keys) {
            return keys.descriptionKey;
        }

        private static String getBankCodeKey(Keys keys) {
            return keys.bankCodeKey;
        }

        private static String getBankNameKey(Keys keys) {
            return keys.bankNameKey;
        }

        private static String getAccountNameKey(Keys keys) {
            return keys.accountNameKey;
        }

        private static String getAccountNoKey(Keys keys) {
            return keys.accountNoKey;
        }

    }
}

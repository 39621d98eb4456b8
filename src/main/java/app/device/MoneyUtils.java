package app.device;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 금액을 천 단위 구분 기호가 들어간 문자열로 바꾸는 class. 예: 1234567 → "1,234,567"
 */
public class MoneyUtils {

    /**
     * 1234567 → "1,234,567", -5000 → "-5,000", 1234.5 → "1,234.5" (소수는 있을 때만 두 자리까지)
     */
    public static String format(double amount) {
        // -0.0 은 "0" 으로
        return newFormat().format(amount == 0 ? 0 : amount);
    }

    /**
     * 서버가 보낸 금액 문자열: "1234567", "-5000", "1234.0", "1,234". 빈 값이나 "null" 은 "0",
     * 숫자가 아닌 값은 받은 그대로 돌려줌
     */
    public static String format(String amount) {
        if (amount == null) {
            return "0";
        }
        // Commas are removed so that an already formatted "1,234" parses. The untrimmed input is
        // what a failed parse returns.
        String value = amount.trim().replace(",", "");
        if (value.length() == 0 || value.equals("null")) {
            return "0";
        }
        try {
            // BigDecimal keeps the exact digits. The pattern rounds to two decimals half-even, so
            // "1234.005" becomes "1,234".
            return newFormat().format(new BigDecimal(value));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    private static DecimalFormat newFormat() {
        // The Korean symbols fix ',' and '.' whatever the device locale is.
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.KOREA));
    }
}

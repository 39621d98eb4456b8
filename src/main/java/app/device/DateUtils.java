package app.device;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 서버의 날짜/시간 문자열(yyyyMMdd, yyyyMMddHHmm, yyyyMMddHHmmss)을 화면 표시용으로 바꾸는 class.
 * 형식에 맞지 않는 값(짧거나 숫자가 아닌 값)은 받은 그대로 돌려줌.
 */
public class DateUtils {

    /**
     * "20240315" → "2024.03.15"
     */
    public static String formatDate(String date) {
        return formatDate(date, ".");
    }

    /**
     * "20240315" → "2024" + separator + "03" + separator + "15". 시간이 붙어 있으면 날짜 부분만 사용
     */
    public static String formatDate(String date, String separator) {
        // Only the first 8 characters are checked, so "20240315abc" still becomes "2024.03.15".
        if (!isDigits(date, 8)) {
            return date;
        }
        return date.substring(0, 4) + separator + date.substring(4, 6) + separator + date.substring(6, 8);
    }

    /**
     * "202403151430" → "2024.03.15 14:30", "20240315143025" → "2024.03.15 14:30:25"
     */
    public static String formatDateTime(String dateTime) {
        if (!isDigits(dateTime, 12)) {
            return dateTime;
        }
        // formatDate cannot fall back here, because the 12 digits already checked include its 8.
        String result = formatDate(dateTime, ".") + " " + dateTime.substring(8, 10) + ":" + dateTime.substring(10, 12);
        // Seconds are added only when 14 leading digits exist; a 13-character value such as
        // "2024031514302" shows no seconds.
        if (isDigits(dateTime, 14)) {
            result += ":" + dateTime.substring(12, 14);
        }
        return result;
    }

    /**
     * 현재 시각을 pattern(SimpleDateFormat)으로, 예: formatNow("yyyyMMdd") → "20240315"
     */
    public static String formatNow(String pattern) {
        // A new formatter on each call, so callers never share SimpleDateFormat state across
        // threads.
        return new SimpleDateFormat(pattern, Locale.KOREA).format(new Date());
    }

    // 앞의 length 자리가 모두 숫자인지
    private static boolean isDigits(String value, int length) {
        if (value == null || value.length() < length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}

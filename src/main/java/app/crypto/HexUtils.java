package app.crypto;

public class HexUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * 바이트 배열을 16진수 문자열로 변환 (한 바이트당 대문자 2자리, 예: {0x0f, (byte) 0xa0} → "0FA0")
     */
    public static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first. The & 0x0f drops the sign bits that >> copies for negative bytes:
            // (byte) 0xa0 >> 4 is -6, and -6 & 0x0f is 10, which gives 'A'.
            sb.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

}

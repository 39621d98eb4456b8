/*
 * Derives a 16-byte AES key from a string and encrypts text with it. encryptFromRandomKey hashes
 * randomStr with sha256, which keeps 11 hex characters of the digest. addPadding then pads the
 * UTF-8 bytes of those characters with zeros to one 16-byte block. The UTF-8 plaintext is
 * encrypted with the provider's default AES mode and padding, and the ciphertext is returned
 * through HexUtils.toHex.
 */
package app.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    // AES Key Size 128 Bit → 16 Byte
    private static final int AES_BLOCK_SIZE = 16;

    /**
     * Zero-pads to the next multiple of blockSize. An array that is already a multiple, including
     * an empty one, is returned as the same instance. Example: 11 bytes with blockSize 16 gives 11
     * + (16 - 11) = 16 bytes.
     */
    public static byte[] addPadding(byte[] bytes, int blockSize) {
        if (bytes.length % blockSize != 0) {
            // 배열 복사
            byte[] tmpBuffer = new byte[bytes.length + (blockSize - bytes.length % blockSize)];
            // 패딩 바이트기 때문에 0으로 채움
            byte off = 0x00;

            System.arraycopy(bytes, 0, tmpBuffer, 0, bytes.length);

            // 패딩할 값을 추가
            for (int i = 0; i < blockSize - bytes.length % blockSize; i++) {
                tmpBuffer[bytes.length + i] = off;
            }

            bytes = tmpBuffer;
        }

        return bytes;
    }

    public static String encryptFromRandomKey(String randomStr, String plainData) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // 암호화 키 세팅(SHA-256) f'(randomStr)
        String encryptionKey = sha256(randomStr);

        // AES Encoding - Key Byte change f'(key) -> byte[] -> paddedByte[]
        byte[] tmpKeyBytes = addPadding(encryptionKey.getBytes("UTF-8"), AES_BLOCK_SIZE);

        // The 11 key characters pad to exactly 16 bytes, so the spec holds a 128-bit AES key.
        SecretKeySpec spec = new SecretKeySpec(tmpKeyBytes, "AES");

        /*
         * aes알고리즘을 사용하는 SecretKey의 KEY와 DATA를 이용하여 암호화를 실시
         */
        Cipher c = Cipher.getInstance("AES");

        c.init(Cipher.ENCRYPT_MODE, spec);

        return HexUtils.toHex(c.doFinal(plainData.getBytes("UTF-8")));
    }

    public static String sha256(String base) {
        String result = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(base.getBytes());

            byte byteData[] = md.digest();

            // 문자열로 변경하기 위해 StringBuffer 사용
            StringBuffer sb = new StringBuffer();
            for (int i=0; i<byteData.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps two digits with any
                // leading zero. For example, 0x0A becomes "10a" and then "0a".
                sb.append(Integer.toString((byteData[i] & 0xff)+0x100, 16).substring(1));
            }

            result = sb.toString().toUpperCase();
        } catch (Exception e) {

        }

        // Keeps characters 4 to 14 of the 64-character uppercase hex digest, 11 characters in all.
        return result.substring(4,15);
    }

}

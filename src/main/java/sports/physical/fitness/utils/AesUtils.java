/*
 * Encrypts a string with AES and renders bytes as lowercase hex. encrypt hex-encodes the UTF-8
 * text, zero-pads it to a 16-character boundary, then runs AES in CBC mode with no cipher padding.
 */
package sports.physical.fitness.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static String bytesToHex(byte[] b) {
        char hexDigit[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] buf = new char[b.length * 2];
        int index = 0;
        for (int i = 0; i < b.length; i++) {
            // The high nibble comes first, so byte 0xA7 becomes 'a' then '7'. Masking with 0xf0
            // before the unsigned shift keeps negative bytes in the 0-15 index range.
            buf[index++] = hexDigit[(b[i] & 0xf0) >>> 4];
            buf[index++] = hexDigit[b[i] & 0x0f];
        }
        return new String(buf);
    }

    public static byte[] encrypt(String key, String val) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            String pad = zeroPad(bytesToHex(val.getBytes("UTF-8")));
            byte[] bytes = pad.getBytes("UTF-8");

            // The same key bytes serve as both key and IV, so the key must encode to exactly 16
            // UTF-8 bytes. Any failure lands in the catch and returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(key.getBytes("UTF-8")));

            byte[] encryptedData = cipher.doFinal(bytes);

            return encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String zeroPad(String key) {
        String newKey = key;
        int cryptSize = 16;
        // pad is always between 1 and 16: a 30-char input gets 2 zero chars and a 32-char input
        // gets 16, so the result length is a multiple of 16.
        int pad = cryptSize - newKey.length() % cryptSize;
        for (int i = 0; i < pad; i++) {
            newKey += (char) 0x00;
        }
        return newKey;
    }
}

/*
 * Stateless SHA-256 digest and hex helpers, separate from ads.core.CodecUtil.
 */
package codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CodecUtil {
    /** SHA-256 of the bytes. */
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex. */
    public static String toHex(byte[] bytes) {
        // Each byte becomes exactly two characters, so the capacity is exact.
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble comes first: -1 (0xff) masks to 15 and 15, giving "ff"; forDigit
            // yields lower-case letters.
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}

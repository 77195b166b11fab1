/*
 * Decrypts a Base64 string with AES in CBC mode with PKCS5 padding, using a key and IV built from
 * fixed strings in the method. Any failure, such as bad Base64, a wrong key or bad padding, prints
 * the stack trace and returns null.
 */
package ads.core;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {
    public static String decrypt(String encryptedBase64) {
        try {
            String keyStr = "AES_KEY_PLACEHLD";
            String ivStr = "AES_IV_PLACEHOLD";
            byte[] keyBytes = keyStr.getBytes("ASCII");
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV bytes use the default charset, while the key bytes are taken as ASCII.
            IvParameterSpec ivSpec = new IvParameterSpec(ivStr.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decrypted = cipher.doFinal(Base64.decode(encryptedBase64, Base64.DEFAULT));
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

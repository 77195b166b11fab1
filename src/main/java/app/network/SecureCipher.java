/*
 * Derives an AES key and IV from a URL's root domain, and uses them to encrypt text to URL-safe
 * Base64 or to decrypt it back. getKey and getIv derive both values lazily through deriveKeys.
 * They cache them in two Hashtables keyed by the full URL string, so URLs on one domain get equal
 * keys but separate cache entries. encrypt and decrypt chain UTF-8 encoding, AES/CBC/PKCS7Padding
 * and Base64 in opposite orders.
 */
package app.network;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureCipher {
    private static final boolean ASSERTIONS_DISABLED = true;
    public static Dictionary<String, String> keyCache = new Hashtable();
    public static Dictionary<String, String> ivCache = new Hashtable();




    public static byte[] decodeBase64(String encoded) throws Exception {
        if (encoded == null) {
            return null;
        }
        return Base64.decode(encoded.getBytes(), Base64.URL_SAFE);
    }


    public static String getIv(String url) {
        if (ivCache.get(url) == null) {
            deriveKeys(url);
        }
        return ivCache.get(url);
    }



    public static Cipher newDecryptCipher(String key, String iv) throws Exception {
        // The key and IV strings are used as their UTF-8 bytes, so each must be 16 single-byte
        // characters for AES-128 and the CBC block size. deriveKeys supplies 16 hex characters for
        // each.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes ("utf-8"), "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("utf-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher;
    }

    // Reduces the URL's host to its registrable domain, e.g. "sub.example.com" -> "example.com"
    public static String getRootDomain(String url) {
        String host = URI.create(url).getHost();
        if (host.startsWith("www.")) {
            host = host.substring(4);
        }
        for (String suffix : ".com.cn|.gov.cn|.cn|.com|.net|.org|.so|.co|.mobi|.tel|.biz|.info|.name|.me|.cc|.tv|.asiz|.hk|.xyz|.top|.vip|.club|.online|.live|.nl|.la".split("\\|")) {
            if (host.endsWith(suffix)) {
                host = host.substring(0, host.length() - suffix.length());
                if (host.lastIndexOf(".") > 0) {
                    host = host.replace(host.substring(0, host.lastIndexOf(".") + 1), "");
                }
                return host + suffix;
            }
        }
        return "";
    }






    public static Cipher newEncryptCipher(String key, String iv) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("utf-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher;
    }


    /**
     * Masking with 255 turns each signed byte into 0..255, and a leading "0" is added for values
     * below 16. So byte 0x0a gives "0a", and the result is always 32 lowercase hex characters.
     */
    public static String md5Hex(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                int i = b & 255;
                if (i < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e2) {
            throw new RuntimeException("UnsupportedEncodingException", e2);
        }
    }



    // Key and IV are the two halves of the MD5 hex of the URL's root domain
    public static void deriveKeys(String url) {
        // Cache entries are never removed, so every distinct URL string passed in adds one entry
        // to each table.
        String md5Hex = md5Hex(SecureCipher.getRootDomain(url));
        keyCache.put(url, md5Hex.substring(0, 16));
        ivCache.put(url, md5Hex.substring(16, 32));
    }


    public static String getKey(String url) {
        if (keyCache.get(url) == null) {
            deriveKeys(url);
        }
        return keyCache.get(url);
    }



    /**
     * ivCode is the URL used to look up both the key and the IV, not an IV itself.
     */
    public static String encrypt(String plainText, String ivCode) throws Exception {
        return SecureCipher.encodeBase64(SecureCipher.encryptBytes(plainText.getBytes("utf-8"), SecureCipher.getKey(ivCode), SecureCipher.getIv(ivCode)));
    }

    public static byte[] encryptBytes(byte[] data, String key, String iv) throws Exception {
        return newEncryptCipher(key, iv).doFinal(data);
    }


    /**
     * keyTag is likewise the URL. The decrypted bytes are read back as UTF-8 text.
     */
    public static String decrypt(String encodedCipher, String keyTag) throws Exception {
        byte[] decrypt = decryptBytes(decodeBase64(encodedCipher), getKey(keyTag), getIv(keyTag));
        if (ASSERTIONS_DISABLED || decrypt != null) {
            return new String(decrypt, "utf-8");
        }
        throw new AssertionError();
    }



    public static String encodeBase64(byte[] bytes) throws Exception {
        if (bytes == null) {
            return null;
        }
        // With only URL_SAFE set, Android's encoder keeps "=" padding and inserts a line break
        // every 76 output characters.
        return Base64.encodeToString(bytes, Base64.URL_SAFE);
    }


    /**
     * Any failure, such as a wrong key, bad padding or null input, is printed and returned as null
     * instead of thrown.
     */
    public static byte[] decryptBytes(byte[] encoded, String key, String salt) {
        try {
            return newDecryptCipher(key, salt).doFinal(encoded);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

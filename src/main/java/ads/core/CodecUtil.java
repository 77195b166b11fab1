/*
 * Stateless encoding helpers: an XOR-gzip-Base64 encoder, an MD5 hex digest and a gzip
 * decompressor, each working on its own.
 */
package ads.core;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class CodecUtil {

    /**
     * XORs the UTF-8 bytes of data with the key's bytes in turn, gzips them and gives Base64
     * without line breaks.
     */
    public static String xorGzipEncode(String data, String key) throws IOException {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // The key repeats cyclically: with a 3-byte key, data byte 3 is XORed with key byte 0
            // (3 % 3 = 0); an empty key makes the modulo throw ArithmeticException.
            bytes[i] = (byte) (bytes[i] ^ keyBytes[i % keyBytes.length]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so try-with-resources must finish before
        // toByteArray reads the buffer.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Masking with 0xff keeps negative bytes from sign-extending, and %02x pads to two
                // digits, so 0x0a gives "0a" and the digest is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on the Java platform, so its absence is rethrown
            // unchecked rather than handled.
            throw new IllegalStateException(e);
        }
    }

    public static byte[] gzipDecompress(byte[] bytes) throws IOException {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            // Reads until the gzip stream ends; input that is not valid gzip surfaces as an
            // IOException.
            return gzip.readAllBytes();
        }
    }
}

/*
 * Reverses a byte array into a new array and leaves the input untouched.
 */
package ads.core;

/**
 * The byte transform of offer bodies: the bytes in reverse order (its own inverse).
 */
public final class ByteCipher {
    public static final ByteCipher INSTANCE = new ByteCipher();

    public static byte[] transform(byte[] bytes) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Index i takes from the mirrored position, so [1,2,3] becomes [3,2,1], and an empty
            // array gives an empty array.
            result[i] = bytes[bytes.length - 1 - i];
        }
        return result;
    }
}

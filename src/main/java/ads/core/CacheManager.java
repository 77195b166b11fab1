/*
 * One static LRU cache shared by every caller; eviction weighs entries by bitmap bytes, not by
 * entry count.
 */
package ads.core;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Loaded images in memory, up to an eighth of the heap, by the hash of their url.
 */
public final class CacheManager {
    /**
     * maxMemory is in bytes, so sizeOf must also return bytes for the limit to mean an eighth of
     * the heap; a 256 MB heap gives a 32 MB cache.
     */
    public static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
}

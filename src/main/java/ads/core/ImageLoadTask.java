/*
 * Loads an image from a URL into an ImageView, with an in-memory cache and a file in the app's
 * cache directory. loadInto stores the view and runs the task on ThreadManager's pool; work then
 * reads the memory cache, then the cache file, and only then the network on the worker thread. The
 * bitmap is always shown on the main thread through postBitmap. In no-cache mode the task only
 * downloads the image to its cache file, if that file does not exist yet, and shows nothing.
 */
package ads.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageLoadTask extends BaseTask {
    public final String url;
    /**
     * Held softly, so a pending load does not keep the view alive; showBitmap skips the view once
     * it has been collected.
     */
    public SoftReference<ImageView> imageViewRef;
    public boolean useCache;
    public File cacheFile;

    @SuppressLint("DefaultLocale")
    public ImageLoadTask(Context context, String url, boolean useCache) {
        this.url = normalizeUrl(url);
        this.useCache = useCache;
        // The check uses the URL as given, not the normalized one; when it is empty, cacheFile
        // stays null and work does nothing.
        if (!TextUtils.isEmpty(url)) {
            this.cacheFile = cacheFileFor(context);
        }
    }

    private void showBitmap(Bitmap bitmap) {
        SoftReference<ImageView> ref = this.imageViewRef;
        if (ref != null && ref.get() != null) {
            this.imageViewRef.get().setImageBitmap(bitmap);
        }

    }

    /**
     * Streams the response straight to the cache file without decoding it, for later reads by the
     * cache path of work.
     */
    private void downloadToFile() {
        InputStream is = null;

        try {
            URL u = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection)u.openConnection();
            conn.setRequestMethod("GET");
            // Connect timeout 8 s; the read timeout is 30 s, longer than the 8 s used when
            // decoding.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code == 200) {
                is = conn.getInputStream();
                try (OutputStream out = new FileOutputStream(this.cacheFile)) {
                    byte[] buff = new byte[4096];

                    int n;
                    while((n = is.read(buff)) != -1) {
                        out.write(buff, 0, n);
                    }

                    out.flush();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A write failure deletes the partly written file, so a later cache read does
                    // not decode a cut-off image.
                    this.cacheFile.delete();
                }
            }
        } catch (Throwable ex) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }

        }
    }

    /**
     * Decodes the image from the response, stores it in both caches, and shows it.
     */
    private void decodeFromNetwork() {
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            URL imageUrl = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            int code = conn.getResponseCode();
            if (code == 200) {
                is = conn.getInputStream();
                Bitmap decoded = BitmapFactory.decodeStream(is);
                this.saveBitmap(decoded);
                bitmap = decoded;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }

        }

        // Posted even when the download or decode failed, so the view then gets a null bitmap.
        this.postBitmap(bitmap);
    }

    @Override
    public final void work() {
        if (!TextUtils.isEmpty(this.url)) {
            if (!this.useCache) {
                // An existing file counts as already downloaded, so nothing is fetched again.
                if (this.cacheFile.exists()) {
                    return;
                }

                ImageLoadTask task = this;
                ThreadManager.postToWorker(() -> task.downloadToFile());
            } else {
                Bitmap bitmap = null;

                Bitmap cached;
                try {
                    // The memory cache key is the URL's hash code as text, the same key saveBitmap
                    // writes; any cache error is treated as a miss.
                    cached = CacheManager.cache.get(String.valueOf(this.url.hashCode()));
                } catch (Exception ex) {
                    cached = null;
                }

                if (cached == null) {
                    try {
                        // An OutOfMemoryError while decoding is swallowed, leaving bitmap null so
                        // the network path runs instead.
                        bitmap = BitmapFactory.decodeFile(this.cacheFile.getAbsolutePath());
                    } catch (OutOfMemoryError ex) {
                    }
                } else {
                    bitmap = cached;
                }

                if (bitmap == null) {
                    ImageLoadTask task = this;
                    ThreadManager.postToWorker(() -> task.decodeFromNetwork());
                } else {
                    this.postBitmap(bitmap);
                }
            }
        }

    }

    @Override
    public final void onError(Throwable t) {
    }

    @Override
    public final void onFinish() {
    }

    /**
     * The file name is the URL's hash code plus the text after the last dot, e.g. ".../a.png" with
     * hash 123 gives "123.png"; a URL without a dot gives "123.null".
     */
    public final File cacheFileFor(Context context) {
        // the part after the last dot of the url is used as file extension
        int lastDot = this.url.lastIndexOf(".");
        String extension = lastDot < 0 ? null : this.url.substring(lastDot + 1);
        return new File(context.getCacheDir(), String.format("%d.%s", Integer.valueOf(this.url.hashCode()), extension));
    }

    public final String normalizeUrl(String url) {
        return url.replaceAll(" ", "").replaceFirst("http://", "https://");
    }

    public final void saveBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                // A memory cache failure is ignored, so the file is still written.
                CacheManager.cache.put(String.valueOf(this.url.hashCode()), bitmap);
            } catch (Exception ex) {
            }

            try {
                FileOutputStream fileOutputStream = new FileOutputStream(this.cacheFile);
                // Written as PNG whatever the source format, overwriting any file already at that
                // path.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception ex) {
            }
        }

    }

    public final void loadInto(ImageView imageView) {
        this.imageViewRef = new SoftReference<>(imageView);
        ThreadManager.execute(this);
    }

    public final void postBitmap(Bitmap bitmap) {
        ImageLoadTask task = this;
        ThreadManager.postToMain(() -> task.showBitmap(bitmap));
    }

}

package ads.core;

import android.content.Context;

/**
 * 持有Context的单例
 */
public final class ContextHolder {
    public final Context context;

    public static volatile ContextHolder instance = null;


    public ContextHolder(Context context) {
        this.context = context;

    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     * volatile lets the double-checked creation publish a fully built holder.
     */
    public static ContextHolder getInstance(Context context) {
        // prevent multiple threads from creating at same time
        if (instance == null) {
            synchronized (ContextHolder.class) {
                if (instance == null) {
                    instance = new ContextHolder(context);
                }
            }
        }
        return instance;
    }


    /**
     * create a load task for the given url
     */
    public final ImageLoadTask createRequest(final String url) {
        return new ImageLoadTask(context, url, true);
    }


}

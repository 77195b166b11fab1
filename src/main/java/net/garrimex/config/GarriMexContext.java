/*
 * Process-wide singleton that holds one Context for the library.
 */
package net.garrimex.config;

import android.content.Context;

/**
 * The host app's context, set by the host before login.
 */
public class GarriMexContext {
    private static final GarriMexContext instance = new GarriMexContext();

    private Context context;

    public static GarriMexContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Keeps the application context instead of the one passed in, so a passed Activity is not
        // retained; a null argument throws NullPointerException.
        this.context = context.getApplicationContext();
    }
}

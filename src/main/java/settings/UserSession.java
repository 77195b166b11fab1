/*
 * Static, unsynchronized fields for the current user, shared across the whole process.
 */
package settings;

import android.content.Context;

import net.garrimex.utils.SpUtil;

/**
 * The signed-in user: who it is, how it signs in, and its token.
 */
public class UserSession {
    public static String userId = "";
    public static boolean enterpriseAuth;
    public static String token = "";

    /** Forgets the user and every token stored for it. */
    public static void clear(Context context) {
        // Stored tokens are removed before userId is blanked, because their preference keys are
        // built from it.
        SpUtil.getInstance().removeForUser(userId);
        userId = "";
        enterpriseAuth = false;
        token = "";
    }
}

/*
 * Detects root by file presence only: the paths are checked in order, and the first one that
 * exists returns true.
 */
package ads.core;

import java.io.File;

public final class RootChecker {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    /** A device with an su binary or the Superuser app is taken as rooted. */
    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}

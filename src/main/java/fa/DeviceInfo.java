/*
 * Builds a request-id prefix from the device's manufacturer and model, turning spaces into
 * underscores.
 */
package fa;

import android.os.Build;

public class DeviceInfo {
    /**
     * The device part of a request id, e.g. "Google-Pixel_7-"; a random number follows it.
     */
    public static String getRequestIdPrefix() {
        return (Build.MANUFACTURER + "-" + Build.MODEL + "-").replace(' ', '_');
    }
}

/*
 * Reads device and environment facts for ad requests: user agent, SDK level, network type, total
 * RAM, SIM state, and dp-to-pixel conversion. Each method queries a platform service when called
 * and keeps no state. getRamSize alone takes its context from AdManager instead of a parameter, so
 * it depends on the SDK having been set up first.
 */
package ads.core;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.webkit.WebSettings;

public final class DeviceInfoUtil {

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent");
        }
    }

    public static int getSdkCode() {
        return Build.VERSION.SDK_INT;
    }

    /** "wifi", "mobile", "none", or the type name of another network. */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any other type falls back to its lower-cased type name, so ETHERNET becomes "ethernet".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName().toLowerCase();
    }

    /** Total memory in MB, or 0 before the SDK has a context. */
    public static long getRamSize() {
        Context context = AdManager.getInstance().context;
        if (context == null) {
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // totalMem is in bytes and integer division truncates, so 3,221,225,472 bytes gives 3072
        // MB.
        return memoryInfo.totalMem / (1024 * 1024);
    }

    public static int getSimState(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the state is reported as unknown instead of throwing.
        return manager == null ? TelephonyManager.SIM_STATE_UNKNOWN : manager.getSimState();
    }

    public static int dp2px(Context context, float dp) {
        // applyDimension multiplies by the display density and the cast truncates: 10 dp at
        // density 2.75 is 27.5, which gives 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

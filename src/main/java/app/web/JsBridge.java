/*
 * Serves one web page, named by pageId, to its JavaScript through the WebView JavascriptInterface
 * methods. It answers queries with the page's ad slot settings from PageRegistry, the host's
 * package name and fixed SDK strings. It forwards page messages to PageManager and loaded data as
 * a LoadEvent to AppHost. Tracking calls go to FBLib with their JSON arguments parsed.
 */
package app.web;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.facebook.internal.lib.FBLib;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import app.host.AdSlotConfig;
import app.host.AppHost;
import app.logging.SdkLog;

public final class JsBridge {

    /**
     * Public and mutable; each call looks up whatever page the field currently names.
     */
    public int pageId;

    public JsBridge(int pageId) {
        this.pageId = pageId;
    }

    @android.webkit.JavascriptInterface
    public String getPageConfig() {
        // An empty string is returned when the page has no slot or its JSON is null.
        String pageConfig = "";
        AdSlotConfig adSlot = PageRegistry.getAdSlot(pageId);
        if (adSlot != null) {
            JSONObject jsonObject = adSlot.toJson();
            if (jsonObject != null) {
                pageConfig = jsonObject.toString();
            }
        }
        return pageConfig;
    }

    @android.webkit.JavascriptInterface
    public String getPackageName() {
        Context context = AppHost.context;
        try {
            // Reads the app's own package, so a NameNotFoundException is wrapped rather than
            // returned as a value.
            ApplicationInfo e = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            return e.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("error", e);
        }
    }

    @android.webkit.JavascriptInterface
    public String getSDKName() {
        return "OSDK";
    }

    @android.webkit.JavascriptInterface
    public String getSDKVersion() {
        return "1.5.4";
    }

    @android.webkit.JavascriptInterface
    public String getAppTheme() {
        try {
            AdSlotConfig adSlot = PageRegistry.getAdSlot(pageId);
            if (adSlot == null) {
                return "";
            }
            // Wraps the slot JSON under "themes"; org.json drops a null value, so a null slot JSON
            // gives "{}".
            JSONObject jo = new JSONObject();
            JSONObject themes = adSlot.toJson();
            jo.put("themes", themes);
            return jo.toString();
        } catch (Exception e) {
            // Any failure is logged only when SdkLog.enabled is set, and the page gets an empty
            // string.
            if (SdkLog.enabled) {
                Log.i("OSDK", SdkLog.message(null), e);
            }
        }
        return "";
    }

    @android.webkit.JavascriptInterface
    public void setMsg(String msg) {
        PageManager.sendMessage(pageId, msg);
    }

    @android.webkit.JavascriptInterface
    public void setData(String data) {
        // The page state, if one exists, is set to load state 1 before the event is posted; the
        // event is posted even without a state.
        PageState state = PageManager.getState(pageId);
        if (state != null) {
            state.setLoadState(1);
        }
        LoadEvent event = new LoadEvent(pageId, data);
        AppHost.post(event);
    }

    @JavascriptInterface
    public void track(String tag, @Nullable String data) {
        // The same parsed arguments feed track and trackImmediately; the two differ only in which
        // FBLib call receives them.
        FBLib.track(tag, parseParams(data));
    }

    @JavascriptInterface
    public void trackImmediately(String tag, @Nullable String data) {
        FBLib.trackImmediately(tag, parseParams(data));
    }

    // Invalid or missing JSON is passed on as null.
    @Nullable
    private static JsonObject parseParams(@Nullable String data) {
        if (data == null) {
            return null;
        }
        try {
            // getAsJsonObject throws for valid JSON that is not an object, such as an array, so
            // that also yields null.
            return JsonParser.parseString(data).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

}

/*
 * Builds the encoded, signed body for a server request from device, app and config details.
 * buildHeader gathers the fields into a JSON header under short keys. buildRequestBody wraps that
 * header together with a vinfos object, encodes the JSON with secretKey and signs it, giving a
 * form map of data, pkey and sign. Both methods swallow failures: the header keeps whatever fields
 * were added before an exception, and the body falls back to an empty map.
 */
package ads.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import ad.session.ConfigSnapshot;
import app.usagetime.PrefsUtil;

public final class RequestInfo {
    public final ConfigSnapshot config;
    public final Context context;
    public final String secretKey;
    public final String publicKey;

    public RequestInfo(Context context, ConfigSnapshot config, String secretKey, String publicKey) {
        this.config = config;
        this.context = context;
        this.secretKey = secretKey;
        this.publicKey = publicKey;
    }

    public JSONObject buildHeader() {
        JSONObject header = new JSONObject();
        // All puts run in order inside this one try, so an exception stops filling at that point
        // and the partly filled header is still returned.
        try {
            header.put("pv", 3);
            // Request time as a millisecond string, so each header carries its own timestamp.
            header.put("rqd", String.valueOf(System.currentTimeMillis()));
            header.put("pk", config.appName);
            header.put("ch", config.deviceModel);
            header.put("ua", DeviceInfoUtil.getUserAgent(context));
            header.put("gd", InfoProvider.instance.getInfo());
            // Holds the upper-cased SIM country; when none is available, the default locale's
            // country is used instead.
            String simCountry = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    simCountry = telephonyManager.getSimCountryIso().toUpperCase();
                }
            } catch (Throwable e) {
            }
            header.put("co", TextUtils.isEmpty(simCountry) ? Locale.getDefault().getCountry().toUpperCase() : simCountry);
            header.put("ln", Locale.getDefault().getLanguage());
            header.put("sn", Build.VERSION.RELEASE);
            header.put("sc", String.valueOf(DeviceInfoUtil.getSdkCode()));
            String packageName;
            // The package lookup is done while holding the PackageLock class lock, and a failure
            // sends null for pn.
            synchronized (PackageLock.class) {
                try {
                    packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
                } catch (Exception e) {
                    packageName = null;
                }
            }
            header.put("pn", packageName);
            int versionCode;
            // Failed lookups send 0 for cv and an empty name for cn.
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                versionCode = 0;
            }
            header.put("cv", String.valueOf(versionCode));
            String versionName = "";
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
            header.put("cn", versionName);
            header.put("dn", config.channel);
            header.put("so", config.sdkVersion);
            header.put("nt", DeviceInfoUtil.getNetworkType(context));
            DisplayMetrics displayMetric = context.getResources().getDisplayMetrics();
            int screenWidth = displayMetric.widthPixels; // 屏幕宽度（像素）

            int screenHeight = displayMetric.heightPixels; // 屏幕高度（像素）
            // Joins width and height with an asterisk, for example 1080*2340.
            String resolution = String.format("%s*%s",String.valueOf(screenWidth),String.valueOf(screenHeight));
            header.put("ss", resolution);
            header.put("rm", String.valueOf(DeviceInfoUtil.getRamSize()));
            header.put("st", DeviceInfoUtil.getSimState(context));
            header.put("cs", PackageLock.getSignature(context));
            header.put("pd", config.region);
            header.put("af", "android");
            header.put("gs", 1);
            header.put("igi", 0);
            header.put("irt", RootChecker.isRooted()?1:0);
            try {
                // A stored positive service_id is used. A missing or zero value, or a value that
                // fails the cast to Long, falls back to the carrier code.
                long service_id = (long) PrefsUtil.getPref(context, "service_id", 0L);
                if(service_id > 0) {
                    header.put("tc", service_id);
                } else {
                    header.put("tc", PackageLock.getCarrierCode(context));
                }
            } catch (Exception e) {
                header.put("tc", PackageLock.getCarrierCode(context));
            }
            header.put("sr", 8);
            header.put("smr", 0);
            header.put("shp", 0);
            header.put("smb", 0);
            header.put("dev", config.debugEnabled ? 1 : 0);
            header.put("nr", 0);
        } catch (Exception e) {
        }

        return header;
    }

    public HashMap buildRequestBody() {
        try {
            HashMap postForm = new HashMap();

            JSONObject postObj = new JSONObject();
            JSONObject header = buildHeader();
            postObj.put("phead", header);
            JSONObject vinfos = new JSONObject();
            try {
                // vtype carries config.retryCount.
                vinfos.put("vtype", config.retryCount);
            } catch (Exception e) {
            }
            postObj.put("vinfos", vinfos);

            // The whole JSON, header plus vinfos, is encoded with secretKey to form the data
            // field.
            String data = CodecUtil.xorGzipEncode(postObj.toString(), secretKey);

            // The signature covers the plain JSON text placed between two copies of secretKey, not
            // the encoded data; key k and body {..} give md5 of k{..}k.
            String sign = CodecUtil.md5(secretKey + postObj + secretKey);
            postForm.put("data", data);
            postForm.put("pkey", publicKey);
            postForm.put("sign", sign);

            return postForm;
        } catch (Exception e) {
            // Any failure yields an empty map rather than a partial form.
            return new HashMap();
        }
    }
}

/*
 * Fetches ad offers from a configured host and turns the response into AdInfo items for a
 * ResultListener. work() reads host, app id and secret from the HOST_FOR_ADX build-config values,
 * then runs an async HttpTask with method 2, which HttpTask sends as a form body. The success
 * handler stores the request id in preferences, decodes the body (ISO-8859-1 bytes, gzip,
 * ByteCipher, then XOR with each secret byte) and maps each offer to an AdInfo. Every outcome
 * makes at most one listener call: onItems for a non-empty list, or onStatus with 1001 (error),
 * 1002 (no fill) or 1005 (missing data or body).
 */
package ad.session;

import android.content.Context;
import android.text.TextUtils;

import ads.core.AdInfo;
import ads.core.BaseTask;
import ads.core.ByteCipher;
import ads.core.CodecUtil;
import ads.core.CryptoUtil;
import ads.core.RequestInfo;
import ads.core.ResultListener;
import app.usagetime.PrefsUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdOfferLoader extends BaseTask {
    /**
     * Set by work() before the request is built.
     */
    public String url;
    public final ConfigSnapshot config;
    public final Context context;
    /**
     * Read only when a response or error arrives, so it must be set before then; if it is null,
     * the result is dropped.
     */
    public ResultListener listener;

    public AdOfferLoader(Context context, ConfigSnapshot config) {
        this.config = config;
        this.context = context;
    }

    /**
     * Returns an empty list for empty input or malformed JSON; if an element fails mid-loop, the
     * strings read before it are kept. Example: "[\"a\",\"b\"]" gives [a, b], and "not json" gives
     * [].
     */
    public static ArrayList parseStringList(AdOfferLoader loader, String str) {
        ArrayList stringList = new ArrayList();
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        stringList.add(jsonArray.getString(i));
                    }
                }
            } catch (Exception e) {
            }
        }
        return stringList;
    }

    @Override
    public final void work() {
        // The same key yields an array whose index 0 is the host, 1 the app id and 2 the secret;
        // each read calls getBuildConfigValues again.
        String[] buildConfigValues = CryptoUtil.getBuildConfigValues("HOST_FOR_ADX");
        this.url = buildConfigValues[0] + "/api/v2/offers?serviceid=3";
        String appId = CryptoUtil.getBuildConfigValues("HOST_FOR_ADX")[1];
        String secretId = CryptoUtil.getBuildConfigValues("HOST_FOR_ADX")[2];
        // Method 2 makes HttpTask encode the RequestInfo fields into a form body instead of the
        // query string.
        HttpTask httpTask = new HttpTask(this.url, 2);
        httpTask.params = new RequestInfo(this.context, this.config, secretId, appId);
        // Because async is set below, HttpTask posts both callbacks through
        // ThreadManager.postToMain.
        httpTask.callback = new HttpTask.ResponseListener() {
            @Override
            public void onError(int i, Throwable th) {
                ResultListener resultListener = AdOfferLoader.this.listener;
                if (resultListener != null) {
                    // The message joins the throwable text and the HTTP code. A failure before any
                    // response carries code 0, e.g. "timeout , 0".
                    resultListener.onStatus(1001, th.getMessage() + " , " + i);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        try {
                            // A missing res_status throws here and is swallowed, so parsing
                            // continues; optLong gives 0 when req_id is absent.
                            long requestId = jsonObject.optJSONObject("res_status").optLong("req_id");
                            PrefsUtil.savePref(AdOfferLoader.this.context, "service_id", requestId);
                        } catch (Exception e) {
                        }
                        String body = jsonObject.optString("body");
                        JSONObject object = null;
                        if (!TextUtils.isEmpty(body)) {
                            String decoded;
                            try {
                                // ISO-8859-1 maps each char 0 to 255 to one byte, so the string
                                // carries the raw compressed bytes one-to-one.
                                byte[] bytes = body.getBytes("ISO-8859-1");
                                byte[] uncompress = CodecUtil.gzipDecompress(bytes);
                                byte[] apply = ByteCipher.transform(uncompress);

                                // XOR the payload with every byte of the secret in turn
                                byte[] keyBytes = secretId.getBytes("utf-8");
                                // Each pass XORs every byte with one key byte, so the passes
                                // combine into one XOR with the XOR of all key bytes. Keys 0x41
                                // and 0x42 net to 0x03, and an empty secret leaves the bytes
                                // unchanged.
                                for (byte keyByte : keyBytes) {
                                    byte[] result = new byte[apply.length];
                                    for (int i = 0; i < apply.length; i++) {
                                        result[i] = (byte) (apply[i] ^ keyByte);
                                    }
                                    apply = result;
                                }
                                // Any failure in gzip, cipher or charset steps yields null, which
                                // ends in status 1005. A decoded string that is not valid JSON
                                // instead fails at the JSONObject constructor and ends in 1001.
                                decoded = new String(apply, "utf-8");
                            } catch (Exception e) {
                                decoded = null;
                            }
                            if (!TextUtils.isEmpty(decoded)) {
                                object = new JSONObject(decoded);
                            }
                        }
                        if (object == null) {
                            ResultListener resultListener = AdOfferLoader.this.listener;
                            if (resultListener != null) {
                                resultListener.onStatus(1005, "body is null");
                            }
                            return;
                        }
                        JSONArray offers = object.optJSONArray("offers");
                        // A missing or empty offers array reports 1002 before any offer is read.
                        if (offers == null || offers.length() <= 0) {
                            ResultListener resultListener = AdOfferLoader.this.listener;
                            if (resultListener != null) {
                                resultListener.onStatus(1002, "no fill");
                            }
                            return;
                        }
                        ArrayList adList = new ArrayList();
                        // getJSONObject throws for a non-object element, and the outer catch then
                        // abandons the whole list with status 1001.
                        for (int i = 0; i < offers.length(); i++) {
                            JSONObject offer = offers.getJSONObject(i);
                            if (offer == null) {
                                continue;
                            }
                            // Each optional part is parsed in its own try, so a bad h5, app,
                            // landbody or choice block leaves that part null without dropping the
                            // offer.
                            AdMetaInfo adMetaInfo = null;
                            try {
                                JSONObject h5 = offer.optJSONObject("h5");
                                if (h5 != null) {
                                    String html = h5.optString("html");
                                    if (!TextUtils.isEmpty(html)) {
                                        adMetaInfo = new AdMetaInfo(html);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            AppInfo appInfo = null;
                            try {
                                JSONObject app = offer.optJSONObject("app");
                                if (app != null) {
                                    String pkgName = app.optString("pkgname");
                                    String icon = app.optString("icon");
                                    String description = app.optString("description");
                                    String name = app.optString("name");
                                    // optDouble gives NaN for a missing rating.
                                    double rating = app.optDouble("rate");
                                    double storeRating = app.optDouble("store_rating");
                                    String installs = app.optString("installs");
                                    String size = app.optString("size");
                                    String appType = app.optString("app_type");
                                    // Only the icon is required; the other app fields may be empty
                                    // strings.
                                    if (!TextUtils.isEmpty(icon)) {
                                        appInfo = new AppInfo(pkgName, icon, description, name, rating, storeRating, installs, size, appType);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            LandingBody landingBody = null;
                            try {
                                JSONObject landbody = offer.optJSONObject("landbody");
                                if (landbody != null) {
                                    String html = landbody.optString("html");
                                    if (!TextUtils.isEmpty(html)) {
                                        landingBody = new LandingBody(html);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            AdChoiceInfo adChoiceInfo = null;
                            try {
                                JSONObject choice = offer.optJSONObject("choice");
                                if (choice != null) {
                                    int width = choice.optInt("w");
                                    int height = choice.optInt("h");
                                    String onPauseIcon = choice.optString("icon");
                                    String clickFileUrl = choice.optString("fileurl");
                                    // Both the file URL and the icon must be present, or the offer
                                    // carries no AdChoiceInfo.
                                    if (!TextUtils.isEmpty(clickFileUrl) && !TextUtils.isEmpty(onPauseIcon)) {
                                        adChoiceInfo = new AdChoiceInfo(width, height, onPauseIcon, clickFileUrl);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // Turns escaped \" sequences back into plain quotes before the VAST
                            // text is stored.
                            String vastContent = offer.optString("vast_content").replace("\\\"", "\"");
                            String appPackage = offer.optString("pkgname");
                            String impUrls = offer.optString("thd_imp_cb_urls");
                            String clickUrls = offer.optString("thd_click_cb_urls");
                            String deeplinkUrl = offer.optString("deeplink_url");
                            String deeplinkUrls = offer.optString("thd_deeplink_cb_urls");
                            String deeplinkFailUrls = offer.optString("thd_deeplink_fail_cb_urls");
                            String errorUrls = offer.optString("thd_error_cb_urls");
                            // A missing bid becomes NaN, not 0.
                            double bid = offer.optDouble("bid");
                            // Argument order matters: the click URL list comes before the
                            // impression URL list, then the deeplink URL and its success, fail and
                            // error lists.
                            adList.add(new AdInfo(adMetaInfo, appInfo, landingBody, adChoiceInfo, vastContent, appPackage, bid,
                                    parseStringList(AdOfferLoader.this, clickUrls),
                                    parseStringList(AdOfferLoader.this, impUrls), deeplinkUrl,
                                    parseStringList(AdOfferLoader.this, deeplinkUrls),
                                    parseStringList(AdOfferLoader.this, deeplinkFailUrls),
                                    parseStringList(AdOfferLoader.this, errorUrls)));
                        }
                        // The offers array is non-empty here, so the list is empty only when every
                        // element was skipped.
                        if (adList.size() > 0) {
                            ResultListener resultListener = AdOfferLoader.this.listener;
                            if (resultListener != null) {
                                resultListener.onItems(adList);
                            }
                            return;
                        }
                        ResultListener resultListener = AdOfferLoader.this.listener;
                        if (resultListener != null) {
                            resultListener.onStatus(1002, "no fill");
                        }
                        return;
                    } catch (Exception e) {
                        // Any JSON failure outside the per-part tries reports 1001 with the
                        // exception message.
                        ResultListener resultListener = AdOfferLoader.this.listener;
                        if (resultListener != null) {
                            resultListener.onStatus(1001, e.getMessage());
                        }
                        return;
                    }
                }
                // Reached only when the response text is empty.
                ResultListener resultListener = AdOfferLoader.this.listener;
                if (resultListener != null) {
                    resultListener.onStatus(1005, "data is null");
                }
            }
        };
        httpTask.async = true;
        httpTask.run();
    }

    @Override
    public final void onError(Throwable th) {
    }

    @Override
    public final void onFinish() {
    }
}

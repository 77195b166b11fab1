/*
 * Prepares and fires tracking URLs. replaceErrorCode fills the [ERRORCODE] macro in each URL with
 * a URL-encoded code, and sendTrackingUrls starts one background fetch task per URL.
 */
package ads.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class TrackingUrlSender {
    public static List replaceErrorCode(String str, List<String> value) {
        try {
            if(value != null && !value.isEmpty()) {
                // A null or blank code leaves the empty string, so the macro is simply removed;
                // otherwise the code is form-encoded in UTF-8, so "a b" becomes "a+b".
                String errorCodeEncoded = "";
                if (null != str && str.trim().length() >= 1) {
                    try {
                        errorCodeEncoded = URLEncoder.encode(str, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                List<String> result = new ArrayList<String>();
                // Null entries are dropped from the new list; a null or empty input list is
                // returned unchanged.
                for (String item: value) {
                    if (item != null) {
                        result.add(item.replace("[ERRORCODE]", errorCodeEncoded));
                    }
                }

                return result;
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static void sendTrackingUrls(List<String> oArr) {
        if(oArr != null && oArr.size() != 0) {
            for(String requestUrl: oArr) {
                // 发送跟踪链接请求。
                RetryFetchTask request = new RetryFetchTask(new FetchRequest(requestUrl), new FetchCallback());
                // A task that holds no request is failed at once instead of being queued on
                // ThreadManager.
                if (request.request == null) {
                    request.postFailure(null, "body is null");
                } else {
                    ThreadManager.execute(request);
                }
            }
        }
    }
}

/*
 * URL helpers for ad links. parseUri turns a string into a Uri.Builder, rebuilding the query by
 * hand when direct parsing throws. resolveRedirect picks the target of a response: for 3xx it
 * makes the Location header absolute, for 200 it searches the page body for a location or meta
 * refresh URL. isMarketLink tells app store links and .apk downloads from other links.
 */
package ads.core;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlUtils {
    public static final Pattern placeholderPattern;
    public static final Pattern httpLocationPattern;
    public static final Pattern marketLocationPattern;
    public static final Pattern httpRefreshPattern;
    public static final Pattern marketRefreshPattern;

    public static Uri.Builder parseUri(String url) {
        try {
            return Uri.parse(url).buildUpon();
        } catch (Exception ex) {
            // Fallback path: the part before "?" is parsed alone and each query pair is added back
            // one by one.
            int idx = url.indexOf("?");
            if (idx > 0) {
                String[] parts = url.substring(idx + 1).split("&");
                // The array is empty only when the query holds nothing but "&", e.g. "a?&&"; then
                // the raw URL is parsed again.
                if (parts.length != 0) {
                    Uri.Builder builder = Uri.parse(url.substring(0, idx)).buildUpon();

                    for (String part : parts) {
                        int equalIdx = part.indexOf("=");
                        // Pairs with no "=", or with "=" first, are dropped.
                        if (equalIdx > 0) {
                            String key = part.substring(0, equalIdx);
                            String value = part.substring(equalIdx + 1);

                            try {
                                // A value that fails to decode is kept as given.
                                value = URLDecoder.decode(value, "UTF-8");
                            } catch (Exception ex2) {
                            }

                            builder.appendQueryParameter(key, value);
                        }
                    }

                    // Any "{...}" run in the rebuilt URL is removed.
                    Matcher matcher = placeholderPattern.matcher(builder.toString());
                    url = matcher.replaceAll("");
                }
            }

            return Uri.parse(url).buildUpon();
        }
    }

    public static String resolveRedirect(int statusCode, String location) {
        if (statusCode >= 300 && statusCode < 400) {
            // A null or empty Location becomes "" instead of staying null.
            if (TextUtils.isEmpty(location)) {
                location = "";
            } else if (!location.startsWith("http")) {
                try {
                    // Location is parsed on its own, and on success protocol, host and a port
                    // above 0 are put in front of it; if it cannot be parsed it is kept unchanged.
                    URL url = new URL(location);
                    int port;
                    if (url.getPort() > 0) {
                        port = url.getPort();
                    } else {
                        port = -1;
                    }

                    if (port > 0) {
                        location = url.getProtocol() + "://" + url.getHost() + ":" + port + location;
                    } else {
                        location = url.getProtocol() + "://" + url.getHost() + location;
                    }
                } catch (MalformedURLException ex) {
                    // the location is kept as given
                }
            }
        } else if (statusCode == 200) {
            // For 200, location holds page text; the first pattern whose captured URL is non-empty
            // wins, http before market and location before refresh.
            Pattern[] patterns = new Pattern[]{
                    httpLocationPattern, marketLocationPattern,
                    httpRefreshPattern, marketRefreshPattern
            };
            String refresh = null;

            for (Pattern pattern : patterns) {
                refresh = null;
                Matcher matcher = pattern.matcher(location);
                if (matcher.find()) {
                    refresh = matcher.group(1);
                }

                if (!TextUtils.isEmpty(refresh)) {
                    break;
                }

                refresh = null;
            }

            if (!TextUtils.isEmpty(refresh)) {
                location = refresh;
            }
        }

        if (location.indexOf("market://") > -1 && location.indexOf("market://") < 3) {
            location = location.substring(location.indexOf("market://"));
        }

        return location;
    }

    public static boolean isMarketLink(String url) {
        // Null or blank input is never a market link.
        if (url != null && url.trim().length() != 0) {
            boolean result = false;
            // Known store hosts, the market scheme, or "play.google.com" anywhere in the URL give
            // true at once.
            if (!url.startsWith("http://market.android.com") && !url.startsWith("https://market.android.com") && !url.startsWith("https://play.google.com") && !url.startsWith("http://play.google.com") && !url.startsWith("market://") && !url.contains("play.google.com")) {
                boolean isApk;
                try {
                    URL parsed = new URL(url);
                    String path = parsed.getPath();
                    isApk = path.endsWith(".apk");
                } catch (MalformedURLException ex) {
                    isApk = false;
                }

                if (!isApk) {
                    return result;
                }
            }

            result = true;
            return result;
        } else {
            return false;
        }
    }

    static {
        placeholderPattern = Pattern.compile("\\{[^\\}]+\\}");
        // Flag 2 is Pattern.CASE_INSENSITIVE; the greedy ".+" makes the last matching http URL on
        // the line the one captured, ending at a quote or whitespace.
        httpLocationPattern = Pattern.compile("location.+[^'\"]?(http[^'\"\\s]+)", 2);
        marketLocationPattern = Pattern.compile("location.+[^'\"]?(market[^'\"\\s]+)", 2);
        // The optional quotes around "refresh" may be single or double quotes, or a "|".
        httpRefreshPattern = Pattern.compile("http-equiv=['|\"]?refresh['|\"]?.+(http[^'\"\\s]+)", 2);
        marketRefreshPattern = Pattern.compile("http-equiv=['|\"]?refresh['|\"]?.+(market[^'\"\\s]+)", 2);
    }
}

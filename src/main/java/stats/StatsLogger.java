/*
 * Static shortcuts for recording named events through StatsManager. track and trackWithParams
 * upload unless LocalStore.isDebug() is true, while the Local variants always pass false and never
 * upload. The WithParams variants turn an even argument list into string key-value pairs, pass a
 * single non-null argument through as-is and fall back to the plain call when the array is null.
 */
package stats;

import com.google.gson.JsonObject;

import store.LocalStore;

public class StatsLogger {
    /**
     * 名称打点（此方法上传日志）
     *
     * @param eventName 事件名称
     */
    public static void track(String eventName) {
        // Empty name, value 0 and count 1, no extra data; trackEvent still adds the vid field.
        StatsManager.getInstance().trackEvent(eventName, "", 0, 1, null, null, !LocalStore.isDebug());
    }

    /**
     * 名称带参打点（此方法上传日志）
     *
     * @param eventName 事件名称
     * @param extras 键值交替排列, 参数中VALUE为null记为"null"; 只有一个参数时直接作为附加数据
     */
    public static void trackWithParams(String eventName, Object... extras) {
        if (extras != null){
            Object exta;

            // Even counts, zero included, become a JsonObject. ("a", 1, "b", null) gives
            // {"a":"1","b":"null"}, and a pair whose key is null is skipped.
            if(extras.length % 2 == 0){
                JsonObject paras = new JsonObject();
                for (int i = 0; i < extras.length; i += 2){
                    if(extras[i] != null){
                        String key = extras[i].toString();
                        String value = extras[i + 1] != null ? extras[i + 1].toString() : "null";
                        paras.addProperty(key, value);
                    }
                }
                exta = paras;
                StatsManager.getInstance().onEvent(eventName, "", 0, 1, null, exta, !LocalStore.isDebug());
            } else {
                // A single non-null argument is sent as the extra data object. Any other odd count
                // records no event.
                if (extras.length == 1 && extras[0] != null){
                    exta = extras[0];
                    StatsManager.getInstance().onEvent(eventName, "", 0, 1, null, exta, !LocalStore.isDebug());
                }
            }
        } else {
            // Reached only when null is passed as the array itself.
            track(eventName);
        }
    }

    /**
     * 名称打点（此方法不上传日志）
     *
     * @param eventName 事件名称
     */
    public static void trackLocal(String eventName) {
        // Always stored locally rather than uploaded.
        StatsManager.getInstance().trackEvent(eventName, "", 0, 1, null, null, false);
    }

    /**
     * 名称带参打点（此方法不上传日志）
     *
     * @param eventName 事件名称
     * @param extras 键值交替排列, 参数中VALUE为null记为"null"; 只有一个参数时直接作为附加数据
     */
    public static void trackLocalWithParams( String eventName, Object... extras) {
        if (extras != null){
            Object exta;

            // Same pairing as trackWithParams, but with upload always off.
            if(extras.length % 2 == 0){
                JsonObject paras = new JsonObject();
                for (int i = 0; i < extras.length; i += 2){
                    if(extras[i] != null){
                        String key = extras[i].toString();
                        String value = extras[i + 1] != null ? extras[i + 1].toString() : "null";
                        paras.addProperty(key, value);
                    }
                }
                exta = paras;
                StatsManager.getInstance().onEvent(eventName, "", 0, 1, null, exta, false);
            } else {
                if (extras.length == 1 && extras[0] != null){
                    exta = extras[0];
                    StatsManager.getInstance().onEvent(eventName, "", 0, 1, null, exta, false);
                }
            }
        }else {
            trackLocal(eventName);
        }
    }
}

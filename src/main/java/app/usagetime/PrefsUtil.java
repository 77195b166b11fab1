/*
 * Stores and reads single values in the private preferences file named sp_key, choosing the typed
 * SharedPreferences call from the value's runtime type. Both savePref and getPref catch any
 * exception and log it through DebugLog, so a failure shows only as a missing save or a null
 * result. Writes go through EditorCompat, which commits with apply rather than a synchronous
 * commit.
 */
package app.usagetime;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PrefsUtil {

    /**
     * Looks up Editor.apply once, when the class is first used, and then calls it by reflection.
     * If the lookup failed, applyMethod stays null.
     */
    public static final class EditorCompat {
        public static final Method applyMethod;

        static {
            Method method;
            try {
                method = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                DebugLog.logError(e);
                method = null;
            }
            applyMethod = method;
        }

        /**
         * Returns right after a successful reflective call. Only a null method or a caught
         * exception reaches the direct apply call below.
         */
        public static void applyEdit(SharedPreferences.Editor editor) {
            try {
                Method method = applyMethod;
                if (method != null) {
                    method.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                DebugLog.logError(e);
            }
            editor.apply();
        }
    }

    public static void savePref(Context context, String key, Object value) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("sp_key", 0).edit();
            // The runtime type of value picks the typed put. Other types are stored as toString().
            // A null value throws there; that is caught and logged, and nothing is saved.
            if (value instanceof String) {
                edit.putString(key, (String) value);
            } else if (value instanceof Integer) {
                edit.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                edit.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Float) {
                edit.putFloat(key, ((Float) value).floatValue());
            } else if (value instanceof Long) {
                edit.putLong(key, ((Long) value).longValue());
            } else {
                edit.putString(key, value.toString());
            }
            EditorCompat.applyEdit(edit);
        } catch (Exception e) {
            DebugLog.logError(e);
        }
    }

    /**
     * The default's runtime type picks the getter, so it must be a String, Integer, Boolean, Float
     * or Long; any other default, null included, yields null. A key stored with a different type
     * makes the getter throw ClassCastException, which is caught and also yields null. For
     * example, reading a key saved as a Long with the default "" gives null.
     */
    public static Object getPref(Context context, String key, Object defaultValue) {
        Object value;
        Object result;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("sp_key", 0);
            if (defaultValue instanceof String) {
                value = sharedPreferences.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                value = Integer.valueOf(sharedPreferences.getInt(key, ((Integer) defaultValue).intValue()));
            } else if (defaultValue instanceof Boolean) {
                value = Boolean.valueOf(sharedPreferences.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
            } else if (defaultValue instanceof Float) {
                value = Float.valueOf(sharedPreferences.getFloat(key, ((Float) defaultValue).floatValue()));
            } else {
                result = defaultValue instanceof Long ? Long.valueOf(sharedPreferences.getLong(key, ((Long) defaultValue).longValue())) : null;
                return result;
            }
            result = value;
            return result;
        } catch (Exception e) {
            DebugLog.logError(e);
        }
        return null;
    }
}

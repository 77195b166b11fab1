package app.usagetime;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * All values live in the private (mode 0) preferences file "sp_key".
 */
public final class PrefsUtil {

    public static final class EditorCompat {
        public static final Method applyMethod;

        static {
            Method method;
            try {
                // If apply() is not found, applyMethod stays null and applyEdit calls
                // editor.apply() directly.
                method = SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
            } catch (NoSuchMethodException e) {
                DebugLog.logError(e);
                method = null;
            }
            applyMethod = method;
        }

        public static void applyEdit(SharedPreferences.Editor editor) {
            try {
                Method method = applyMethod;
                if (method != null) {
                    // On success this returns. A null method or a reflective failure falls through
                    // to the direct apply() below.
                    method.invoke(editor, new Object[0]);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                DebugLog.logError(e);
            }
            editor.apply();
        }
    }

    public static void savePref(Context context, String str, Object obj) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("sp_key", 0).edit();
            // The runtime type of obj picks the typed put. Other types are stored as toString(). A
            // null obj throws there; that is caught and logged, and nothing is saved.
            if (obj instanceof String) {
                edit.putString(str, (String) obj);
            } else if (obj instanceof Integer) {
                edit.putInt(str, ((Integer) obj).intValue());
            } else if (obj instanceof Boolean) {
                edit.putBoolean(str, ((Boolean) obj).booleanValue());
            } else if (obj instanceof Float) {
                edit.putFloat(str, ((Float) obj).floatValue());
            } else if (obj instanceof Long) {
                edit.putLong(str, ((Long) obj).longValue());
            } else {
                edit.putString(str, obj.toString());
            }
            EditorCompat.applyEdit(edit);
        } catch (Exception e) {
            DebugLog.logError(e);
        }
    }

    public static Object getPref(Context context, String str, Object obj) {
        Object value;
        Object result;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("sp_key", 0);
            // The default's type picks the getter and the type returned. A default of any other
            // type, or null, yields null. A stored value of a different type makes the getter
            // throw, which is logged, and null is returned.
            if (obj instanceof String) {
                value = sharedPreferences.getString(str, (String) obj);
            } else if (obj instanceof Integer) {
                value = Integer.valueOf(sharedPreferences.getInt(str, ((Integer) obj).intValue()));
            } else if (obj instanceof Boolean) {
                value = Boolean.valueOf(sharedPreferences.getBoolean(str, ((Boolean) obj).booleanValue()));
            } else if (obj instanceof Float) {
                value = Float.valueOf(sharedPreferences.getFloat(str, ((Float) obj).floatValue()));
            } else {
                result = obj instanceof Long ? Long.valueOf(sharedPreferences.getLong(str, ((Long) obj).longValue())) : null;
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

/*
 * Writes an info log line tagged with the calling class and method when the SDK config enables
 * logging. The caller is found by walking a fresh stack trace to the first frame outside this
 * class. The line is built as the thread id, an empty bracket, the caller, and then the message,
 * with a null message written as empty.
 */
package ads.core;

import ads.sdk.SdkConfig;

import android.util.Log;

/**
 * 记录（日志）
 */
public final class DebugLog {

    public static void log(String message) {

        if (!SdkConfig.getInstance().logEnabled) {

            // 不需要输出log
            return;

        }



        // 寻找调用log的函数名
        StackTraceElement[] stacktrace = new Throwable().fillInStackTrace().getStackTrace();
        String clazzMethodName = "<unknown>";

        // Passes over this class's own frames, so the caller is the one named. A stack with no
        // other frame leaves "<unknown>".
        for (int i = 0; i < stacktrace.length; i++) {

            if (!stacktrace[i].getClassName().equals(DebugLog.class.getName())) {

                // 不跳过此类
                String classPath = stacktrace[i].getClassName();
                // Keeps only the simple name and then the part after the last '$'. So
                // "a.b.Outer$Inner" becomes "Inner", and an anonymous "Outer$1" becomes "1".
                String className = classPath.substring(classPath.lastIndexOf('.') + 1);
                className = className.substring(className.lastIndexOf('$') + 1);
                String method = stacktrace[i].getMethodName();
                clazzMethodName = String.format("%s.%s", className, method);

                break;

            }

        }

        message = message == null ? "" : message;
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(String.format("[%d]", Thread.currentThread().getId()));
        strBuilder.append(String.format("[%s]", ""));
        strBuilder.append(String.format("[%s]:", clazzMethodName));
        strBuilder.append(message);

        // 输出
        Log.i("SPDSDK", strBuilder.toString(), null);

    }

}

package a.a.alaz.c;

import a.a.alaz.acallb.OnJniCallback;

import ads.core.AdManager;

public class JniHelper {
    public static Object getName(String str1, String str2) {
        AdManager.getInstance().getClass();
        AdManager.getInstance().getClass();
        String str = "大妹子";
        return str;
    }

    public static void getName(String str, OnJniCallback OnJniCallback) {
        AdManager.getInstance().getClass();
        if (OnJniCallback != null) {
            OnJniCallback.onCallback("6666");
        }
    }

    public static void getName(String str, String str2, Integer num) {
        AdManager.getInstance().getClass();
        AdManager.getInstance().getClass();
        AdManager.getInstance().getClass();
        AdManager.getInstance().getClass();
        Thread.currentThread().getName();
        AdManager.getInstance().getClass();
    }
}

/*
 * Stand-in for Unity's SCAR adapter common library and the Google ad SDK behind it (not served
 * here): a plain replacement that lets ScarAdapter run. An ad loads at once when its placement id
 * is set and fails to load when it is empty.
 */
package com.unity3d.scar.adapter.common;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adload.AdMetadata;
import signals.SignalsCollector;

/**
 * An ad network adapter: a, its signals collector; b, its loaded full-screen ads by placement id;
 * d, where its ads report errors. c loads a banner, e an interstitial, f a rewarded ad.
 */
public abstract class k_2 {
    public SignalsCollector a;
    public final Map<String, Object> b = new ConcurrentHashMap<>();
    public final d_2<m_2> d;

    public k_2(d_2<m_2> handler) {
        this.d = handler;
    }

    public abstract void c(Context context, RelativeLayout relativeLayout, AdMetadata metadata, int width, int height, g bannerListener);

    public abstract void e(Context context, AdMetadata metadata, i_2 listener);

    public abstract void f(Context context, AdMetadata metadata, h listener);
}

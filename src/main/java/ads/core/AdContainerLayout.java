/*
 * FrameLayout subclass that only forwards its three-argument constructor; BannerAd uses an
 * instance as the key of its cache entry.
 */
package ads.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layout a banner lives in.
 */
public class AdContainerLayout extends FrameLayout {
    public AdContainerLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}

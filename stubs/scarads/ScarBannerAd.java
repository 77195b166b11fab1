/*
 * Stand-in for Unity's SCAR adapter common library and the Google ad SDK behind it (not served
 * here): a plain replacement that lets ScarAdapter run. An ad loads at once when its placement id
 * is set and fails to load when it is empty.
 */
package scarads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g;
import com.unity3d.scar.adapter.common.m_2;

import adload.AdMetadata;
import config.AdapterConfig;

/** A banner: once loaded, a view of its size in the layout. */
public class ScarBannerAd extends ScarAd {
    private final Context context;
    private final RelativeLayout layout;
    private final int width;
    private final int height;

    public ScarBannerAd(Context context, RelativeLayout layout, AdapterConfig config, AdMetadata metadata, int width, int height, d_2<m_2> errorHandler, g listener) {
        super(config, metadata, errorHandler, listener);
        this.context = context;
        this.layout = layout;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onLoaded() {
        layout.addView(new View(context), new RelativeLayout.LayoutParams(width, height));
    }
}

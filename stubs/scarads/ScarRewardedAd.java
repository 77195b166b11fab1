/*
 * Stand-in for Unity's SCAR adapter common library and the Google ad SDK behind it (not served
 * here): a plain replacement that lets ScarAdapter run. An ad loads at once when its placement id
 * is set and fails to load when it is empty.
 */
package scarads;

import android.content.Context;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.h;
import com.unity3d.scar.adapter.common.m_2;

import adload.AdMetadata;
import config.AdapterConfig;

public class ScarRewardedAd extends ScarAd {
    public ScarRewardedAd(Context context, AdapterConfig config, AdMetadata metadata, d_2<m_2> errorHandler, h listener) {
        super(config, metadata, errorHandler, listener);
    }
}

/*
 * Stand-in for Unity's SCAR adapter common library and the Google ad SDK behind it (not served
 * here): a plain replacement that lets ScarAdapter run. An ad loads at once when its placement id
 * is set and fails to load when it is empty.
 */
package scarads;

import com.unity3d.scar.adapter.common.AdLoadCallback;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.m_2;

import adload.AdLoadedListener;
import adload.AdMetadata;
import config.AdapterConfig;

/** What every SCAR ad shares: its config and metadata, and how a load ends. */
public abstract class ScarAd {
    public final AdapterConfig config;
    public final AdMetadata metadata;
    private final d_2<m_2> errorHandler;
    private final AdLoadCallback listener;

    protected ScarAd(AdapterConfig config, AdMetadata metadata, d_2<m_2> errorHandler, AdLoadCallback listener) {
        this.config = config;
        this.metadata = metadata;
        this.errorHandler = errorHandler;
        this.listener = listener;
    }

    public void loadAd(AdLoadedListener loadedListener) {
        String placementId = metadata.getPlacementId();
        if (placementId == null || placementId.isEmpty()) {
            m_2 error = new m_2(1, "missing placement id");
            errorHandler.handleError(error);
            listener.onAdFailedToLoad(error.code, error.message);
            return;
        }
        onLoaded();
        listener.onAdLoaded();
        if (loadedListener != null) {
            loadedListener.onAdLoaded();
        }
    }

    protected void onLoaded() {
    }
}

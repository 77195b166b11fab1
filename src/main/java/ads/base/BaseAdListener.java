/*
 * Base load listener that logs each load event with a tag supplied by the subclass and keeps the
 * outcome in public fields: the failure goes to loadError and the loaded ad to ad.
 */
package ads.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adloader.AdLoadListener;

import logging.Logger;

import aderror.AdError;

public abstract class BaseAdListener<T> implements AdLoadListener<T> {
    @NonNull
    protected final Logger logger;
    @Nullable
    public AdError loadError;
    @Nullable
    public T ad;

    public BaseAdListener(@NonNull Logger logger) {
        this.loadError = null;
        this.ad = null;
        this.logger = logger;
    }

    @Override
    public void onAdLoadFailed(@Nullable String placementId, @NonNull AdError error) {
        this.logger.logInfo("" + getLogTag() + " onAdLoadFailed trackId = " + placementId + " code = " + error.getCode() + " msg = " + error.getMessage());
        // Neither field is cleared by the other callback, so after a failure followed by a success
        // both loadError and ad are set.
        this.loadError = error;
    }

    @Override
    public void onAdLoadStart(@Nullable String placementId) {
        this.logger.logInfo("" + getLogTag() + " onAdLoadStart trackId = " + placementId);
    }

    @Override
    public void onAdLoadSuccess(@Nullable String placementId, @NonNull T loadedAd) {
        this.logger.logInfo("" + getLogTag() + " onAdLoadSuccess trackId = " + placementId);
        this.ad = loadedAd;
    }

    /**
     * Prefix for every log line written by this class.
     */
    @NonNull
    protected abstract String getLogTag();
}

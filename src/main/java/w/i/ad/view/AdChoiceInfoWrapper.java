/*
 * Adapts an AdChoiceInfo to MediaInfo: each getter reads the matching height, title, width or link
 * field of the wrapped object at the time of the call.
 */
package w.i.ad.view;

import ad.session.AdChoiceInfo;

import ads.core.MediaInfo;

public final class AdChoiceInfoWrapper implements MediaInfo {

    public final AdChoiceInfo info;

    public AdChoiceInfoWrapper(AdChoiceInfo info) {
        this.info = info;
    }

    @Override
    public int getHeight() {
        return info.height;
    }

    @Override
    public String getTitle() {
        return info.title;
    }

    @Override
    public int getWidth() {
        return info.width;
    }

    @Override
    public String getLink() {
        return info.link;
    }
}

package ads.core;

import ad.session.AdChoiceInfo;
import ad.session.AdMetaInfo;
import ad.session.AppInfo;
import ad.session.LandingBody;

import java.util.ArrayList;
import java.util.List;

/**
 *  物料信息
 */
public final class AdInfo {

    /** 广告来源 */
    public final AdMetaInfo adSource;

    /** 相关目标 */
    public final AppInfo adTarget;

    /** 广告子类型 */
    public final LandingBody adType;

    /** 广告格式 */
    public final AdChoiceInfo adFormat;

    /** 广告唯一标识 */
    public final String adId;

    /** 广告标题 */
    public final String title;

    /** 广告价格 */
    public final double price;

    /** 上报点击地址 */
    public final List<String> clickUrls;

    /** 上报展示地址 */
    public final List<String> impressionUrls;

    /** 落地页地址 */
    public final String landingUrl;

    /** track地址 */
    public final List<String> trackUrls;

    /** close地址 */
    public final List<String> closeUrls;

    /** 其他附带信息 */
    public final List<String> extraUrls;

    /** 广告是否加载了资源 */
    public boolean loaded;

    /** 是否已展示 */
    public boolean shown;

    /** 预加载的 WebView 缓存在此 id 下 */
    public String uniqueId;

    /** 错误信息 */
    public String errorMessage;

    /**
     * Every final field is fixed here. The list fields hold the caller's ArrayLists by reference,
     * so later changes by the caller show through. loaded and shown start false, uniqueId and
     * errorMessage null, until set.
     */
    public AdInfo(AdMetaInfo adSource, AppInfo adTarget, LandingBody adType, AdChoiceInfo adFormat,
           String adId, String title, double price,
           ArrayList<String> clickUrls, ArrayList<String> impressionUrls, String landingUrl,
           ArrayList<String> trackUrls, ArrayList<String> closeUrls, ArrayList<String> extraUrls) {
        this.adSource = adSource;
        this.adTarget = adTarget;
        this.adType = adType;
        this.adFormat = adFormat;
        this.adId = adId;
        this.title = title;
        this.price = price;
        this.clickUrls = clickUrls;
        this.impressionUrls = impressionUrls;
        this.landingUrl = landingUrl;
        this.trackUrls = trackUrls;
        this.closeUrls = closeUrls;
        this.extraUrls = extraUrls;
    }
}

package w.i.ad.view;

import ad.session.AdChoiceInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ads.core.ActionLauncher;
import ads.core.ContextHolder;
import ads.core.DeviceInfoUtil;
import ads.core.MediaInfo;

public class AdChoiceView extends FrameLayout {

    public AdChoiceView(Context context) {
        this(context, null);
    }

    public AdChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * 点击广告标识后打开对应链接
     */
    private void onAdChoiceClick(MediaInfo mediaInfo, View v) {
        ActionLauncher.openUrl(getContext(), mediaInfo.getTitle());
    }

    /**
     * mediaInfo 不为空直接入操作
     *
     * @param mediaInfo
     */
    private void setAdChoiceCallBack(final MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            addChoiceView(mediaInfo);
        }
    }

    /**
     * Nothing is attached when adChoiceInfo is null. This view fills the parent.
     */
    public final void attachTo(ViewGroup viewGroup, AdChoiceInfo adChoiceInfo) {
        if (adChoiceInfo != null) {
            setAdChoiceCallBack(new AdChoiceInfoWrapper(adChoiceInfo));
            FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.START | Gravity.BOTTOM;
            viewGroup.addView(this, lp);
        }
    }

    public final void addChoiceView(MediaInfo mediaInfo) {
        ImageView imageView = new ImageView(getContext());
        // Each call adds another icon with its own click listener, so taps elsewhere in this
        // view reach the ad below. The icon gets the info's width and height, both converted
        // from dp.
        addView(imageView, DeviceInfoUtil.dp2px(getContext(), mediaInfo.getWidth()), DeviceInfoUtil.dp2px(getContext(), mediaInfo.getHeight()));
        ContextHolder.getInstance(getContext()).createRequest(mediaInfo.getLink().replaceAll(" ", "").replaceFirst("http://", "https://")).loadInto(imageView);
        imageView.setOnClickListener(v -> onAdChoiceClick(mediaInfo, v));
    }

    /**
     * 设置广告图标
     *
     * @param data
     */
    public void setChoiceView(AdChoiceInfo data) {
        if (data == null) {
            return;
        }

        setAdChoiceCallBack(new AdChoiceSettingsWrapper(data));
    }
}

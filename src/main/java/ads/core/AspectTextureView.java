/*
 * Measures a TextureView for video from the video size fields, the parent's measured size, the
 * view's rotation and displayType. Display type 1 first replaces the video height with one that
 * gives the parent's aspect at the video width. Type 2 computes a size that fits the parent by
 * width or by height and sets it directly. Other types keep the size derived from the measure
 * specs. A rotation change requests a new layout, so the 90/270 swaps in onMeasure are applied
 * again.
 */
package ads.core;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

/**
 *
 * 媒体视频的基本视图
 * Sizes itself from the video size, the parent size, the rotation and the display type.
 */
public final class AspectTextureView extends TextureView {
    /**
     * Zero means unknown: with either size at zero, measuring falls back to getDefaultSize and
     * both parent-based adjustments are skipped.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    /**
     * 1 reshapes the video height to the parent's aspect and 2 fits the view to the parent by
     * aspect; any other value keeps the spec-derived size.
     */
    public int displayType = 0;


    public AspectTextureView(@NonNull Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The rotation is cast to int, so only exactly 90 or 270 trigger the swaps below; values
        // such as -90 or 89.5 do not.
        int degree = (int) this.getRotation();
        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;
        // The parent must be a View. Before it has been measured, both sizes read 0 and the
        // parent-based steps are skipped.
        int parentHeight = ((View) this.getParent()).getMeasuredHeight();
        int parentWidth = ((View) this.getParent()).getMeasuredWidth();

        /**
         * modify the height to calculate the appropriate width
         */
        if (parentWidth != 0 && parentHeight != 0 && videoWidth != 0 && videoHeight != 0 && displayType == 1) {
            if (degree == 90 || degree == 270) {
                // On a quarter turn the width is set to the height, so the ratio becomes 1 and
                // videoHeight equals videoWidth. Unrotated, a 1280x720 video in a 1080x1920 parent
                // gets 1280*1920/1080 = 2275.
                parentWidth = parentHeight;
            }
            videoHeight = videoWidth * parentHeight / parentWidth;
        }


        if (degree == 90 || degree == 270) {
            // On a quarter turn, both dimensions are measured against the width spec.
            heightMeasureSpec = widthMeasureSpec;
        }

        int measureWidth = getDefaultSize(videoWidth, widthMeasureSpec);
        int measureHeight = getDefaultSize(videoHeight, heightMeasureSpec);
        // With a known video size, the measured sizes start from the spec sizes, and only the
        // branches below can change measureHeight.
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            measureWidth = MeasureSpec.getSize(widthMeasureSpec);
            int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
            measureHeight = MeasureSpec.getSize(heightMeasureSpec);

            // the fitted sizes below are computed but not applied
            if (widthSpecMode == MeasureSpec.EXACTLY && heightMeasureMode == MeasureSpec.EXACTLY) {
                int widthrat = videoWidth * measureHeight;
                int heightRat = measureWidth * videoHeight;
                if (widthrat >= heightRat) {
                    if (widthrat > heightRat) {
                        int fittedHeight = heightRat / videoWidth;
                    }
                } else {
                    int fittedWidth = widthrat / videoHeight;
                }
            } else if (widthSpecMode != MeasureSpec.EXACTLY) {
                if (heightMeasureMode == MeasureSpec.EXACTLY || heightMeasureMode == MeasureSpec.AT_MOST && videoHeight > measureHeight) {
                    int fittedWidth = measureHeight * videoWidth / videoHeight;
                }
                // When the width is not exact, the height follows the video aspect at the spec
                // width. For example, a spec width of 1080 and a 1280x720 video give 1080*720/1280
                // = 607.
                measureHeight = measureWidth * videoHeight / videoWidth;
            } else {
                // When the width is exact, the height follows the aspect unless an AT_MOST height
                // limit is smaller; in that case the spec height stays.
                int heightRatio = measureWidth * videoHeight / videoWidth;
                if (heightMeasureMode != MeasureSpec.AT_MOST || heightRatio <= measureHeight) {
                    measureHeight = heightRatio;
                } else {
                    int fittedWidth = measureHeight * videoWidth / videoHeight;
                }
            }
        }

        if (parentWidth != 0 && parentHeight != 0 && videoWidth != 0 && videoHeight != 0) {
            int expectWidth = videoWidth;
            int expectHeight = parentHeight;

            if (displayType == 2) {
                if (degree == 90 || degree == 270) {
                    parentWidth = parentHeight;
                }
                // Compares height/width ratios. A video taller than the parent fits the parent
                // width, and a wider one fits the parent height. For example, in a 1080x1920
                // parent with 1080x607 measured, 1920/607*1080 gives a width of 3416 at a height
                // of 1920.
                double videoRatio = (double) videoHeight / videoWidth;
                double parentRatio = (double) parentHeight / (double) parentWidth;
                if (videoRatio > parentRatio) {
                    // The scale uses the measured size's aspect, not the raw video size.
                    expectHeight = (int) ((double) parentWidth / measureWidth * measureHeight);
                    expectWidth = parentWidth;
                } else if (videoRatio < parentRatio) {
                    expectWidth = (int) ((double) parentHeight / measureHeight * measureWidth);
                } else {
                    expectHeight = videoHeight;
                }
            } else {
                expectHeight = videoHeight;
            }
            // Only display type 2's adjustment replaces the measured size; the others keep it.
            if (displayType == 2) {
                this.setMeasuredDimension(expectWidth, expectHeight);
                return;
            }
        }
        this.setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    public void setRotation(float rotation) {
        // A layout is requested only when the angle actually changes, because onMeasure reads the
        // rotation.
        float beforeDegree = getRotation();
        super.setRotation(rotation);
        if (rotation != beforeDegree) {
            requestLayout();
        }
    }

    /**
     * set video display mode
     */
    public void setVideoImageDisplayType(int displayType) {
        // No layout is requested here, so a new type takes effect on the next measure pass.
        this.displayType = displayType;
    }
}

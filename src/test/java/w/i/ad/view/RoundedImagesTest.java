/*
 * The draw helper measures, lays out and draws a view at an exact square size into a throwaway
 * ARGB_8888 bitmap. CircleImageView reads its border attributes and caches a mask bitmap that
 * matches its draw size. XCRoundRectImageView returns a rounded copy of a bitmap at the bitmap's
 * own size.
 */
package w.i.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import w.i.ad.R;
import w.i.ad.widget.XCRoundRectImageView;

@RunWith(RobolectricTestRunner.class)
public class RoundedImagesTest {

    /**
     * EXACTLY specs force the view to size×size whatever its content, so each draw happens at a
     * known size.
     */
    private static void draw(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        view.draw(new Canvas(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void circleImageViewTakesItsAttributesAndMasksAtItsDrawSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric builds the AttributeSet from raw strings. "#ff0000" equals Color.RED, and
        // "6px" yields 6 because px values are not scaled by density.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.borderColor, "#ff0000")
                .addAttribute(R.attr.borderWidth, "6px")
                .build();
        CircleImageView view = new CircleImageView(activity, attrs);
        assertEquals(Color.RED, view.borderColor);
        assertEquals(6, view.borderWidth);

        // Without a drawable, no mask is built and cachedBitmap stays null.
        draw(view, 100);
        assertNull(view.cachedBitmap);
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        draw(view, 100);
        // The mask matches the 100-pixel draw size and is reused by a second draw at the same
        // size. Drawing at 60 makes it rebuild at 60 pixels wide.
        Bitmap mask = view.cachedBitmap;
        assertEquals(100, mask.getWidth());
        draw(view, 100);
        assertSame(mask, view.cachedBitmap);
        draw(view, 60);
        assertEquals(60, view.cachedBitmap.getWidth());
    }

    @Test
    public void roundRectImageViewDrawsARoundedCopyOfItsBitmap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap square = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        XCRoundRectImageView view = new XCRoundRectImageView(activity, null);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), square));
        draw(view, 100);
        // Once drawing has finished, the test expects maskPaint to hold no Xfermode.
        assertNull(view.maskPaint.getXfermode());

        // The rounded copy is a new bitmap with the source's 80×40 size, not the 100-pixel draw
        // size.
        Bitmap rounded = view.toRoundedBitmap(square);
        assertNotSame(square, rounded);
        assertEquals(80, rounded.getWidth());
        assertEquals(40, rounded.getHeight());
    }
}

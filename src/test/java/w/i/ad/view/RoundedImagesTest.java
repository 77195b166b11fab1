package w.i.ad.view;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.annotation.GraphicsMode;

import w.i.ad.R;
import w.i.ad.widget.XCRoundRectImageView;

// Real drawing, so the pixels can be read.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RoundedImagesTest {

    private static Bitmap draw(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    @Test
    public void circleImageViewTakesItsAttributesAndClipsTheCorners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.borderColor, "#ff0000")
                .addAttribute(R.attr.borderWidth, "6px")
                .build();
        CircleImageView view = new CircleImageView(activity, attrs);
        assertEquals(Color.RED, view.borderColor);
        assertEquals(6, view.borderWidth);

        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        Bitmap out = draw(view, 100);
        assertEquals(Color.BLUE, out.getPixel(50, 50));
        assertEquals(0, Color.alpha(out.getPixel(1, 1)));
    }

    @Test
    public void roundRectImageViewRoundsABitmap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.GREEN);
        XCRoundRectImageView view = new XCRoundRectImageView(activity, null);

        view.setImageDrawable(new BitmapDrawable(activity.getResources(), square));
        Bitmap out = draw(view, 100);
        assertEquals(Color.GREEN, out.getPixel(50, 50));
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
    }
}

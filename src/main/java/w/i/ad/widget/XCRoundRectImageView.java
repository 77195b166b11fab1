/*
 * Shows bitmap drawables with rounded corners. Each onDraw builds a rounded copy of the bitmap and
 * stretches it over the whole view, while other drawable types fall through to ImageView's own
 * drawing. The shared maskPaint carries its transfer mode from one method to the other, so onDraw
 * resets it after each rounding pass.
 */
package w.i.ad.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class XCRoundRectImageView extends ImageView {


    public Paint maskPaint = new Paint();

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns a new bitmap the size of the source holding only the source pixels inside a rounded
     * rectangle; on any exception it returns the source itself.
     */
    public final Bitmap toRoundedBitmap(Bitmap source) {
        try {
            Bitmap finalBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(rect);

            maskPaint.setAntiAlias(true);

            canvas.drawARGB(0, 0, 0, 0);

            maskPaint.setColor(0xff424242);

            // The radius is in source pixels, so it scales with the stretch: a 400-pixel bitmap in
            // a 200-pixel view ends up with 40-pixel corners.
            int ro = 80;
            // 先画圆角遮罩，再用 SRC_IN 叠加原图
            canvas.drawRoundRect(rectF, ro, ro,    maskPaint);
            // SRC_IN keeps the bitmap only where the mask is opaque; the mask's gray color never
            // reaches the result.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            canvas.drawBitmap(source, rect, rect, maskPaint);

            return finalBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return source;
    }

    @Override
    public final void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();

        if (drawable != null) {

            try {
                if (drawable instanceof BitmapDrawable) {
                    Bitmap b = ((BitmapDrawable)drawable).getBitmap();
                    Bitmap bitmap = toRoundedBitmap(b);

                    Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    Rect rectDest = new Rect(0, 0, getWidth(), getHeight());
                    // Clears SRC_IN so the result draws normally and the next rounding pass draws
                    // its mask in the default mode.
                    maskPaint.reset();
                    canvas.drawBitmap(bitmap, rectSrc, rectDest, maskPaint);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        super.onDraw(canvas);

    }
}

/*
 * Draws its drawable clipped to a rounded rectangle. onDraw paints the drawable into an offscreen
 * layer, then draws a cached opaque rounded-rectangle mask over it with DST_IN, so only pixels
 * under the mask survive. Border color and width come from XML attributes, the width sets how far
 * the mask is inset, and the corner radius is fixed at 10 dp.
 */
package w.i.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import w.i.ad.R;

/**
 * 圆角图片
 */
@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {

    /**
     * 颜色
     */
    public int borderColor = Color.parseColor("#f2f2f2");
    /**
     * 圆角宽度
     */
    public int borderWidth;

    public Paint paint;

    public Bitmap cachedBitmap;

    /**
     * DST_IN keeps the already drawn destination only where the mask's source pixels are opaque,
     * scaled by their alpha.
     */
    public final static PorterDuffXfermode sourceXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        borderColor = typedArray.getColor(R.styleable.CircleImageView_borderColor, borderColor);
        final float density = context.getResources().getDisplayMetrics().density;
        // One pixel when the attribute is absent.
        borderWidth = typedArray.getDimensionPixelOffset(R.styleable.CircleImageView_borderWidth, 1);
        typedArray.recycle();
        paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setAntiAlias(true);
        paint.setXfermode(sourceXfermode);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Drawable thisDrawable = getDrawable();
        if (thisDrawable == null) {
            return;
        }
        if (thisDrawable instanceof NinePatchDrawable) {
            return;
        }
        final int w = getWidth();
        final int h = getHeight();
        // The offscreen layer limits DST_IN to the drawable just drawn; without it the mask would
        // also erase whatever the parent drew beneath this view.
        int sc = canvas.saveLayer(0, 0, (float) w, (float) h, null, Canvas.ALL_SAVE_FLAG);
        thisDrawable.setBounds(0, 0, w, h);
        thisDrawable.draw(canvas);
        // The mask is built at the view's size and reused until it is recycled or the size changes.
        if (cachedBitmap == null || cachedBitmap.isRecycled() || cachedBitmap.getWidth() != w || cachedBitmap.getHeight() != h) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas borderCanvas = new Canvas(bitmap);
            Paint borderPaint = new Paint();
            // The inset is the border width minus 3 when that is positive, else 1: a width of 5
            // gives 2, and a width of 3 or less gives 1.
            int border = (borderWidth - 3 > 0) ? borderWidth - 3 : 1;
            RectF rectF = new RectF(border, border, w - border, h - border);
            // Ten dp in pixels plus 0.5, so 20.5 at density 2.
            float radius = 10.0f * getResources().getDisplayMetrics().density + 0.5f;
            borderCanvas.drawRoundRect(rectF, radius, radius, borderPaint);
            cachedBitmap = bitmap;
        }
        canvas.drawBitmap(cachedBitmap, 0, 0, paint);
        canvas.restoreToCount(sc);
    }
}

/*
 * A custom view that draws a grey ring and a white quarter arc on each draw. The arc's start comes
 * from the public rotation field, so the view must be redrawn for a new value to show.
 */
package ads.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A round label: a ring with a bright arc that starts at rotation degrees (AngleAnimation turns
 * it).
 */
public final class RoundLabelView extends View {
    public int rotation;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public RoundLabelView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are inset by half the 6 px stroke so the stroke stays inside the view; a 100
        // px view draws from 3 to 97.
        bounds.set(3, 3, getWidth() - 3, getHeight() - 3);
        paint.setColor(Color.DKGRAY);
        canvas.drawOval(bounds, paint);
        paint.setColor(Color.WHITE);
        // The sweep is fixed at 90 degrees clockwise from rotation, measured from 3 o'clock, so
        // rotation 0 spans 3 to 6 o'clock.
        canvas.drawArc(bounds, rotation, 90, false, paint);
    }
}

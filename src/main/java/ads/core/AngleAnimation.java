/*
 * Rotates a RoundLabelView by writing an angle from 0 to 359 into its rotation field each frame
 * and redrawing it, so half time gives 179.
 */
package ads.core;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class AngleAnimation extends Animation {
    public final RoundLabelView view;

    public AngleAnimation(RoundLabelView view) {
        super();
        this.view = view;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation attributes) {
         view.rotation = (int) (359 * interpolatedTime);
         view.invalidate();
    }
}

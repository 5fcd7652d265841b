/*
 * Scales the view itself, keeping both axes equal, as a two-finger pinch changes the distance
 * between the fingers.
 */
package de.caltaro.mobileapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

// ImageView of the image preview that the user zooms with two fingers
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step multiplies the current scale and clamps it to 1..5: at scale 4, a
                // factor of 2 gives 8, which becomes 5.
                float scale = Math.max(MIN_SCALE, Math.min(getScaleX() * detector.getScaleFactor(), MAX_SCALE));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Consuming every event, ACTION_DOWN included, keeps the later move events of the gesture
        // coming to this view.
        return true;
    }
}

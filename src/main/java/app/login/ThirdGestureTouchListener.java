/*
 * Forwards each touch event on a view to a gesture detector and always returns true. The view's
 * built-in touch handling never runs.
 */
package app.login;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

public final class ThirdGestureTouchListener implements View.OnTouchListener {
    public final GestureDetectorCompat gestureDetector;

    public ThirdGestureTouchListener(GestureDetectorCompat gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return true;
    }
}

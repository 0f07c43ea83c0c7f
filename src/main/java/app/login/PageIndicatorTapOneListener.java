/*
 * Gesture listener for one page indicator. A single tap becomes a click on the held view. A double
 * tap reports page 1 to the indicators' page-clicked listener when one is set. Both handlers
 * return true to claim the event.
 */
package app.login;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.cloud.smh.drive.MainPageIndicators;

public final class PageIndicatorTapOneListener extends GestureDetector.SimpleOnGestureListener {
    public final View view;
    public final MainPageIndicators indicators;

    public PageIndicatorTapOneListener(View view, MainPageIndicators indicators) {
        this.view = view;
        this.indicators = indicators;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent additionalInput) {
        // The detector calls this on the first tap's release even when a second tap follows, so a
        // double tap also clicks once.
        view.performClick();
        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent additionalInput) {
        // The listener is looked up at tap time, so one set later is still used. With none set,
        // the double tap is consumed silently.
        MainPageIndicators.PageEventListener listener = indicators.getPageClickedListener();
        if (listener != null) {
            listener.onPageClicked(1);
        }
        return true;
    }
}

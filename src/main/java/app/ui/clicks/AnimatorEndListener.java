/*
 * Animation listener that sets the fragment's animating flag back to false when an animation ends.
 */
package app.ui.clicks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorEndListener extends AnimatorListenerAdapter {

    public final ActionCallbacks fragment;

    public AnimatorEndListener(ActionCallbacks fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.animating = false;
    }
}

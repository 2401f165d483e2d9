package tallenix.indianmusicplayer.uicomponent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Builds the slide-out-and-back animations for the album art, run by {@link SeekHelper}. */
public final class ControlsState {

    private ControlsState() {
    }

    /** Slides the view out by its width to the left and back: translationX 0, -width, 0. */
    public static Animator slideLeft(View view) {
        return slide(view, -view.getWidth());
    }

    /** Slides the view out by its width to the right and back: translationX 0, +width, 0. */
    public static Animator slideRight(View view) {
        return slide(view, view.getWidth());
    }

    private static Animator slide(View view, float distance) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, distance, 0f);
        // A new slide on the same view cancels one still running.
        animator.setAutoCancel(true);
        return animator;
    }
}

package tallenix.indianmusicplayer.uicomponent;

import android.animation.Animator;
import android.content.Context;

/** Runs an album-art slide animation (see {@link ControlsState}) with a set duration. */
public class SeekHelper {

    private long duration;
    private Animator animation;

    /** The context is not needed by the animation; the constructor only mirrors the caller. */
    public SeekHelper(Context context) {
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Sets the animator that the next {@link #start()} runs. */
    public void setAnimation(Animator animation) {
        this.animation = animation;
    }

    /** Applies the duration to the current animator and starts it; does nothing without one. */
    public void start() {
        if (animation != null) {
            animation.setDuration(duration);
            animation.start();
        }
    }
}

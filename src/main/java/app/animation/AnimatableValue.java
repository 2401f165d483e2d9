/*
 * Holds a value of type T that getValue returns for any frame. getInterpolatedValue packs the
 * keyframe bounds and progress into one reused LottieFrameInfo and passes it to getValue, so a
 * subclass can override getValue to build a per-frame result from that information.
 */
package app.animation;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class AnimatableValue<T> {

    protected T value = null;
    /**
     * Filled by set on every getInterpolatedValue call instead of allocating a new frame info
     * object each frame.
     */
    private final LottieFrameInfo<T> interpolator = new LottieFrameInfo<>();
    private BaseKeyframeAnimation<?, ?> animation;

    public AnimatableValue() {
    }

    public AnimatableValue(T value) {
        this.value = value;
    }

    public T getValue(LottieFrameInfo<T> interpolator) {
        return value;
    }

    public final T getInterpolatedValue(float startFrame, float endFrame, T startKeyframeValue,
                                        T endKeyframeValue, float linearKeyframeProgress, float interpolatedKeyframeProgress,
                                        float overallProgress) {
        return getValue(interpolator.set(startFrame, endFrame, startKeyframeValue, endKeyframeValue,
                linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
    }


    public final void setAnimation(BaseKeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }
}

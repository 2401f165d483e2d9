package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

/**
 * A value moving from startValue to endValue between startFrame and endFrame; a null endFrame runs
 * to the end of the composition.
 */
public class Keyframe<T> {

    private final LottieComposition composition;

    public final float startFrame;
    @Nullable
    public Float endFrame;
    public final T startValue;
    public T endValue;

    public final Interpolator interpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;

    public PointF pathStartPoint = null;
    public PointF pathEndPoint = null;

    /**
     * Sentinels meaning "not cast yet"; if a real value equals one, the cast simply repeats on
     * every call.
     */
    private float cachedStartFloat = -3987645.8f;
    private int cachedStartInt = 784923401;
    private float cachedEndFloat = -3987645.8f;
    private int cachedEndInt = 784923401;

    /**
     * Float.MIN_VALUE is the smallest positive float, used here only as the "not computed" mark.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    public Keyframe(LottieComposition composition, T startValue, T endValue,
                    Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        xInterpolator = null;
        yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(LottieComposition composition, T startValue, T endValue,
                    Interpolator xInterpolator, Interpolator yInterpolator, float startFrame,
                    Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    protected Keyframe(LottieComposition composition, T startValue, T endValue,
                       Interpolator interpolator, Interpolator xInterpolator,
                       Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Holds one value for all time; with no composition its progress spans 0 to 1.
     */
    public Keyframe(T value) {
        this.composition = null;
        startValue = value;
        endValue = value;
        interpolator = null;
        xInterpolator = null;
        yInterpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    /**
     * Whether this keyframe is a static value, i.e. it has no interpolator.
     */
    public boolean isStatic() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    /**
     * Returns the start of this keyframe as a fraction of the composition's frame range.
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // Composition start 10, duration 100, startFrame 30 gives 0.2.
            startProgress = (startFrame - composition.getStartFrame())
                    / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                // Continuing that example, endFrame 80 gives 0.2 + 50/100 = 0.7.
                float durationProgress = (endFrame - startFrame) /
                        composition.getDurationFrames();
                endProgress = startProgress + durationProgress;
            }
        }
        return endProgress;
    }

    /**
     * Whether the progress is contained within the keyframe.
     */
    public boolean containsProgress(float progress) {
        // Half-open, so two touching keyframes never both claim the boundary progress.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    /**
     * Get the float value of startValue.
     * <p>
     * This is optimized so that startValue is only cast once.
     */
    public float getStartFloatValue() {
        if (cachedStartFloat == -3987645.8f) {
            // Throws ClassCastException when T is not Float.
            cachedStartFloat = (Float) startValue;
        }
        return cachedStartFloat;
    }

    /**
     * Get the int value of startValue.
     * <p>
     * This is optimized so that startValue is only cast once.
     */
    public int getStartIntValue() {
        if (cachedStartInt == 784923401) {
            // Throws ClassCastException when T is not Integer.
            cachedStartInt = (Integer) startValue;
        }
        return cachedStartInt;
    }

    /**
     * Get the float value of endValue.
     * <p>
     * This is optimized so that endValue is only cast once.
     */
    public float getEndFloatValue() {
        if (cachedEndFloat == -3987645.8f) {
            cachedEndFloat = (Float) endValue;
        }
        return cachedEndFloat;
    }

    /**
     * Get the int value of endValue.
     * <p>
     * This is optimized so that endValue is only cast once.
     */
    public int getEndIntValue() {
        if (cachedEndInt == 784923401) {
            cachedEndInt = (Integer) endValue;
        }
        return cachedEndInt;
    }

    @Override
    public String toString() {

        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", " +
                "startFrame=" + startFrame + ", endFrame=" + endFrame + ", interpolator=" +
                interpolator + '}';
    }
}

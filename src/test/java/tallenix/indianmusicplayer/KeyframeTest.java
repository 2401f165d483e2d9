/*
 * Tests Keyframe and AnimatableValue against a Lottie composition parsed from a JSON string. A
 * keyframe's progress is its frame's offset from the composition start divided by the
 * composition's frame span, and a keyframe with no end frame runs to the end. An AnimatableValue
 * passes its interpolation arguments to the subclass's getValue through a LottieFrameInfo.
 */
package tallenix.indianmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.value.LottieFrameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.animation.AnimatableValue;
import app.animation.Keyframe;

/**
 * Keyframes placed in a composition, and the values an animatable value is handed.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyframeTest {

    @Test
    public void keyframeProgressIsItsShareOfTheComposition() {
        // Lottie ends a composition 0.01 frames before "op": frames 10 to 110.
        LottieComposition composition = LottieCompositionFactory.fromJsonStringSync(
                "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":10,\"op\":110.01,\"w\":1,\"h\":1,\"layers\":[]}", null).getValue();
        // The arguments are start value 1, end value 2, no interpolator, start frame 30 and end
        // frame 80: (30−10)/100 = 0.2 and (80−10)/100 = 0.7.
        Keyframe<Float> keyframe = new Keyframe<>(composition, 1f, 2f, null, 30f, 80f);
        assertEquals(0.2f, keyframe.getStartProgress(), 1e-6);
        assertEquals(0.7f, keyframe.getEndProgress(), 1e-6);
        // The range is closed at the start and open at the end, so the next keyframe can own 0.7.
        assertTrue(keyframe.containsProgress(0.2f));
        assertFalse(keyframe.containsProgress(0.7f));
        // A null end frame makes the keyframe run to the composition's end, so its end progress is
        // 1.
        assertEquals(1f, new Keyframe<>(composition, 1f, 2f, null, 30f, null).getEndProgress(), 0);

        // A single-value keyframe has no composition and spans the whole 0 to 1 range.
        Keyframe<String> single = new Keyframe<>("still");
        assertEquals(0f, single.getStartProgress(), 0);
        assertEquals(1f, single.getEndProgress(), 0);
    }

    @Test
    public void interpolatedValueHandsTheSubclassTheValuesItWasGiven() {
        AnimatableValue<Float> value = new AnimatableValue<Float>() {
            @Override
            public Float getValue(LottieFrameInfo<Float> step) {
                // Linear blend of start and end values by the interpolated keyframe progress.
                return step.getStartValue() + (step.getEndValue() - step.getStartValue()) * step.getInterpolatedKeyframeProgress();
            }
        };
        // 10 + (20 − 10) × 0.5 = 15, so the 0.5 argument is the one that reached
        // getInterpolatedKeyframeProgress, and neither 0.4 nor 0.1 did.
        assertEquals(15f, value.getInterpolatedValue(0, 10, 10f, 20f, 0.4f, 0.5f, 0.1f), 1e-6);
    }
}

package tallenix.indianmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.animation.AnimatableValue;
import app.animation.Keyframe;
import app.animation.ValueInterpolator;
import app.composition.Composition;

/**
 * Keyframes placed in a composition, and the values an animatable value is handed.
 */
public class KeyframeTest {

    @Test
    public void keyframeProgressIsItsShareOfTheComposition() {
        Composition composition = new Composition(10, 110);
        Keyframe<Float> keyframe = new Keyframe<>(composition, 1f, 2f, null, 30f, 80f);
        assertEquals(0.2f, keyframe.getStartProgress(), 1e-6);
        assertEquals(0.7f, keyframe.getEndProgress(), 1e-6);
        assertTrue(keyframe.containsProgress(0.2f));
        assertFalse(keyframe.containsProgress(0.7f));
        assertEquals(1f, new Keyframe<>(composition, 1f, 2f, null, 30f, null).getEndProgress(), 0);

        Keyframe<String> single = new Keyframe<>("still");
        assertEquals(0f, single.getStartProgress(), 0);
        assertEquals(1f, single.getEndProgress(), 0);
    }

    @Test
    public void interpolatedValueHandsTheSubclassTheValuesItWasGiven() {
        AnimatableValue<Float> value = new AnimatableValue<Float>() {
            @Override
            public Float getValue(ValueInterpolator<Float> step) {
                return step.startValue + (step.endValue - step.startValue) * step.interpolatedKeyframeProgress;
            }
        };
        assertEquals(15f, value.getInterpolatedValue(0, 10, 10f, 20f, 0.4f, 0.5f, 0.1f), 1e-6);
    }
}

package common;

import android.app.Activity;

/**
 * Screens and pages change without a window animation.
 */
public class ActivityTransitions {

    public static void apply(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }
}

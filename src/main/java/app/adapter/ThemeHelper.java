package app.adapter;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Applies the day / night theme preference app-wide; any value other than "dark" selects the light theme.
 */
public class ThemeHelper {

    /**
     * theme must not be null, because a switch on a null String throws NullPointerException.
     */
    public static void applyTheme(String theme) {
        switch (theme) {
            case "light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
        }
    }
}

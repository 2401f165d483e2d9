/*
 * Sets up process-wide state at startup. onCreate applies the saved theme, publishes the
 * application context and a main-thread handler in static fields, and starts ad SDK initialization
 * on a background thread. It then creates the app-open ad manager, opens the database and records
 * screen size and density. Other code reads these static fields, so they are only valid once
 * onCreate has run.
 */
package tallenix.indianmusicplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;

import app.adapter.ThemeHelper;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.Song;

import tallenix.indianmusicplayer.activities.AppOpenManager;

public class MusicPlayerApplicationAct extends Application {
    /**
     * Posts work to the main thread; it is volatile so that other threads see the value once
     * onCreate assigns it.
     */
    public static volatile Handler mainHandler = null;
    public static Context appContext = null;
    public DatabaseHelper databaseHelper = null;
    public ArrayList<Song> list = new ArrayList<Song>();
    /**
     * Screen size in pixels, filled by updateScreenSize; it stays at 0x0 if the display could not
     * be read.
     */
    public static Point screenSize = new Point();
    public static float screenDensity = 1.0f;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The theme is applied before any activity exists, so the first screen already uses it;
        // "light" is the fallback when no preference is stored.
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
        String theme=prefs.getString("themePref","light");
        System.out.println("THEME==== "+theme);

        ThemeHelper.applyTheme(theme);
        appContext = getApplicationContext();
        mainHandler = new Handler(appContext.getMainLooper());
        // Ad initialization runs off the main thread; shutdown still lets the queued task finish
        // and then ends the thread.
        ExecutorService adsExecutor = Executors.newSingleThreadExecutor();
        adsExecutor.execute(this::initAds);
        adsExecutor.shutdown();
        // The manager registers itself for activity and process lifecycle callbacks in its
        // constructor, so no reference needs to be kept here.
        new AppOpenManager(this);
        // database
        setupDatabase();
        // Must come after appContext is assigned, because updateScreenSize reads it.
        updateScreenSize();
        screenDensity = appContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Static so it can be called again later, for example after a rotation; any exception is
     * swallowed, leaving the previous size in place.
     */
    public static void updateScreenSize() {
        try {
            WindowManager windowManager = ((WindowManager) appContext.getSystemService(WINDOW_SERVICE));
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getSize(screenSize);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A failure is only printed, so startup continues and databaseHelper may point at a database
     * that was never initialized.
     */
    private void setupDatabase() {
        // Create the database helper if needed and initialize the database
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(this);
        }
        try {
            // This will trigger the db to be opened/created.
            databaseHelper.getWritableDatabase();

            databaseHelper.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initAds() {
        MobileAds.initialize(this,new AdInitListener(this));
    }
}

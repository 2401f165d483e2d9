/*
 * Loads and shows a full-screen app-open ad whenever the app process comes to the foreground. The
 * manager tracks the started or resumed activity through activity callbacks and uses it as the
 * host for showing the ad. loadAd tries the primary unit first and falls back to the Ad Manager
 * unit, storing whichever ad arrives in appOpenAd. showAd either displays that stored ad or, if
 * none is held, starts a load. After an ad is dismissed or fails to show, it is dropped and a new
 * one is requested, so one ad is kept ready for the next foreground event.
 */
package tallenix.indianmusicplayer.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import tallenix.indianmusicplayer.MusicPlayerApplicationAct;
import tallenix.indianmusicplayer.R;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * The unit ids and isShowingAd are static, so every instance shares them; the ids are
     * overwritten by each constructor call.
     */
    private static String adUnitId = "";
    private static String adManagerUnitId = "";
    private static boolean isShowingAd = false;
    private final MusicPlayerApplicationAct app;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    /**
     * Registering here means the manager starts receiving callbacks as soon as it is constructed,
     * before any ad has been loaded.
     */
    public AppOpenManager(MusicPlayerApplicationAct app) {
        this.app = app;
        this.app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        adUnitId = this.app.getResources().getString(R.string.openad);
        adManagerUnitId = this.app.getResources().getString(R.string.mopenad);
    }
    private AdManagerAdRequest buildAdManagerRequest() {
        return new AdManagerAdRequest.Builder().build();
    }
    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }
    /**
     * Returns early while an ad is held, so one ad is kept at a time. If the primary unit fails,
     * the Ad Manager unit is tried. If that also fails, appOpenAd stays null and the next showAd
     * call starts another load.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Fall back to the Ad Manager unit
                        AppOpenAd.AppOpenAdLoadCallback fallbackLoadCallback =
                                new AppOpenAd.AppOpenAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                                        appOpenAd = ad;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                    }
                                };
                        AdManagerAdRequest managerAdRequest = buildAdManagerRequest();
                        AppOpenAd.load(
                                app,
                                adManagerUnitId,
                                managerAdRequest,
                                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                                fallbackLoadCallback);

                    }
                };
        AdRequest request = buildAdRequest();
        AppOpenAd.load(app, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * Shows an ad only when one is held and none is on screen. Otherwise it logs and starts a
     * load, so the first foreground event after launch usually just begins loading.
     */
    public void showAd() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The shown ad cannot be reused, so it is dropped and the next one is
                            // requested right away.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }
    /**
     * Any destroyed activity clears the host, even if a different activity is the current one.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        currentActivity = null;

    }
    /**
     * Both start and resume set the host, so it follows the activity most recently brought to the
     * front.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;

    }
    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }
    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }
    /**
     * Invoked through the generated lifecycle adapter when the whole process reaches ON_START, not
     * for every activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAd();
        Log.d("AppOpenManager", "onStart");
    }

}

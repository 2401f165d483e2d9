// Stand-in for the Google Mobile Ads class VideoController; it serves no ads.
package com.google.android.gms.ads;

/**
 * Controls the video of an ad's media. There is never any video.
 */
public class VideoController {

    /**
     * Always false: no ad carries video.
     */
    public boolean hasVideoContent() {
        return false;
    }

    /**
     * Accepted and ignored: with no video the callbacks are never called.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /**
     * Told about video playback events. Does nothing unless overridden.
     */
    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}

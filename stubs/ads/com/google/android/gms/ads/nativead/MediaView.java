// Stand-in for the Google Mobile Ads class MediaView; it serves no ads.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

/**
 * Shows a native ad's main image or video. The stand-in stays empty.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Accepted and ignored: the view shows nothing.
     */
    public void setMediaContent(MediaContent mediaContent) {
    }
}

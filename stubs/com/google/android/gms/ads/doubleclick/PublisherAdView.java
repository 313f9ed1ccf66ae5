// Stand-in for Google Mobile Ads' PublisherAdView (the real SDK is not served here): a banner view
// that never gets an ad. It draws nothing, and each loadAd reports "no fill" (error 3) on the main
// looper to whichever listener is set when that report runs.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {
    private static final int ERROR_NO_FILL = 3;

    private AdListener adListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSizes(AdSize... adSizes) {
    }

    public void destroy() {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Neither the ad unit ID nor the ad sizes are checked in this stub; the real loadAd throws
     * when either is missing.
     */
    public void loadAd(PublisherAdRequest request) {
        // The listener is read when the report runs, not now: the app sets it after loadAd.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_NO_FILL);
            }
        });
    }
}

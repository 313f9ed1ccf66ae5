// Stand-in for Google Mobile Ads' PublisherInterstitialAd (the real SDK is not served here): a
// full-screen ad that never gets an ad. Each loadAd reports "no fill" (error 3) on the main looper to
// whichever listener is set when that report runs; it is never loaded, so show() has nothing to show.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
    private static final int ERROR_NO_FILL = 3;

    private AdListener adListener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No ad unit ID check in this stub; the real loadAd throws IllegalStateException when none was
     * set.
     */
    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false; // no ad is ever served
    }

    public void show() {
        // Nothing was loaded, so there is nothing to show.
    }
}

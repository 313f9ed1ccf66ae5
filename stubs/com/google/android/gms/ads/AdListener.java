// Stand-in for Google Mobile Ads' AdListener (the real SDK is not served here): callbacks an ad
// reports to; every method does nothing unless the app overrides it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}

// Stand-in for Google Play services' ConnectionResult (the real SDK is not served here): why a
// GoogleApiClient could not connect. This stand-in has no account picker or other screen that could
// fix a failure, so a result never has a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasResolution() {
        return false; // see the note above: nothing here can resolve a failure
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        // This stub throws; the real method just returns when there is no resolution.
        throw new IntentSender.SendIntentException("no resolution for error " + errorCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}

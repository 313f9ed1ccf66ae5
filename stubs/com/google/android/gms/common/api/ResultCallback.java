// Stand-in for Google Play services' ResultCallback (the real SDK is not served here): receives the
// result of a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}

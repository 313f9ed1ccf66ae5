// Stand-in for Google Play services' Api (the real SDK is not served here): marks an API a
// GoogleApiClient is built with (such as Plus.API). The client tells each of its APIs when it
// connects and disconnects; an API that cannot connect says why with a ConnectionResult.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public class Api {

    /** Called when the client connects; returns null when this API is ready, else the failure. */
    protected ConnectionResult onConnect(GoogleApiClient client) {
        return null;
    }

    /** Called when a connected client disconnects. */
    protected void onDisconnect(GoogleApiClient client) {
    }
}

// Stand-in for Google Play services' GoogleApiClient (the real SDK is not served here): connect()
// finishes on the main looper. It asks each added Api whether it can connect (Plus.API can only when
// an account was signed in with Plus.setSignedInAccount); if all can, the client is connected and
// every ConnectionCallbacks gets onConnected(null), else every OnConnectionFailedListener gets the
// failure and the client stays unconnected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            // Scopes are accepted but not checked: whoever is signed in grants them all.
            return this;
        }

        /**
         * This stub builds even when no Api was added; the real build() throws
         * IllegalStateException when addApi was never called.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final List<Api> apis;
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        connectionCallbacks = List.copyOf(builder.connectionCallbacks);
        failedListeners = List.copyOf(builder.failedListeners);
        apis = List.copyOf(builder.apis);
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(this::finishConnect);
    }

    private void finishConnect() {
        if (!connecting) {
            return; // disconnect() was called before this ran
        }
        connecting = false;
        for (int i = 0; i < apis.size(); i++) {
            ConnectionResult failure = apis.get(i).onConnect(this);
            if (failure != null) {
                for (int j = 0; j < i; j++) {
                    apis.get(j).onDisconnect(this);
                }
                for (OnConnectionFailedListener listener : failedListeners) {
                    listener.onConnectionFailed(failure);
                }
                return;
            }
        }
        connected = true;
        for (ConnectionCallbacks callbacks : connectionCallbacks) {
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        connecting = false;
        if (connected) {
            connected = false;
            for (Api api : apis) {
                api.onDisconnect(this);
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }
}

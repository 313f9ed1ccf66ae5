// Stand-in for Facebook SDK 3's SessionTracker (the real SDK is not served here): holds the session
// the app works with; when none was given it falls back to the active session. It does not relay
// state changes to the callback.
package com.facebook.internal;

import android.content.Context;

import com.facebook.Session;

public class SessionTracker {
    private Session session;

    /**
     * Ignores startTracking, unlike the SDK.
     */
    public SessionTracker(Context context, Session.StatusCallback callback, Session session,
            boolean startTracking) {
        this.session = session;
    }

    public Session getSession() {
        return session != null ? session : Session.getActiveSession();
    }

    public void setSession(Session session) {
        this.session = session;
    }
}

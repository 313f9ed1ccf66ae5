// Stand-in for Facebook SDK 3's SessionState (the real SDK is not served here): the stages of a
// Session's life.
package com.facebook;

/**
 * Lacks the SDK's OPENING, OPENED_TOKEN_UPDATED.
 */
public enum SessionState {
    CREATED(false, false),
    CREATED_TOKEN_LOADED(false, false),
    OPENED(true, false),
    CLOSED_LOGIN_FAILED(false, true),
    CLOSED(false, true);

    private final boolean opened;
    private final boolean closed;

    SessionState(boolean opened, boolean closed) {
        this.opened = opened;
        this.closed = closed;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return closed;
    }
}

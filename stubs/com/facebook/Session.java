// Stand-in for Facebook SDK 3's Session (the real SDK is not served here). There is no Facebook user
// until a test (or a start command) calls setTestUser. openForRead then opens the session at once
// with a fresh access token that expires in one hour; with no user the login is simply not completed
// and the session stays CREATED. No login screen is ever shown, so no activity result belongs to it.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class Session {
    private static final long TOKEN_LIFETIME_MILLIS = 60 * 60 * 1000L;

    private record TestUser(String id, String name, String email, String gender, String birthday) {
    }

    private static Session activeSession;
    private static TestUser testUser;

    private SessionState state = SessionState.CREATED;
    private TestUser user;
    private String accessToken;
    private Date expirationDate;

    private Session() {
    }

    /**
     * Test hook: the Facebook user who logs in from now on. email, gender and birthday may be null
     * (not given); birthday is in Facebook's MM/dd/yyyy form.
     */
    public static synchronized void setTestUser(String id, String name, String email, String gender,
            String birthday) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(name, "name");
        testUser = new TestUser(id, name, email, gender, birthday);
    }

    /** Test hook: no Facebook user logs in from now on (sessions already open stay open). */
    public static synchronized void clearTestUser() {
        testUser = null;
    }

    private static synchronized TestUser currentTestUser() {
        return testUser;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * The application id is ignored in this stub, unlike the SDK, which opens the session for
         * that id.
         */
        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public Session build() {
            return new Session();
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest(Fragment fragment) {
        }

        /**
         * Audience, permissions and login behavior are dropped in this stub, while the SDK applies
         * them to the login.
         */
        public OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public void openForRead(OpenRequest request) {
        if (state.isOpened() || state.isClosed()) {
            throw new IllegalStateException("cannot open a session that is " + state);
        }
        TestUser loggingIn = currentTestUser();
        if (loggingIn == null) {
            return; // nobody to log in: the login is not completed
        }
        user = loggingIn;
        accessToken = "fbtoken-" + UUID.randomUUID();
        expirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
        state = SessionState.OPENED;
        if (request.callback != null) {
            request.callback.call(this, state, null);
        }
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        user = null;
        accessToken = null;
        expirationDate = null;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false; // no login screen was started, so the result is not this session's
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Date getExpirationDate() {
        return expirationDate == null ? null : new Date(expirationDate.getTime());
    }

    /** The user this session is open for, as the "me" request reports it; null when not open. */
    GraphUser currentUser() {
        if (!isOpened()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("id", user.id());
            json.put("name", user.name());
            if (user.email() != null) {
                json.put("email", user.email());
            }
            if (user.gender() != null) {
                json.put("gender", user.gender());
            }
            if (user.birthday() != null) {
                json.put("birthday", user.birthday());
            }
            return new GraphUser(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

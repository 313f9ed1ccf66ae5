// Stand-in for Facebook SDK 3's Request (the real SDK is not served here): the "me" request is
// answered on the main looper with the user the session was opened for, or a null user when the
// session is not open at that time.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request() {
    }

    /**
     * Returns nothing, unlike the SDK's RequestAsyncTask.
     */
    public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphUser user = session == null ? null : session.currentUser();
            callback.onCompleted(user, new Response());
        });
    }
}

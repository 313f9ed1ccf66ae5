// Stand-in for Google Play services' GoogleAuthUtil (the real SDK is not served here): gives an
// OAuth token only for the account signed in with Plus.setSignedInAccount (matched by email). The
// token is "gtoken-" plus a random UUID, made once per account name and then reused.
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.plus.Plus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil {
    private static final Map<String, String> tokensByAccount = new HashMap<>();

    private GoogleAuthUtil() {
    }

    /**
     * Unlike the real getToken, this stub ignores the scope and does not throw when called on the
     * main thread.
     */
    public static String getToken(Context context, String accountName, String scope, Bundle extras)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        String signedIn = Plus.getSignedInAccountName();
        if (signedIn == null || !signedIn.equals(accountName)) {
            throw new GoogleAuthException("unknown account");
        }
        synchronized (tokensByAccount) {
            return tokensByAccount.computeIfAbsent(accountName, name -> "gtoken-" + UUID.randomUUID());
        }
    }
}

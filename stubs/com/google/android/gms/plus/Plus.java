// Stand-in for Google+'s Plus entry point (the real SDK is not served here). There is no Google
// account on the device until a test (or a start command) calls setSignedInAccount; until then
// connecting a client with Plus.API fails with no resolution. A client that connects while an account
// is signed in uses that account until it disconnects or clearDefaultAccount is called.
package com.google.android.gms.plus;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

public final class Plus {
    private static final int ERROR_SIGN_IN_REQUIRED = 4;
    private static final int STATUS_SUCCESS = 0;

    private record SignedIn(String email, Person person) {
    }

    // Both guarded by Plus.class.
    private static SignedIn deviceAccount;
    private static final Map<GoogleApiClient, SignedIn> clientAccounts = new WeakHashMap<>();

    public static final Api API = new Api() {
        @Override
        protected ConnectionResult onConnect(GoogleApiClient client) {
            synchronized (Plus.class) {
                if (deviceAccount == null) {
                    return new ConnectionResult(ERROR_SIGN_IN_REQUIRED);
                }
                clientAccounts.put(client, deviceAccount);
                return null;
            }
        }

        @Override
        protected void onDisconnect(GoogleApiClient client) {
            forgetAccount(client);
        }
    };

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final Accounts AccountApi = new Accounts();

    public static final People PeopleApi = new People();

    private Plus() {
    }

    /** Test hook: signs this account in on the device. Gender is 0 for male, 1 for female. */
    public static synchronized void setSignedInAccount(String id, String displayName, String email,
            String pictureUrl, String birthday, int gender) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(email, "email");
        String profileUrl = "https://plus.google.com/" + id;
        deviceAccount = new SignedIn(email,
                new Person(id, displayName, pictureUrl, profileUrl, birthday, gender));
    }

    /** Test hook: removes the signed-in account from the device (clients already connected keep theirs). */
    public static synchronized void clearSignedInAccount() {
        deviceAccount = null;
    }

    /** Stand-in wiring for GoogleAuthUtil: the signed-in account's email, or null. */
    public static synchronized String getSignedInAccountName() {
        return deviceAccount == null ? null : deviceAccount.email();
    }

    private static synchronized SignedIn accountOf(GoogleApiClient client) {
        return client.isConnected() ? clientAccounts.get(client) : null;
    }

    private static synchronized void forgetAccount(GoogleApiClient client) {
        clientAccounts.remove(client);
    }

    /** What Plus.AccountApi offers. */
    public static final class Accounts {
        private Accounts() {
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            forgetAccount(client);
        }

        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            // This stub only disconnects and always reports success; the real call also revokes
            // the access the user granted the app.
            client.disconnect();
            return new PendingResult<>(new Status(STATUS_SUCCESS));
        }

        public String getAccountName(GoogleApiClient client) {
            SignedIn account = accountOf(client);
            return account == null ? null : account.email();
        }
    }

    /** What Plus.PeopleApi offers. */
    public static final class People {
        private People() {
        }

        public Person getCurrentPerson(GoogleApiClient client) {
            SignedIn account = accountOf(client);
            return account == null ? null : account.person();
        }
    }
}

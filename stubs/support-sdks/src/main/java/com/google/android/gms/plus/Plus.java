// A stand-in for Google+ sign-in (play-services-plus, not served): no real provider. The device account is
// ACCOUNT_EMAIL (a test may set it; null means no account on the device).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {
    public static String ACCOUNT_EMAIL = "tester@example.com";

    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Account AccountApi = new Account();

    public static final class Account {
        /** The signed-in account's e-mail; the client must be connected. */
        public String getAccountName(GoogleApiClient client) {
            if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
            return ACCOUNT_EMAIL;
        }

        /** Forgets the account chosen for this app; this stand-in has just the one account, so only the state is checked. */
        public void clearDefaultAccount(GoogleApiClient client) {
            if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}

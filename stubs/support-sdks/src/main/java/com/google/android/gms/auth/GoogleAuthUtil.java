// A stand-in for Google Play services' GoogleAuthUtil (not served here). No real provider, no key: the access
// token is "stub-google:<account e-mail>", which the server stand-in (stubs/garrator-server) accepts.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) throw new GoogleAuthException("BadUsername");
        if (scope == null || !scope.startsWith("oauth2:")) throw new GoogleAuthException("Unknown scope " + scope);
        return "stub-google:" + accountName;
    }
}

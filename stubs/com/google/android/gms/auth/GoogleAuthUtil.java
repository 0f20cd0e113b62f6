// Stand-in for Google Play services' token source (com.google.android.gms.auth.GoogleAuthUtil): derives a token locally, no network.
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.plus.PlusClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import standin.Calls;

public class GoogleAuthUtil {
    /** The user has not yet allowed the app this token: getToken asks for it with a consent screen. */
    public static volatile boolean consentNeeded;

    /** Only the signed-in account gets a token; the token is a name-based UUID of account and scope. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        // Any thread works here; Play services throws IllegalStateException on the main thread.
        Calls.call("GoogleAuthUtil.getToken", accountName, scope);
        if (accountName == null || !accountName.equals(PlusClient.signedInAccount)) {
            throw new GoogleAuthException("Unknown account " + accountName);
        }
        if (consentNeeded) {
            throw new UserRecoverableAuthException("NeedPermission", new Intent("standin.gms.CONSENT"));
        }
        return UUID.nameUUIDFromBytes((accountName + " " + scope).getBytes(StandardCharsets.UTF_8)).toString();
    }
}

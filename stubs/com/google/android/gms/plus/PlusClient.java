// Stand-in for Google+ client (com.google.android.gms.plus.PlusClient): connects on the main looper for the signed-in account, else fails with SIGN_IN_REQUIRED (NETWORK_ERROR when offline).
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Calls;

public class PlusClient {
    /** The device's signed-in account (null = none); a test sets it where the user signs in, e.g. in the screen a resolution starts. */
    public static volatile String signedInAccount;
    /** The device has no network: connections fail with NETWORK_ERROR, which no sign-in resolves. */
    public static volatile boolean offline;
    /** The signed-in account has no Google+ profile, so a connected client has no current person. */
    public static volatile boolean noProfile;

    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
    private volatile boolean connecting;
    private volatile boolean connected;
    private volatile String accountName;

    public interface OnAccessRevokedListener {
        void onAccessRevoked(ConnectionResult status);
    }

    public static class Builder {
        private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
        private final GooglePlayServicesClient.OnConnectionFailedListener listener;
        private String[] actions = new String[0];

        public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                GooglePlayServicesClient.OnConnectionFailedListener listener) {
            this.callbacks = callbacks;
            this.listener = listener;
        }

        public Builder setActions(String... actions) {
            this.actions = actions;
            return this;
        }

        public PlusClient build() {
            Calls.call("PlusClient.build", (Object[]) actions);
            return new PlusClient(callbacks, listener);
        }
    }

    private PlusClient(GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public void connect() {
        Calls.call("PlusClient.connect");
        if (connecting || connected) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                accountName = signedInAccount;
                if (offline) {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR, null));
                } else if (accountName != null) {
                    connected = true;
                    callbacks.onConnected(null);
                } else {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            new Intent("standin.gms.SIGN_IN")));
                }
            }
        });
    }

    public void disconnect() {
        Calls.call("PlusClient.disconnect");
        connecting = false;
        connected = false;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    public void clearDefaultAccount() {
        Calls.call("PlusClient.clearDefaultAccount");
        signedInAccount = null;
    }

    public void revokeAccessAndDisconnect(final OnAccessRevokedListener listener) {
        Calls.call("PlusClient.revokeAccessAndDisconnect", accountName);
        signedInAccount = null;
        disconnect();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The real client can report a failed revoke through this listener, but this stub
                // always reports SUCCESS.
                listener.onAccessRevoked(new ConnectionResult(ConnectionResult.SUCCESS, null));
            }
        });
    }

    public String getAccountName() {
        return connected ? accountName : null;
    }

    public Person getCurrentPerson() {
        if (!connected || noProfile) {
            return null;
        }
        final String account = accountName;
        return new Person() {
            @Override
            public String toString() {
                try {
                    int at = account.indexOf('@');
                    return new JSONObject()
                            .put("id", Long.toString(account.hashCode() & 0xffffffffL))
                            .put("displayName", at > 0 ? account.substring(0, at) : account)
                            .toString();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}

// Stand-in for the Facebook SDK's session (com.facebook.Session): signs the device's test user in with the asked permissions; no network.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import standin.Calls;

public class Session {
    static final String USER_ID = "100000000000001";
    static final String USER_NAME = "Test User";

    /** Test switch: the next login is cancelled by the user. */
    public static volatile boolean cancelNextLogin;

    private static final Map<String, Session> byToken = new HashMap<String, Session>();
    private static Session active;
    private static int issued;

    private final List<String> permissions;
    private final String accessToken;

    /** A null session with a null error means the user cancelled. */
    public interface Callback {
        void onComplete(Session session, String error);
    }

    private Session(TreeSet<String> permissions) {
        this.permissions = new ArrayList<String>(permissions);
        this.accessToken = "EAA" + Integer.toHexString((USER_ID + permissions + (++issued)).hashCode());
    }

    /** Opens (or widens) the active session; the answer comes on the main looper. */
    public static void open(final List<String> asked, final boolean publish, final Callback callback) {
        Calls.call("Session.open", asked, publish);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelNextLogin) {
                    cancelNextLogin = false;
                    callback.onComplete(null, null);
                    return;
                }
                for (String permission : asked) {
                    if (!publish && isPublishPermission(permission)) {
                        callback.onComplete(null, "Cannot pass a publish permission (" + permission + ") to a request for read authorization");
                        return;
                    }
                }
                TreeSet<String> granted = new TreeSet<String>(asked);
                granted.add("public_profile");
                synchronized (Session.class) {
                    if (active != null) {
                        granted.addAll(active.permissions);
                    }
                    close();
                    active = new Session(granted);
                    byToken.put(active.accessToken, active);
                }
                callback.onComplete(active, null);
            }
        });
    }

    public static boolean isPublishPermission(String permission) {
        return permission.startsWith("publish") || permission.startsWith("manage");
    }

    /** The open session, or null once closed. */
    public static synchronized Session getActiveSession() {
        return active;
    }

    /** Closes the active session; its token stops working. */
    public static synchronized void close() {
        if (active != null) {
            byToken.remove(active.accessToken);
            active = null;
        }
    }

    static synchronized List<String> permissionsOf(String accessToken) {
        Session session = byToken.get(accessToken);
        return session == null ? null : session.permissions;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return permissions;
    }
}

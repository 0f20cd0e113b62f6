/*
 * Static front over the Facebook SDK's Session and Graph. login opens a session; dialog and
 * request run against the active session's access token; executeApi first asks for any permissions
 * the session lacks. There is no instance state: the active Session is the shared state. Every
 * result is delivered by looking up the matching callback in Galnofen's CallbackCenter when the
 * answer arrives.
 */
package galnofen.android.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Graph;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.core.callback.GalnofenCallback;
import galnofen.android.facebook.exception.FacebookApiException;
import galnofen.android.facebook.exception.FacebookDialogCancelledException;
import galnofen.android.facebook.exception.FacebookDialogException;
import galnofen.android.facebook.exception.FacebookException;
import galnofen.android.facebook.exception.FacebookSessionCancelledException;
import galnofen.android.facebook.exception.FacebookSessionException;
import galnofen.android.util.Logger;

import org.json.JSONObject;

/**
 * Facebook sign-in, dialogs and Graph calls; results arrive through FacebookSessionCallback,
 * FacebookDialogCallback and FacebookApiCallback.
 */
public class Facebook {
    private static final Logger logger = Logger.getLogger(Facebook.class);

    public enum HttpMethod {
        GET, POST, DELETE
    }

    public static void loginForRead(Activity activity) {
        loginForRead(activity, new ArrayList<String>());
    }

    public static void loginForRead(Activity activity, List<String> permissions) {
        login(permissions, false);
    }

    public static void loginForPublish(Activity activity, List<String> permissions) {
        login(permissions, true);
    }

    private static void login(List<String> permissions, boolean publish) {
        Session.open(permissions, publish, new Session.Callback() {
            @Override
            public void onComplete(Session session, String error) {
                // An error string wins over a null session; only a session with no error reports
                // success, with a null exception.
                FacebookSessionException e = null;
                if (error != null) {
                    e = new FacebookSessionException(error);
                } else if (session == null) {
                    e = new FacebookSessionCancelledException(FacebookException.LOGIN_CANCEL);
                }
                callback(FacebookSessionCallback.class).onFacebookLogin(e);
            }
        });
    }

    public static boolean isLoggedIn() {
        // Any active session counts, whatever permissions it holds.
        return Session.getActiveSession() != null;
    }

    public static void showDialog(Activity activity, String action, Bundle params, JSONObject cargo) {
        // No availability check: the dialog is always attempted.
        dialog(action, params, cargo, true);
    }

    public static boolean canPresentShareDialog(Activity activity) {
        return Graph.canPresentShareDialog();
    }

    public static void showShareDialog(Activity activity, Bundle params, JSONObject cargo) {
        dialog("share", params, cargo, Graph.canPresentShareDialog());
    }

    public static void showOpenGraphActionDialog(Activity activity, Bundle params, JSONObject cargo) {
        dialog("share_open_graph", params, cargo, Graph.canPresentOpenGraphActionDialog());
    }

    private static void dialog(String action, Bundle params, final JSONObject cargo, boolean available) {
        if (!available) {
            // When unavailable, the callback runs at once on the calling thread with null values,
            // and nothing is shown.
            callback(FacebookDialogCallback.class).onFacebookDialogRespond(null, cargo,
                    new FacebookDialogException("The Facebook app cannot present the " + action + " dialog"));
            return;
        }
        Graph.dialog(accessToken(), action, params, new Graph.DialogCallback() {
            @Override
            public void onComplete(Bundle values, String error) {
                FacebookDialogException e = null;
                // An error string wins; null values without an error mean the user cancelled.
                if (error != null) {
                    e = new FacebookDialogException(error);
                } else if (values == null) {
                    e = new FacebookDialogCancelledException("Dialog cancelled");
                }
                callback(FacebookDialogCallback.class).onFacebookDialogRespond(values, cargo, e);
            }
        });
    }

    /**
     * Asks first for the permissions the session lacks (opening one if needed), then makes the call
     * even if that was refused: the Graph then answers the error.
     */
    public static void executeApi(Activity activity, final String graphPath, final Bundle params, List<String> permissions,
                                  final HttpMethod httpMethod, final JSONObject cargo) {
        Session session = Session.getActiveSession();
        // missing starts as every requested permission and drops those the session already has;
        // with no session, all are requested, and an empty list with no session still opens one.
        List<String> missing = new ArrayList<String>(permissions);
        if (session != null) {
            missing.removeAll(session.getPermissions());
            if (missing.isEmpty()) {
                // Nothing to ask for, so the call goes straight out on the existing session.
                request(graphPath, params, httpMethod, cargo);
                return;
            }
        }
        boolean publish = false;
        // One publish permission among the missing ones makes the whole request a publish request;
        // for example, requesting [a, b] with a already granted opens the session for [b] only.
        for (String permission : missing) {
            publish |= Session.isPublishPermission(permission);
        }
        Session.open(missing, publish, new Session.Callback() {
            @Override
            public void onComplete(Session session, String error) {
                if (session == null) {
                    logger.w("permissions for %s refused: %s", graphPath, error);
                }
                request(graphPath, params, httpMethod, cargo);
            }
        });
    }

    private static void request(String graphPath, Bundle params, HttpMethod httpMethod, final JSONObject cargo) {
        // name() yields "GET", "POST" or "DELETE" as the Graph method string; the token is null
        // when no session is open.
        Graph.request(accessToken(), graphPath, params, httpMethod.name(), new Graph.Callback() {
            @Override
            public void onComplete(JSONObject result, JSONObject error) {
                // Stays empty on error, so the callback never receives a null map.
                Map<String, Object> graphObject = new HashMap<String, Object>();
                FacebookApiException e = null;
                if (error != null) {
                    // Missing error fields fall back to the optInt and optString defaults rather
                    // than throwing.
                    e = new FacebookApiException(error.optInt("status"), error.optInt("code"), error.optString("type"),
                            error.optString("message"));
                } else {
                    // Only top-level keys are copied; nested objects and arrays stay as JSONObject
                    // and JSONArray values in the map.
                    for (Iterator<String> keys = result.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        graphObject.put(key, result.opt(key));
                    }
                }
                callback(FacebookApiCallback.class).onFacebookApiRespond(graphObject, cargo, e);
            }
        });
    }

    /** The open session (its access token), or null when logged out. */
    public static Session getActiveSession() {
        return Session.getActiveSession();
    }

    public static void logout() {
        // The logout callback is posted to the services handler, so it runs after the session is
        // closed, always with a null exception.
        Session.close();
        Galnofen.getInstance().getGalnofenServices().getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback(FacebookSessionCallback.class).onFacebookLogout(null);
            }
        });
    }

    private static String accessToken() {
        Session session = Session.getActiveSession();
        return session == null ? null : session.getAccessToken();
    }

    /**
     * Fetched from the Galnofen singleton on each use rather than cached.
     */
    private static <T extends GalnofenCallback> T callback(Class<T> type) {
        return Galnofen.getInstance().getGalnofenServices().getCallbackCenter().getCallback(type);
    }
}

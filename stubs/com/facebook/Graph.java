// Stand-in for the Facebook SDK's Graph API and dialogs (com.facebook): keeps what the user posts in memory; no network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Calls;

public class Graph {
    /** Test switches. */
    public static volatile boolean cancelNextDialog;
    public static volatile boolean shareDialogAvailable = true;
    public static volatile boolean openGraphDialogAvailable = true;

    private static final Map<String, JSONObject> objects = new HashMap<String, JSONObject>();
    private static int lastId;

    /** The result or a Graph error {"status","code","type","message"}. */
    public interface Callback {
        void onComplete(JSONObject result, JSONObject error);
    }

    /** A null bundle with a null error means the user cancelled. */
    public interface DialogCallback {
        void onComplete(Bundle values, String error);
    }

    /** Forgets every object and puts the switches and the session back. */
    public static void reset() {
        objects.clear();
        cancelNextDialog = Session.cancelNextLogin = false;
        shareDialogAvailable = openGraphDialogAvailable = true;
        Session.close();
    }

    public static boolean canPresentShareDialog() {
        // The real SDK answers this by checking whether the installed Facebook app can show the
        // share dialog, but this stub only returns the test switch.
        return shareDialogAvailable;
    }

    public static boolean canPresentOpenGraphActionDialog() {
        // The real check also depends on the installed Facebook app, but this stub only returns
        // the test switch.
        return openGraphDialogAvailable;
    }

    /** Answers a Graph call made with that access token on the main looper. */
    public static void request(final String accessToken, final String path, final Bundle params, final String method,
            final Callback callback) {
        Calls.call("Graph.request", method, path);
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject error = null;
                    JSONObject result = null;
                    List<String> granted = Session.permissionsOf(accessToken);
                    if (granted == null) {
                        error = error(HttpURLConnection.HTTP_BAD_REQUEST, 2500, "OAuthException", "An active access token must be used to query information about the current user.");
                    } else if (!"GET".equals(method) && !canPublish(granted)) {
                        error = error(HttpURLConnection.HTTP_FORBIDDEN, 200, "OAuthException", "(#200) The user hasn't authorized the application to perform this action");
                    } else if ("GET".equals(method) && "me".equals(path)) {
                        result = user();
                    } else if ("GET".equals(method) && objects.containsKey(path)) {
                        result = objects.get(path);
                    } else if ("DELETE".equals(method) && objects.remove(path) != null) {
                        result = new JSONObject().put("success", true);
                    } else if ("POST".equals(method) && path.matches("me/\\w+")) {
                        result = new JSONObject().put("id", create(params));
                    } else {
                        error = error(HttpURLConnection.HTTP_NOT_FOUND, 803, "OAuthException", "(#803) Some of the aliases you requested do not exist: " + path);
                    }
                    callback.onComplete(result, error);
                } catch (Exception e) {
                    callback.onComplete(null, error(HttpURLConnection.HTTP_INTERNAL_ERROR, 1, "OAuthException", e.toString()));
                }
            }
        });
    }

    /** Shows a dialog the user completes at once: its params are posted and come back with the new object's id. */
    public static void dialog(final String accessToken, final String action, final Bundle params, final DialogCallback callback) {
        Calls.call("Graph.dialog", action);
        post(new Runnable() {
            @Override
            public void run() {
                if (cancelNextDialog) {
                    cancelNextDialog = false;
                    callback.onComplete(null, null);
                } else if (Session.permissionsOf(accessToken) == null) {
                    callback.onComplete(null, "The " + action + " dialog needs an open session");
                } else {
                    try {
                        Bundle values = new Bundle(params);
                        values.putString("apprequests".equals(action) ? "request" : "post_id", create(params));
                        callback.onComplete(values, null);
                    } catch (Exception e) {
                        callback.onComplete(null, e.toString());
                    }
                }
            }
        });
    }

    private static boolean canPublish(List<String> granted) {
        for (String permission : granted) {
            if (Session.isPublishPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject user() throws JSONException {
        return new JSONObject().put("id", Session.USER_ID).put("name", Session.USER_NAME);
    }

    /** Stores the params as a new object of the user's; a file descriptor is read and kept as its size. */
    private static String create(Bundle params) throws JSONException, IOException {
        String id = Session.USER_ID + "_" + (++lastId);
        JSONObject object = new JSONObject().put("id", id).put("from", user());
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof ParcelFileDescriptor) {
                int size = 0;
                InputStream in = new FileInputStream(((ParcelFileDescriptor) value).getFileDescriptor());
                for (int n; (n = in.read(new byte[4096])) > 0; ) {
                    size += n;
                }
                in.close();
                object.put(key, new JSONObject().put("bytes", size));
            } else {
                object.put(key, String.valueOf(value));
            }
        }
        objects.put(id, object);
        return id;
    }

    private static JSONObject error(int status, int code, String type, String message) {
        try {
            return new JSONObject().put("status", status).put("code", code).put("type", type).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

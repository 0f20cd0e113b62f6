/*
 * Exposes Facebook login, dialogs, Graph API calls, photo upload and session queries as static
 * methods that take plain strings. Parameter sets arrive as JSON object text and permissions as
 * JSON array text; both are converted into Bundles and lists and passed with the current Unity
 * activity. Dialog and API calls are posted to the UI thread, and any failure there is printed and
 * the call is dropped. The boolean and token queries return false or an empty string when they
 * fail.
 */
package galnofen.unity.androidbridge.facebook;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import galnofen.android.facebook.Facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookBridge {

    public static void loginForRead() {
        Facebook.loginForRead(UnityPlayer.currentActivity);
    }

    /**
     * The permissions string is a JSON array, for example ["email","user_friends"], which becomes
     * a two-element list.
     */
    public static void loginForRead(String permissions) {
        Facebook.loginForRead(UnityPlayer.currentActivity, toPermissionsList(permissions));
    }

    public static void loginForPublish(String permissions) {
        Facebook.loginForPublish(UnityPlayer.currentActivity, toPermissionsList(permissions));
    }

    public static boolean isLoggedIn() {
        return Facebook.isLoggedIn();
    }

    /**
     * Malformed params give an empty bundle. Malformed cargo throws a JSONException before the
     * dialog opens, so no dialog appears.
     */
    public static void showDialog(final String action, final String params, final String cargo) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Facebook.showDialog(UnityPlayer.currentActivity, action, toBundle(params), new JSONObject(cargo));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns false when the check itself throws.
     */
    public static boolean canPresentShareDialog() {
        boolean canPresent = false;
        try {
            canPresent = Facebook.canPresentShareDialog(UnityPlayer.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canPresent;
    }

    public static void showShareDialog(final String params, final String cargo) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Facebook.showShareDialog(UnityPlayer.currentActivity, toBundle(params), new JSONObject(cargo));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns false when the check throws.
     */
    public static boolean canPresentOpenGraphActionDialog() {
        boolean canPresent = false;
        try {
            canPresent = Facebook.canPresentShareDialog(UnityPlayer.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canPresent;
    }

    public static void showOpenGraphActionDialog(final String params, final String cargo) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Facebook.showOpenGraphActionDialog(UnityPlayer.currentActivity, toBundle(params), new JSONObject(cargo));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void executeApi(final String graphPath, final String params, final String permissions, final String httpMethod, final String cargo) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The HTTP method string must exactly match an enum constant name such as
                    // POST. Any other value throws IllegalArgumentException, which the broad catch
                    // swallows, so the request is not sent.
                    Facebook.executeApi(UnityPlayer.currentActivity, graphPath, toBundle(params), toPermissionsList(permissions), Facebook.HttpMethod.valueOf(httpMethod), new JSONObject(cargo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the file read-only and passes its descriptor under picture, along with the params
     * copied as strings. It posts to me/photos with a fixed publish_stream permission.
     */
    public static void executeUploadPhotoApi(final String filePath, final String params, final String cargo) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ParcelFileDescriptor descriptor = null;
                try {
                    // A missing or unreadable file throws here, and the catch below handles it.
                    descriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
                    Bundle parameters = new Bundle();
                    parameters.putParcelable("picture", descriptor);

                    JSONObject paramsJson = new JSONObject(params);
                    Iterator<String> keys = paramsJson.keys();

                    while(keys.hasNext()) {
                        String key = keys.next();
                        // Values are converted to strings, so {"count":3} becomes the string "3".
                        String value = paramsJson.optString(key);
                        parameters.putString(key, value);
                    }

                    List<String> permissionList = new ArrayList<String>();
                    permissionList.add("publish_stream");
                    Facebook.executeApi(UnityPlayer.currentActivity, "me/photos", parameters, permissionList, Facebook.HttpMethod.POST, new JSONObject(cargo));

                } catch (Exception e) {
                    e.printStackTrace();
                    // the upload will not read the opened file
                    if (descriptor != null) {
                        try {
                            descriptor.close();
                        } catch (IOException closeFailure) {
                            closeFailure.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public static String getAccessToken() {
        // Stays empty when there is no active session. Catching Throwable also covers the
        // NullPointerException from a null session.
        String token = "";
        try {
            token = Facebook.getActiveSession().getAccessToken();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return token;
    }

    public static void logout() {
        Facebook.logout();
    }

    /**
     * Copies each top-level key as a string, and nested objects or arrays become their JSON text.
     * Malformed JSON fails in the constructor and gives an empty bundle.
     */
    private static Bundle toBundle(String params) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> keys = jsonObject.keys();

            while(keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.optString(key);
                bundle.putString(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Malformed JSON fails in the constructor and gives an empty list. A failure partway keeps the
     * entries already read.
     */
    private static ArrayList<String> toPermissionsList(String permissions) {
        ArrayList<String> fbPermissions = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(permissions);
            for (int i = 0; i < jsonArray.length(); i++) {
                fbPermissions.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fbPermissions;
    }

}

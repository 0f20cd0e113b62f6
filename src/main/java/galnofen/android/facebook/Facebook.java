package galnofen.android.facebook;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

import org.json.JSONObject;

/**
 * Facebook sign-in, dialogs and Graph calls; results arrive through FacebookSessionCallback,
 * FacebookDialogCallback and FacebookApiCallback.
 */
public class Facebook {

    public enum HttpMethod {
        GET, POST, DELETE
    }

    public static void loginForRead(Activity activity) {
        throw new UnsupportedOperationException("TODO issue 8");
    }

    public static void loginForRead(Activity activity, List<String> permissions) {
        throw new UnsupportedOperationException("TODO issue 8");
    }

    public static void loginForPublish(Activity activity, List<String> permissions) {
        throw new UnsupportedOperationException("TODO issue 8");
    }

    public static boolean isLoggedIn() {
        throw new UnsupportedOperationException("TODO issue 8");
    }

    public static void showDialog(Activity activity, String action, Bundle params, JSONObject cargo) {
        throw new UnsupportedOperationException("TODO issue 8");
    }

    public static boolean canPresentShareDialog(Activity activity) {
        throw new UnsupportedOperationException("TODO issue 8");
    }

    public static void showShareDialog(Activity activity, Bundle params, JSONObject cargo) {
        throw new UnsupportedOperationException("TODO issue 8");
    }

    public static void showOpenGraphActionDialog(Activity activity, Bundle params, JSONObject cargo) {
        throw new UnsupportedOperationException("TODO issue 8");
    }

    public static void executeApi(Activity activity, String graphPath, Bundle params, List<String> permissions,
                                  HttpMethod httpMethod, JSONObject cargo) {
        throw new UnsupportedOperationException("TODO issue 8");
    }

    public static FacebookSession getActiveSession() {
        throw new UnsupportedOperationException("TODO issue 8");
    }

    public static void logout() {
        throw new UnsupportedOperationException("TODO issue 8");
    }
}

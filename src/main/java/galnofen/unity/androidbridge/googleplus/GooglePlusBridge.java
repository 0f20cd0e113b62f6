/*
 * Static entry points that forward login, logout, the login-state query and +1 button loading to
 * GooglePlus unchanged, adding no logic of their own.
 */
package galnofen.unity.androidbridge.googleplus;

import galnofen.android.googleplus.GooglePlus;

public class GooglePlusBridge {
    public static void logout(boolean revoke) {
        GooglePlus.logout(revoke);
    }

    public static void login() {
        GooglePlus.login();
    }

    public static boolean isLoggedIn() {
        return GooglePlus.isLoggedIn();
    }

    public static void loadPlusOneButton(String url) {
        GooglePlus.loadPlusOneButton(url);
    }
}

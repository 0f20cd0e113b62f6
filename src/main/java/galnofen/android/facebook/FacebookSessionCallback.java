/*
 * Receives login and logout outcomes; a null exception means success, and Facebook.logout always
 * passes null.
 */
package galnofen.android.facebook;

import galnofen.android.core.callback.GalnofenCallback;
import galnofen.android.facebook.exception.FacebookSessionException;

public interface FacebookSessionCallback extends GalnofenCallback {
    void onFacebookLogin(FacebookSessionException e);

    void onFacebookLogout(FacebookSessionException e);
}

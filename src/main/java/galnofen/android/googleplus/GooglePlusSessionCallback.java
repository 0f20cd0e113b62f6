/*
 * Callback pair reporting Google+ login and logout outcomes, each with one
 * GooglePlusSessionException argument.
 */
package galnofen.android.googleplus;

import galnofen.android.core.callback.GalnofenCallback;
import galnofen.android.googleplus.exception.GooglePlusSessionException;

/**
 * A null exception means success.
 */
public interface GooglePlusSessionCallback extends GalnofenCallback {
    void onGooglePlusLogin(GooglePlusSessionException exception);

    void onGooglePlusLogout(GooglePlusSessionException exception);
}

/*
 * Listener for push registration results: the id is null on a failed register, and the exception
 * is null on success.
 */
package galnofen.android.pushnotification.google;

import galnofen.android.core.callback.GalnofenCallback;
import galnofen.android.pushnotification.google.exception.GooglePushRegistrationException;

public interface GooglePushNotificationCallback extends GalnofenCallback {
    void onGooglePushRegister(String registrationId, GooglePushRegistrationException e);

    void onGooglePushUnregister(String registrationId, GooglePushRegistrationException e);
}

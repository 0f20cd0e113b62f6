/*
 * Receives dialog outcomes: the returned values (null when cancelled or unavailable), the
 * request's cargo, and a null exception on success.
 */
package galnofen.android.facebook;

import android.os.Bundle;

import galnofen.android.core.callback.GalnofenCallback;
import galnofen.android.facebook.exception.FacebookDialogException;

import org.json.JSONObject;

public interface FacebookDialogCallback extends GalnofenCallback {
    void onFacebookDialogRespond(Bundle value, JSONObject cargo, FacebookDialogException e);
}

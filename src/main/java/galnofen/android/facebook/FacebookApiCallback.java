/*
 * Receives each Graph request's outcome: the top-level fields as a map (empty on error), the
 * request's cargo, and a null exception on success.
 */
package galnofen.android.facebook;

import java.util.Map;

import galnofen.android.core.callback.GalnofenCallback;
import galnofen.android.facebook.exception.FacebookApiException;

import org.json.JSONObject;

public interface FacebookApiCallback extends GalnofenCallback {
    void onFacebookApiRespond(Map<String, Object> graphObject, JSONObject cargo, FacebookApiException e);
}

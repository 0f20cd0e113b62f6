/*
 * Listener for tiny id results: the id or null, and an exception that is null on success.
 */
package galnofen.android.tinyid;

import galnofen.android.core.callback.GalnofenCallback;
import galnofen.android.tinyid.exception.TinyIdException;

public interface TinyIdCallback extends GalnofenCallback {
    void onTinyIdCreate(String tinyId, TinyIdException e);

    void onTinyIdFind(String tinyId, TinyIdException e);
}

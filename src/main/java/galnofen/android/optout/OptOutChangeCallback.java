/*
 * Listener told, with no arguments, after a stored opt-out flag changes.
 */
package galnofen.android.optout;

import galnofen.android.core.callback.GalnofenCallback;

public interface OptOutChangeCallback extends GalnofenCallback {
    void onOptOutChange();
}

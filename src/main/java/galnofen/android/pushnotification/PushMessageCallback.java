/*
 * Listener handed each incoming push once it is parsed into a PushMessage.
 */
package galnofen.android.pushnotification;

import galnofen.android.core.callback.GalnofenCallback;

public interface PushMessageCallback extends GalnofenCallback {
    void onPushMessageReceive(PushMessage pushMessage);
}

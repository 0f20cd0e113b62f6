package galnofen.unity.androidbridge.core;

import galnofen.android.core.callback.GalnofenCallback;

/**
 * A callback registered from Unity: its messages are addressed to the Unity handler class of its object group.
 */
public abstract class BaseGalnofenCallbackProxy implements GalnofenCallback {
    private final String objectGroupId;
    private final String handlerClass;

    /**
     * Both values are fixed for the proxy's life and are not checked for null here.
     */
    public BaseGalnofenCallbackProxy(String objectGroupId, String handlerClass) {
        this.objectGroupId = objectGroupId;
        this.handlerClass = handlerClass;
    }

    public String getObjectGroupId() {
        return objectGroupId;
    }

    public String getHandlerClass() {
        return handlerClass;
    }
}

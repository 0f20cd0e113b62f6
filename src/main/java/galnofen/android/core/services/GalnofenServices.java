/*
 * Holds the shared services of one Galnofen instance so modules reach them from one place: six are
 * passed to the constructor, and the method and message handler registries are created here. Every
 * field is final, so each getter returns the same instance for this object's life. AppEventModule
 * and Facebook post work through getHandler and look up callbacks through getCallbackCenter, while
 * MembershipModule registers its API handlers in getApiHandlerRegistry and sends calls through
 * getApiManager.
 */
package galnofen.android.core.services;

import android.os.Handler;

import galnofen.android.core.api.ApiHandlerRegistry;
import galnofen.android.core.api.ApiManager;
import galnofen.android.core.callback.CallbackCenter;
import galnofen.android.core.messages.MessageHandlerRegistry;
import galnofen.android.core.method.MethodHandlerRegistry;
import galnofen.android.optout.OptOut;

/**
 * The services one started Galnofen shares with its modules and plugins.
 */
public class GalnofenServices {
    private final ActivityLifecycleHandler activityLifecycleHandler;
    private final Handler handler;
    private final ApiManager apiManager;
    private final ApiHandlerRegistry apiHandlerRegistry;
    /**
     * Built per GalnofenServices rather than injected, so two instances never share method or
     * message handlers.
     */
    private final MethodHandlerRegistry methodHandlerRegistry = new MethodHandlerRegistry();
    private final MessageHandlerRegistry messageHandlerRegistry = new MessageHandlerRegistry();
    private final CallbackCenter callbackCenter;
    private final OptOut optOut;

    /**
     * Stores the arguments as given, without null checks; a null only shows up when a getter's
     * caller dereferences it.
     */
    public GalnofenServices(ActivityLifecycleHandler activityLifecycleHandler, Handler handler, ApiManager apiManager,
                            ApiHandlerRegistry apiHandlerRegistry, CallbackCenter callbackCenter, OptOut optOut) {
        this.activityLifecycleHandler = activityLifecycleHandler;
        this.handler = handler;
        this.apiManager = apiManager;
        this.apiHandlerRegistry = apiHandlerRegistry;
        this.callbackCenter = callbackCenter;
        this.optOut = optOut;
    }

    public ActivityLifecycleHandler getActivityLifecycleHandler() {
        return activityLifecycleHandler;
    }

    public Handler getHandler() {
        return handler;
    }

    public ApiManager getApiManager() {
        return apiManager;
    }

    public ApiHandlerRegistry getApiHandlerRegistry() {
        return apiHandlerRegistry;
    }

    public MethodHandlerRegistry getMethodHandlerRegistry() {
        return methodHandlerRegistry;
    }

    public MessageHandlerRegistry getMessageHandlerRegistry() {
        return messageHandlerRegistry;
    }

    public CallbackCenter getCallbackCenter() {
        return callbackCenter;
    }

    public OptOut getOptOut() {
        return optOut;
    }
}

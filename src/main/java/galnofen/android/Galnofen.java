/*
 * Builds and holds the current SDK instance. start wires a GalnofenContext, the shared services
 * and the plugin manager, boots the built-in modules and VirtualStore, registers a handler for the
 * backend's "init" method and sends that call. The reply arrives in onInit, which stores the
 * payload, sets authorization and plugin envars, marks the instance ready and counts a launch on
 * the first reply. It then either reports denied access or registers push and checks for a newer
 * app version. Most static accessors dereference instance directly and need start to have run;
 * isReady, getInstance, getGeoIPLocation and getCargo also work before it.
 */
package galnofen.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import galnofen.android.app.AppLaunchCallback;
import galnofen.android.app.UnauthorizedAccessCallback;
import galnofen.android.appversioncheck.AppVersionCallback;
import galnofen.android.appversioncheck.NewAppVersion;
import galnofen.android.core.GalnofenContext;
import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiHandlerRegistry;
import galnofen.android.core.api.ApiManager;
import galnofen.android.core.api.ApiPayload;
import galnofen.android.core.api.handlers.BasicApiHandler;
import galnofen.android.core.callback.CallbackCenter;
import galnofen.android.core.callback.GalnofenCallback;
import galnofen.android.core.module.Module;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.services.ActivityLifecycleHandler;
import galnofen.android.core.services.DeviceId;
import galnofen.android.core.services.GalnofenServices;
import galnofen.android.extensions.AppEventModule;
import galnofen.android.extensions.GooglePlusModule;
import galnofen.android.extensions.MembershipModule;
import galnofen.android.optout.OptOut;
import galnofen.android.pushnotification.google.GooglePushReceiver;
import galnofen.android.util.Logger;
import galnofen.android.virtualstore.VirtualStore;

import org.json.JSONObject;

/**
 * The SDK's entry: the host activity calls start in onCreate. Until the backend's init answers, isReady is false
 * and the getters give empty values.
 */
public class Galnofen {
    private static final Logger log = new Logger(Galnofen.class);
    private static final String INIT = "init";
    private static final String LAUNCH_PREFS = "galnofen.launch";

    /**
     * Volatile so an instance published by start on one thread is seen by static readers on
     * others; each start replaces it.
     */
    private static volatile Galnofen instance;

    private final GalnofenContext galnofenContext;
    private final GalnofenServices galnofenServices;
    private final PluginManager pluginManager;
    /**
     * LinkedHashMap keeps boot order; the key is the module's concrete class, so a second module
     * of the same class would replace the first.
     */
    private final Map<Class<? extends Module>, Module> modules = new LinkedHashMap<Class<? extends Module>, Module>();
    /**
     * False until this instance's first init reply, and it stays true after that.
     */
    private volatile boolean ready;
    /**
     * Replaced as a whole, not merged, by each init reply.
     */
    private volatile JSONObject initData = new JSONObject();

    /**
     * One main-looper Handler, one ApiHandlerRegistry and one CallbackCenter are created here and
     * shared by ApiManager, OptOut and the services, so each start gets fresh registries.
     */
    private Galnofen(Activity activity, String appKey, String serverUrl) {
        galnofenContext = new GalnofenContext(activity, appKey, serverUrl);
        Handler handler = new Handler(Looper.getMainLooper());
        ApiHandlerRegistry apiHandlerRegistry = new ApiHandlerRegistry();
        CallbackCenter callbackCenter = new CallbackCenter();
        galnofenServices = new GalnofenServices(new ActivityLifecycleHandler(activity), handler,
                new ApiManager(galnofenContext, apiHandlerRegistry, handler), apiHandlerRegistry, callbackCenter,
                new OptOut(galnofenContext.getContext(), callbackCenter));
        pluginManager = new PluginManager(this);
    }

    /**
     * Starts the SDK for the host activity, replacing an earlier start, and asks the backend's init.
     */
    public static Galnofen start(Activity activity, String appKey, String serverUrl) {
        // Unhooks the previous instance's lifecycle handler, so activity events reach only the
        // newest instance.
        Galnofen old = instance;
        if (old != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(old.galnofenServices.getActivityLifecycleHandler());
        }
        final Galnofen galnofen = new Galnofen(activity, appKey, serverUrl);
        // Published before the modules and VirtualStore boot, so code run during boot that reads
        // getInstance gets this instance.
        instance = galnofen;
        activity.getApplication().registerActivityLifecycleCallbacks(galnofen.galnofenServices.getActivityLifecycleHandler());
        galnofen.addModule(new MembershipModule());
        galnofen.addModule(new AppEventModule());
        galnofen.addModule(new GooglePlusModule());
        VirtualStore.boot(galnofen);
        // Registered before the init call is sent, so the reply finds its handler.
        galnofen.galnofenServices.getApiHandlerRegistry().registerApiHandler(new BasicApiHandler() {
            @Override
            public String getApiMethod() {
                return INIT;
            }

            @Override
            public void handleResponse(Api api, ApiPayload apiPayload) {
                galnofen.onInit(apiPayload.getPayload());
            }

            @Override
            public void handleFailure(Api api, ApiPayload apiPayload) {
                // A failed init is only logged: ready stays false and nothing here retries.
                log.e("init failed: %s", api.getExceptions());
            }
        });
        galnofen.galnofenServices.getApiManager().execute(INIT, new JSONObject());
        return galnofen;
    }

    private void addModule(Module module) {
        modules.put(module.getClass(), module);
        module.boot(this);
    }

    private void onInit(JSONObject payload) {
        // Read before ready is set, so it is true only on this instance's first reply; later
        // replies update data without counting another launch.
        boolean launch = !ready;
        initData = payload;
        // A missing "authorized" value counts as not authorized.
        galnofenContext.setApplicationAuthorized(payload.optBoolean("authorized", false));
        pluginManager.setEnvars(payload.optJSONObject("envars"));
        ready = true;
        CallbackCenter callbacks = galnofenServices.getCallbackCenter();
        if (launch) {
            countLaunch(callbacks.getCallback(AppLaunchCallback.class));
        }
        // When the app is unauthorized, push registration and the version check are skipped.
        if (!galnofenContext.isApplicationAuthorized()) {
            callbacks.getCallback(UnauthorizedAccessCallback.class).onAccessDeny();
            return;
        }
        // Passes null as the sender id when the payload has no "pushSenderId".
        GooglePushReceiver.register(galnofenContext.getContext(), payload.optString("pushSenderId", null));
        JSONObject latest = payload.optJSONObject("latestAppVersion");
        // Only a strictly greater versionCode counts as newer, e.g. backend 12 against installed
        // 11 notifies, while 11 against 11 does not; a missing versionCode reads as 0.
        if (latest != null && latest.optInt("versionCode") > galnofenContext.getPackageVersionCode()) {
            callbacks.getCallback(AppVersionCallback.class).onNewAppVersionAvailable(new NewAppVersion(latest));
        }
    }

    /**
     * Uses private preferences in which lastLaunchTs 0 means no earlier launch. The callback gets
     * the previous timestamp, the count including this launch (stored 4 gives 5), and whether this
     * is the first launch or a new calendar day. commit writes synchronously before the callback
     * runs.
     */
    private void countLaunch(AppLaunchCallback callback) {
        SharedPreferences prefs = galnofenContext.getContext().getSharedPreferences(LAUNCH_PREFS, Context.MODE_PRIVATE);
        long lastLaunch = prefs.getLong("lastLaunchTs", 0);
        long totalLaunches = prefs.getLong("totalLaunches", 0) + 1;
        long now = System.currentTimeMillis();
        prefs.edit().putLong("lastLaunchTs", now).putLong("totalLaunches", totalLaunches).commit();
        callback.onAppLaunch(lastLaunch, totalLaunches, lastLaunch == 0 || dayOf(lastLaunch) != dayOf(now));
    }

    /**
     * Key is year times 1000 plus day of year in the default time zone; day of year never exceeds
     * 366, so day 45 of one year and day 45 of the next differ by 1000 and never collide.
     */
    private static long dayOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * False before any start and until the current instance's first init reply.
     */
    public static boolean isReady() {
        return instance != null && instance.ready;
    }

    public static Galnofen getInstance() {
        return instance;
    }

    public GalnofenContext getGalnofenContext() {
        return galnofenContext;
    }

    public GalnofenServices getGalnofenServices() {
        return galnofenServices;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Module getModule(Class<? extends Module> type) {
        return modules.get(type);
    }

    /**
     * The last answer of the backend's init, {} before it came.
     */
    public JSONObject getInitData() {
        return initData;
    }

    /**
     * Works before start or init: a null object leaves city, country and region as empty strings.
     */
    public static GeoIPLocation getGeoIPLocation() {
        return new GeoIPLocation(instance != null ? instance.initData.optJSONObject("geoIP") : null);
    }

    public static DeviceId getDeviceId() {
        return instance.galnofenContext.getDeviceId();
    }

    public static OptOut getOptOut() {
        return instance.galnofenServices.getOptOut();
    }

    /**
     * Never null: {} when there is no instance or the init data holds no "cargo" object.
     */
    public static JSONObject getCargo() {
        JSONObject cargo = instance != null ? instance.initData.optJSONObject("cargo") : null;
        return cargo != null ? cargo : new JSONObject();
    }

    public static void executeApi(String method, JSONObject params) {
        instance.galnofenServices.getApiManager().execute(method, params);
    }

    public static void registerApiHandler(BasicApiHandler handler) {
        instance.galnofenServices.getApiHandlerRegistry().registerApiHandler(handler);
    }

    public static void setCallback(GalnofenCallback callback, String[] events) {
        instance.galnofenServices.getCallbackCenter().set(callback, events);
    }

    public static void addCallback(GalnofenCallback callback, String[] events) {
        instance.galnofenServices.getCallbackCenter().add(callback, events);
    }

    public static void removeCallback(GalnofenCallback callback, String[] events) {
        instance.galnofenServices.getCallbackCenter().remove(callback, events);
    }

    /**
     * The host activity's hook for activity results, forwarded to the lifecycle callbacks.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        instance.galnofenServices.getActivityLifecycleHandler().onActivityResult(requestCode, resultCode, data);
    }
}

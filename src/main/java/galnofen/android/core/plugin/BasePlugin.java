/*
 * Base state of a plugin: the Galnofen it was attached to, its envars and whether it is enabled,
 * all set by PluginManager through package-private methods. The accessors for the context,
 * services and callback center all go through the attached Galnofen.
 */
package galnofen.android.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import galnofen.android.Galnofen;
import galnofen.android.core.GalnofenContext;
import galnofen.android.core.callback.CallbackCenter;
import galnofen.android.core.services.GalnofenServices;

import org.json.JSONObject;

/**
 * What every plugin gets from the core: its envars and the SDK's services. The lifecycle methods do nothing, for
 * the plugins that implement ActivityLifecycleCallback in part.
 */
public abstract class BasePlugin {
    /**
     * Null until attach, so the Galnofen accessors below fail if called before PluginManager loads
     * the plugin.
     */
    private Galnofen galnofen;
    private JSONObject envars = new JSONObject();
    private boolean enabled;

    void attach(Galnofen galnofen, JSONObject envars) {
        this.galnofen = galnofen;
        setEnvars(envars);
    }

    void setEnvars(JSONObject envars) {
        // Null envars become {}, so getEnvars never returns null.
        this.envars = envars != null ? envars : new JSONObject();
    }

    void setEnabled(boolean enabled) {
        // PluginManager sets this to true only after init has returned normally.
        this.enabled = enabled;
    }

    public JSONObject getEnvars() {
        return envars;
    }

    public JSONObject getFeatureParams(String feature) {
        // With envars {"features":{"share":{"on":true}}}, getFeatureParams("share") gives
        // {"on":true}; a missing "features" object or a missing feature gives null.
        JSONObject features = envars.optJSONObject("features");
        return features != null ? features.optJSONObject(feature) : null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public GalnofenContext getGalnofenContext() {
        return galnofen.getGalnofenContext();
    }

    public GalnofenServices getGalnofenServices() {
        return galnofen.getGalnofenServices();
    }

    public CallbackCenter getCallbackCenter() {
        return galnofen.getGalnofenServices().getCallbackCenter();
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}

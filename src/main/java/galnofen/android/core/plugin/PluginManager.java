/*
 * Keeps, per name, the plugins built from the envars' "plugins" object. setEnvars stores that
 * object, passes each loaded plugin its new section and loads preload plugins right away;
 * getPlugin loads the others on first request. Loading resolves the class by a naming rule, builds
 * it, attaches its envars and runs init. When init succeeds, the plugin is enabled and registered
 * for the callbacks and events it implements. All public methods are synchronized on the manager,
 * so loading and map access happen one at a time.
 */
package galnofen.android.core.plugin;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenException;
import galnofen.android.core.callback.GalnofenCallback;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.core.receivers.InstallReferrerReceiver;
import galnofen.android.util.Logger;

import org.json.JSONObject;

/**
 * Loads the plugins named in the envars' "plugins" object: "googleplus" is galnofen.android.plugins.GoogleplusPlugin.
 * A plugin whose init threw stays disabled and is not used.
 */
public class PluginManager {
    private static final Logger log = new Logger(PluginManager.class);
    private static final String PLUGIN_PACKAGE = "galnofen.android.plugins.";

    private final Galnofen galnofen;
    /**
     * The latest "plugins" object; getPlugin only loads names present in it.
     */
    private JSONObject configs = new JSONObject();
    /**
     * Insertion order is load order, and getLoadedPlugins keeps it. Disabled plugins stay here
     * too, so a plugin whose init failed is not retried.
     */
    private final Map<String, BasePlugin> plugins = new LinkedHashMap<String, BasePlugin>();
    /**
     * Taken from the receiver once and then kept, so every InstallReferralPlugin loaded later gets
     * the same referral.
     */
    private Intent earlyReferral;

    public PluginManager(Galnofen galnofen) {
        this.galnofen = galnofen;
    }

    public synchronized void setEnvars(JSONObject envars) {
        JSONObject pluginConfigs = envars != null ? envars.optJSONObject("plugins") : null;
        configs = pluginConfigs != null ? pluginConfigs : new JSONObject();
        // Only names in the new config are visited, so a loaded plugin missing from it keeps its
        // old envars.
        for (Iterator<String> names = configs.keys(); names.hasNext(); ) {
            String name = names.next();
            BasePlugin plugin = this.plugins.get(name);
            if (plugin != null) {
                // Envars are compared as text, and onEnvarsUpdate runs only for an enabled plugin
                // whose text changed.
                String before = plugin.getEnvars().toString();
                plugin.setEnvars(configs.optJSONObject(name));
                if (plugin.isEnabled() && plugin instanceof EnvarsLifecycleCallback && !before.equals(plugin.getEnvars().toString())) {
                    ((EnvarsLifecycleCallback) plugin).onEnvarsUpdate();
                }
            } else {
                Class<?> type = pluginClass(name);
                // The annotation is present because pluginClass checked it; a plugin that is not
                // preload waits for getPlugin.
                if (type != null && type.getAnnotation(Plugin.class).preload()) {
                    load(name, type);
                }
            }
        }
    }

    public synchronized BasePlugin getPlugin(String name) throws GalnofenException {
        BasePlugin plugin = plugins.get(name);
        if (plugin == null && configs.has(name)) {
            Class<?> type = pluginClass(name);
            plugin = type != null ? load(name, type) : null;
        }
        // Throws for a name not in the config, for a class that is missing or could not be built,
        // and for a plugin whose init failed.
        if (plugin == null || !plugin.isEnabled()) {
            throw new GalnofenException("Plugin " + name + " is not available");
        }
        return plugin;
    }

    /**
     * The enabled plugins loaded so far that implement the type.
     */
    public synchronized <T> List<T> getLoadedPlugins(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (BasePlugin plugin : plugins.values()) {
            if (plugin.isEnabled() && type.isInstance(plugin)) {
                found.add(type.cast(plugin));
            }
        }
        return found;
    }

    private Class<?> pluginClass(String name) {
        try {
            // "share" resolves to galnofen.android.plugins.SharePlugin: the first letter is
            // uppercased and "Plugin" is appended.
            Class<?> type = Class.forName(PLUGIN_PACKAGE + name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1) + "Plugin");
            Plugin annotation = type.getAnnotation(Plugin.class);
            // A class without the annotation, or one that is not a BasePlugin, is skipped without
            // a log.
            if (annotation == null || !BasePlugin.class.isAssignableFrom(type)) {
                return null;
            }
            for (String required : annotation.ensureExist()) {
                // Loads each listed class; a missing one throws and the plugin is skipped below.
                // LinkageError covers classes that the plugin itself cannot link.
                Class.forName(required);
            }
            return type;
        } catch (ClassNotFoundException | LinkageError e) {
            log.w("plugin %s skipped: %s not found", name, e.getMessage());
            return null;
        }
    }

    private BasePlugin load(String name, Class<?> type) {
        BasePlugin plugin;
        try {
            // Needs a no-argument constructor. On failure nothing is stored, so getPlugin tries
            // again on its next call.
            plugin = (BasePlugin) type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            log.e(e);
            return null;
        }
        // Stored before init, so a plugin whose init throws is kept, disabled and not tried again.
        plugins.put(name, plugin);
        // Attached first so that init can read its envars and services.
        plugin.attach(galnofen, configs.optJSONObject(name));
        try {
            if (plugin instanceof galnofen.android.core.plugin.interfaces.Plugin) {
                ((galnofen.android.core.plugin.interfaces.Plugin) plugin).init();
            }
            plugin.setEnabled(true);
        } catch (Throwable t) {
            log.e("plugin %s disabled: init failed", name);
            log.e(t);
            return plugin;
        }
        if (plugin instanceof GalnofenCallback) {
            // An empty event array registers the plugin for every event.
            galnofen.getGalnofenServices().getCallbackCenter().add((GalnofenCallback) plugin, new String[0]);
        }
        if (plugin instanceof ActivityLifecycleCallback) {
            // Registration replays the current activity's steps, so a plugin loaded late still
            // sees onCreate.
            galnofen.getGalnofenServices().getActivityLifecycleHandler().register((ActivityLifecycleCallback) plugin);
        }
        if (plugin instanceof EnvarsLifecycleCallback) {
            ((EnvarsLifecycleCallback) plugin).onEnvarsLoad();
        }
        if (plugin instanceof InstallReferralPlugin) {
            if (earlyReferral == null) {
                earlyReferral = InstallReferrerReceiver.takeEarlyReferral();
            }
            try {
                if (earlyReferral != null) {
                    ((InstallReferralPlugin) plugin).onInstall(galnofen.getGalnofenContext().getContext(), earlyReferral);
                }
            } catch (RuntimeException e) {
                // A throw from onInstall is logged, and the plugin stays loaded and enabled.
                log.e(e);
            }
        }
        log.d("plugin %s loaded", name);
        return plugin;
    }
}

/*
 * PluginManager calls onEnvarsLoad after a successful load and onEnvarsUpdate when the envars text
 * changes.
 */
package galnofen.android.core.plugin.callbacks;

public interface EnvarsLifecycleCallback {
    void onEnvarsLoad();

    void onEnvarsUpdate();
}

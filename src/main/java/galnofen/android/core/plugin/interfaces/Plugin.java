package galnofen.android.core.plugin.interfaces;

/**
 * init runs before the plugin is enabled or registered for any callback.
 */
public interface Plugin {
    /**
     * Sets the plugin up from its envars; a throw leaves the plugin disabled.
     */
    void init();
}

package galnofen.android.core.module;

import galnofen.android.Galnofen;

/**
 * A feature booted by Galnofen.start and found with Galnofen.getModule.
 */
public interface Module {
    /**
     * Gets the Galnofen instance that is starting the module.
     */
    void boot(Galnofen galnofen);
}

package galnofen.android.takeover.impl.plugin.interfaces;

import galnofen.android.takeover.impl.TakeoverRequest;

/**
 * A plugin that can show takeovers. setDefaultValues runs before isAvailable.
 */
public interface TakeoverPlugin {
    void loadTakeover(TakeoverRequest takeoverRequest);

    /**
     * Sees the request as returned by setDefaultValues.
     */
    boolean isAvailable(TakeoverRequest takeoverRequest);

    TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest);
}

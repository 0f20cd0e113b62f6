/*
 * Listener for the stages of a takeover, each given the TakeoverEvent it concerns; onTakeoverLoad
 * also gets a TakeoverResponse that the listener can change.
 */
package galnofen.android.takeover;

import galnofen.android.core.callback.GalnofenCallback;
import galnofen.android.takeover.exception.TakeoverException;

public interface TakeoverCallback extends GalnofenCallback {
    void onTakeoverRequestStart(TakeoverEvent takeoverEvent);

    void onTakeoverLoad(TakeoverEvent takeoverEvent, TakeoverResponse takeoverResponse);

    void onTakeoverDismiss(TakeoverEvent takeoverEvent);

    void onTakeoverFail(TakeoverEvent takeoverEvent, TakeoverException e);

    void onTakeoverRequestEnd(TakeoverEvent takeoverEvent);
}

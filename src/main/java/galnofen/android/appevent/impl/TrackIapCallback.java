/*
 * Each purchase hook receives the TrackIapInfo being tracked, and the restore hooks take none.
 * Both fail hooks get their error details as a string map.
 */
package galnofen.android.appevent.impl;

import java.util.HashMap;

import galnofen.android.core.callback.GalnofenCallback;

/**
 * In-app purchase tracking, implemented by tracking plugins.
 */
public interface TrackIapCallback extends GalnofenCallback {
    void onPurchaseEventRequest(TrackIapInfo info);

    void onPurchaseEventComplete(TrackIapInfo info);

    void onPurchaseEventCancel(TrackIapInfo info);

    void onPurchaseEventFail(TrackIapInfo info, HashMap<String, String> error);

    void onRestoreEventRequest();

    void onRestoreEventComplete(HashMap<String, String> params);

    void onRestoreEventFail(HashMap<String, String> error);
}

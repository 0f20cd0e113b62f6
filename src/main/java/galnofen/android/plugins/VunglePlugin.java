/*
 * Offers Vungle video ads as takeovers for the "video" feature with params "rewarded" or
 * "nonrewarded". init requires appId, starts the SDK with sound and auto-rotation flags from the
 * envars (both default true) and registers this object as the SDK event listener. loadTakeover
 * reports the load, then queues the request and shows the ad only when the built-in view was
 * requested. onVungleAdEnd takes the oldest queued request and reports its dismissal. Activity
 * pause and resume are forwarded to the SDK.
 */
package galnofen.android.plugins;

import android.app.Activity;

import com.vungle.sdk.VunglePub;

import java.util.concurrent.ConcurrentLinkedQueue;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

@Plugin(preload = true, version = "1.1")
public class VunglePlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, TakeoverPlugin, ActivityLifecycleCallback, VunglePub.EventListener {

  /**
   * Holds requests whose ad has been shown; onVungleAdEnd dismisses them in first-in, first-out
   * order.
   */
  private final ConcurrentLinkedQueue<TakeoverRequest> takeoverRequests = new ConcurrentLinkedQueue<TakeoverRequest>();

  @Override
  public void init() {
    // init Vungle sdk
    String appId = getEnvars().optString("appId", null);
	
    if (appId==null) throw new RuntimeException("no valid appId");
    com.vungle.sdk.VunglePub.init(getGalnofenContext().getContext(), appId);
    com.vungle.sdk.VunglePub.setSoundEnabled(getEnvars().optBoolean("soundEnabled", true));
    com.vungle.sdk.VunglePub.setAutoRotation(getEnvars().optBoolean("allowAutoRotate", true));
    com.vungle.sdk.VunglePub.setEventListener(this);
  }

  @Override
  public void loadTakeover(TakeoverRequest takeoverRequest) {
    // check feature and params
    String feature = takeoverRequest.getFeature();
    String featureParam = takeoverRequest.getParams();

    // For example, feature "video" with params "rewarded" shows an incentivized ad, while "video"
    // with no params, or any other feature, fails as unsupported.
    if ("video".equals(feature) && ("rewarded".equals(featureParam) || "nonrewarded".equals(featureParam))) {
      // notify takeover load
      takeoverRequest.getCallback().onTakeoverLoad(takeoverRequest.getTakeoverEvent(), takeoverRequest.getTakeoverResponse());
      // check if takeoverresponse show view
      if (takeoverRequest.getTakeoverResponse().isShowBuiltInView()) {
        // The request is queued before the ad is displayed, so it is already in the queue when the
        // ad-end callback fires.
        takeoverRequests.offer(takeoverRequest);
        // check if takeover is rewarded and show it accordingly
        if ("rewarded".equals(featureParam)) {
          // Rewarded ads pass the install id as the user id; showClose (default true) is passed as
          // the second argument.
          com.vungle.sdk.VunglePub.displayIncentivizedAdvert(getGalnofenContext().getDeviceId().getInstallId(), getEnvars().optBoolean("showClose", true));
        } else {
          com.vungle.sdk.VunglePub.displayAdvert();
        }
      } else {
        TakeoverException takeoverException = new TakeoverException(String.format("Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called", "Vungle"));
        takeoverRequest.getTakeoverEvent().addException(takeoverException);
        takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), takeoverException);
      }
    } else {
      TakeoverException takeoverException = new TakeoverException(String.format("Feature %s is not supported", takeoverRequest.getFeature()));
      takeoverRequest.getTakeoverEvent().addException(takeoverException);
      takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), takeoverException);
    }
  }

  @Override
  public boolean isAvailable(TakeoverRequest takeoverRequest) {
    // Availability depends only on whether the SDK reports a video as ready, not on the request's
    // feature or params; the debug envar is passed to that check.
    return com.vungle.sdk.VunglePub.isVideoAvailable(getEnvars().optBoolean("debug", false));
  }

  @Override
  public TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest) {
    // No defaults are filled in, so each request must carry its own feature and params.
    return takeoverRequest;
  }
  
  @Override
  public void onPause(Activity activity) {
	  com.vungle.sdk.VunglePub.onPause();
	  
  }

  @Override
  public void onResume(Activity activity) {
	 com.vungle.sdk.VunglePub.onResume();
  }

@Override
public void onVungleView(double watchedSeconds, double totalSeconds) {
	
}

@Override
public void onVungleAdStart() {
	
}

@Override
public void onVungleAdEnd() {
	// An ad end with nothing queued is ignored.
	TakeoverRequest takeoverRequest = takeoverRequests.poll();
	if (takeoverRequest!=null) {
		// notify takeover dismiss
	  takeoverRequest.getCallback().onTakeoverDismiss(takeoverRequest.getTakeoverEvent());
	}
}

}

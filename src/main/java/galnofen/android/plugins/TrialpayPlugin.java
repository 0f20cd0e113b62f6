/*
 * Offers the TrialPay offerwall as a takeover. init requires integrationCode, sets the install id
 * on the TrialpayManager for the current activity, registers the code under the "_" touchpoint and
 * makes this object the SDK event listener. loadTakeover reports the load, then either opens the
 * offerwall and queues the request or reports a failure. The SDK's "offerwall_close" event later
 * removes the oldest queued request and reports its dismissal, so opens and closes are paired in
 * first-in, first-out order.
 */
package galnofen.android.plugins;

import com.trialpay.android.base.TrialpayManager;

import java.util.concurrent.ConcurrentLinkedQueue;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.Logger;

@Plugin(version = "1.2")
public class TrialpayPlugin extends BasePlugin implements TakeoverPlugin, galnofen.android.core.plugin.interfaces.Plugin,  TrialpayManager.EventListener  {
  private static final Logger log = new Logger(TrialpayPlugin.class);
  private static final String KEY_INTEGRATION_CODE = "integrationCode";

  private static final String DEFAULT_TOUCHPOINT = "_";

  /**
   * Holds requests whose offerwall is open. onEvent polls it; the concurrent queue lets offer and
   * poll happen without an external lock.
   */
  private final ConcurrentLinkedQueue<TakeoverRequest> takeoverRequests = new ConcurrentLinkedQueue<TakeoverRequest>();
  
  @Override
  public void init() {
    String integrationCode = getEnvars().optString(KEY_INTEGRATION_CODE, null);
    if (integrationCode==null) {
    	throw new IllegalArgumentException("invalid integration code");
    }
    // getInstance here uses the activity that is current at init time; loadTakeover fetches the
    // manager again with the takeover's own activity.
    TrialpayManager trialpayManager = TrialpayManager.getInstance(getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity());
    trialpayManager.setSid(getGalnofenContext().getDeviceId().getInstallId());
    trialpayManager.registerVic(DEFAULT_TOUCHPOINT, integrationCode);
    trialpayManager.setOnEventListener(this);
  }

  @Override
  public boolean isAvailable(TakeoverRequest takeoverRequest) {
    // equals is called on the feature, so setDefaultValues must run first whenever the feature may
    // be null.
    return takeoverRequest.getFeature().equals("offerwall");
  }

  @Override
  public void loadTakeover(TakeoverRequest takeoverRequest) {
    if (takeoverRequest.getFeature().equals("offerwall")) {
      
      // The load is reported before isShowBuiltInView is read, so the callback can request the
      // built-in view inside onTakeoverLoad.
      takeoverRequest.getCallback().onTakeoverLoad(takeoverRequest.getTakeoverEvent(), takeoverRequest.getTakeoverResponse());
      
      if (takeoverRequest.getTakeoverResponse().isShowBuiltInView()) {
        // Open the view
        TrialpayManager.getInstance(takeoverRequest.getTakeoverEvent().getActivity()).openOfferwall(DEFAULT_TOUCHPOINT);
        takeoverRequests.offer(takeoverRequest);
      } else {
        // Unlike the unsupported-feature branch, this failure is reported to the callback without
        // being added to the event's exceptions.
        TakeoverException e = new TakeoverException(String.format("Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called", "TrialPay"));
        takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
      }
    } else {
      TakeoverException e = new TakeoverException(String.format("Feature %s is not supported", takeoverRequest.getFeature()));
      takeoverRequest.getTakeoverEvent().addException(e);
      takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
    }
  }

  @Override
  public TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest) {
    if (takeoverRequest.getFeature() == null) {
      takeoverRequest.setFeature("offerwall");
    }

    return takeoverRequest;
  }

  @Override
  public void onEvent(String eventMessage) {
    if ("offerwall_close".equals(eventMessage)) {
      // Each close event is paired with the oldest queued request; a close that arrives with an
      // empty queue is ignored.
      TakeoverRequest takeoverRequest = takeoverRequests.poll();
      if (takeoverRequest!=null) {
    	  // notify takeover dismiss
    	  takeoverRequest.getCallback().onTakeoverDismiss(takeoverRequest.getTakeoverEvent());
      }
    }
  }
}

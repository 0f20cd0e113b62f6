/*
 * Forwards the init, load, dismiss and fail events of banner ads to Unity as "IBannerAdCallback"
 * messages sent through GalnofenBridge. On init, the event is stamped with the banner size
 * registered in BannerAdsBridge for its event name. On load, a detached ad view gets layout params
 * for a RelativeLayout. The response and its view are then registered with ObjectManager, so
 * BannerAdsBridge.BannerAdResponse can later hide, show or remove the view by id. Each message
 * carries a JSON form of the event: its name, its cargo and, when set, its size name.
 */
package galnofen.unity.androidbridge.bannerad;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;

import galnofen.android.bannerad.BannerAdCallback;
import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.BannerSize;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.BridgedObjectUtil;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdCallbackProxy extends BaseGalnofenCallbackProxy 
	implements BannerAdCallback {
	
	public BannerAdCallbackProxy(String objectGroupId, String handlerClass) {
		super(objectGroupId, handlerClass);
	}

	@Override
	public void onBannerAdInit(final BannerAdEvent bannerAdEvent) {
		// With no size registered for this event name the default is used, which may be null. For
		// example, after registering only a default size, every event gets that size.
		BannerSize bannerSize = BannerAdsBridge.getBannerSize(bannerAdEvent.getEvent());
		bannerAdEvent.setBannerSize(bannerSize);
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), "IBannerAdCallback", 
				new HashMap<String, Object>() {{
					put("bannerAdEvent", toJson(bannerAdEvent));
				}});
		GalnofenBridge.sendMessageToUnity(msgJson);
	}

	@Override
	public void onBannerAdLoad(final BannerAdEvent bannerAdEvent, final BannerAdResponse bannerAdResponse) {
        final View adView = bannerAdResponse.getBannerAdView();
        // A view already registered with ObjectManager ends the call here, so the same view is not
        // announced to Unity a second time.
        if(ObjectManager.getInstance().containsObject(adView)){
            return;
        }
        // Only a view without a parent is given new params; a view already inside a parent keeps
        // the params it has there.
        if(adView != null && adView.getParent() == null){
        	RelativeLayout.LayoutParams layoutParams = null;
        	if(adView.getLayoutParams() != null){
        		// Positive sizes are kept. Zero and the negative MATCH_PARENT and WRAP_CONTENT
        		// constants fall back to wrapping content. For example, 320x50 stays 320x50, but
        		// MATCH_PARENT x 50 becomes WRAP_CONTENT x WRAP_CONTENT.
        		if(adView.getLayoutParams().height > 0 && adView.getLayoutParams().width > 0){
        			layoutParams = new RelativeLayout.LayoutParams(adView.getLayoutParams().width,
        					adView.getLayoutParams().height);
        		}else{
        			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        		}
        	}else{
        		// A view with no params at all also wraps its content in both directions.
        		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	}
        	adView.setLayoutParams(layoutParams);
        }

		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), "IBannerAdCallback", 
				new HashMap<String, Object>() {{
					put("bannerAdEvent", toJson(bannerAdEvent));
					try {
						// If this fails, the message is still sent without "bannerAdResponse".
						// The response gets an object id too, for BannerAdsBridge.BannerAdResponse.
						put("bannerAdResponse", BridgedObjectUtil.toJson(ObjectManager.getInstance(), bannerAdResponse)
								.put("bannerAdView", BridgedObjectUtil.toJson(ObjectManager.getInstance(), adView)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}});
		GalnofenBridge.sendMessageToUnity(msgJson);
	}

	@Override
	public void onBannerAdDismiss(final BannerAdEvent bannerAdEvent) {
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), "IBannerAdCallback", 
				new HashMap<String, Object>() {{
					put("bannerAdEvent", toJson(bannerAdEvent));
				}});
		GalnofenBridge.sendMessageToUnity(msgJson);
	}

	@Override
	public void onBannerAdFail(final BannerAdEvent bannerAdEvent, final BannerAdException e) {
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), "IBannerAdCallback", 
				new HashMap<String, Object>() {{
					put("bannerAdEvent", toJson(bannerAdEvent));
					// A null exception adds nothing, so the message then holds only the event.
					if (e != null) {
						putAll(ExceptionUtil.toMap(e));
					}
				}});
		GalnofenBridge.sendMessageToUnity(msgJson);
	}
	
	/**
	 * A failed put is only logged, and the fields added before it are kept. The message therefore
	 * carries a partial event instead of null.
	 */
	private JSONObject toJson(BannerAdEvent bannerAdEvent) {
		JSONObject json = new JSONObject();
		try {
			json.put("event", bannerAdEvent.getEvent());
			json.put("cargo", bannerAdEvent.getCargo());
			// With neither a per-event nor a default size registered, "bannerSize" is left out.
			if(bannerAdEvent.getBannerSize()!=null){
			    json.put("bannerSize", bannerAdEvent.getBannerSize().name());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}

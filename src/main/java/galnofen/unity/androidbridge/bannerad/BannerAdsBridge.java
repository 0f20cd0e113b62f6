/*
 * Lets Unity load banner ads, choose their sizes and control banners that have already loaded.
 * Loading is posted to the UI thread of Unity's current activity, with the cargo parsed from a
 * JSON string. Sizes are kept in a static table keyed by event name, plus a default, and
 * BannerAdCallbackProxy reads them when an ad initialises. The nested BannerAdResponse class finds
 * a loaded response by the object id Unity received. It then hides, shows or detaches that
 * response's view on the UI thread.
 */
package galnofen.unity.androidbridge.bannerad;

import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.bannerad.BannerAds;
import galnofen.android.bannerad.BannerSize;
import galnofen.unity.androidbridge.core.ObjectManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdsBridge {
	public static void loadBannerAd(final String name, final String cargo) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// If the cargo is not a JSON object, the error is only logged and no ad is
					// loaded.
					JSONObject cargoJson = new JSONObject(cargo);
					BannerAds.loadBannerAd(name, cargoJson, UnityPlayer.currentActivity);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
    /**
     * Static, so a size registered once applies to all later events in the process; registering
     * the same event name again replaces its size.
     */
    private static Map<String, BannerSize> bannerAdSizes = new HashMap<String, BannerSize>();
    private static BannerSize defaultBannerSize = null;

	public static void registerBannerAd(String eventName, String bannerSize){
		// BannerSize.valueOf needs the exact name of an enum constant. Any other string throws
		// IllegalArgumentException and nothing is stored.
		bannerAdSizes.put(eventName, BannerSize.valueOf(bannerSize));
	}
	 public static void registerBannerAd(String bannerSize){
		 defaultBannerSize = BannerSize.valueOf(bannerSize);
	 }
	 
	 /**
	  * Returns the event's own size if one is registered, otherwise the default. The default stays
	  * null until the one-argument registerBannerAd is called.
	  */
	 public static BannerSize getBannerSize(String eventName){
		 if (eventName != null  && bannerAdSizes.containsKey(eventName)) {
			 return bannerAdSizes.get(eventName);
		 } else return defaultBannerSize;
	}
	 
	 public static class BannerAdResponse {
		 public static void hide(String objectId) {
			 // An unknown id, or one bound to another type, does nothing; the same check guards
			 // show and remove.
			 Object obj = ObjectManager.getInstance().getObject(objectId);
			 if (obj != null && obj instanceof galnofen.android.bannerad.BannerAdResponse) {
				final View adView = ((galnofen.android.bannerad.BannerAdResponse)obj).getBannerAdView();
				if(adView!=null){
				    // View changes must happen on the UI thread, so the change is posted there and
				    // the call returns at once.
				    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
				            // INVISIBLE hides the banner but keeps its space in the layout.
				            adView.setVisibility(View.INVISIBLE);
					        }
				    });
				}
			 }
		 }
		 
		 public static void show(String objectId) {
			 Object obj = ObjectManager.getInstance().getObject(objectId);
			 if (obj != null && obj instanceof galnofen.android.bannerad.BannerAdResponse) {
				final View adView = ((galnofen.android.bannerad.BannerAdResponse)obj).getBannerAdView();
				if(adView!=null){
				    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
				            adView.setVisibility(View.VISIBLE);
					        }
				    });
				}
			 }
		 }
		 
		 /**
		  * Detaches the view from its parent but leaves the response registered in ObjectManager,
		  * so show and hide still find it by id.
		  */
		 public static void remove(String objectId) {
			 Object obj = ObjectManager.getInstance().getObject(objectId);
			 if (obj != null && obj instanceof galnofen.android.bannerad.BannerAdResponse) {
				 final View adView = ((galnofen.android.bannerad.BannerAdResponse)obj).getBannerAdView();
						// The parent is checked here and again on the UI thread, where an earlier
						// remove may already have detached the view.
						if(adView!=null && adView.getParent() != null){
						    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						        @Override
						        public void run() {
						        	if (adView.getParent() != null) {
						        		((ViewGroup)adView.getParent()).removeView(adView);
						        	}
							        }
						    });
						}
			 }
		 }
	 }
}

/*
 * Static entry points that Unity calls to reach the Galnofen Android SDK, with results passed back
 * either as JSON strings or as asynchronous messages. Every reply to Unity goes through
 * sendMessageToUnity, which targets one fixed GameObject and method, so the Unity scene must
 * contain a GameObject with that exact name. Native views and text messages are not passed across
 * directly: Unity holds string ids, and this class resolves them through the shared ObjectManager
 * singleton. All view work is posted to the activity's UI thread, and views are placed in one
 * full-screen RelativeLayout that is created on first use and laid over the Unity content.
 */
package galnofen.unity.androidbridge.core;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import galnofen.android.GeoIPLocation;
import galnofen.android.Galnofen;
import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiPayload;
import galnofen.android.core.api.handlers.BasicApiHandler;
import galnofen.android.core.services.DeviceId;

import org.json.JSONException;
import org.json.JSONObject;

public class GalnofenBridge {

    public final static String GALNOFEN_UNITY_LOG_TAG = "UnityAndroidBridge";
  
    /**
     * UnitySendMessage finds the receiver by GameObject name and method name, so renaming either
     * constant on one side breaks delivery to the other.
     */
    public final static String GalnofenGameObject = "GalnofenGameObject";
    public final static String HandleMessageMethod = "HandleMessage";

    public static void sendMessageToUnity(String msg){
        // The message is delivered to the named method as its single string argument.
        UnityPlayer.UnitySendMessage(GalnofenGameObject, HandleMessageMethod, msg);
        Log.d(GALNOFEN_UNITY_LOG_TAG, "UnityMessage Sent to Unity:" + msg);
    }

    public static void sendMessageToUnity(JSONObject msg){
        sendMessageToUnity(msg.toString());
    }

    /**
     * Returns text such as {"GeoIPLocation":{"city":..,"country":..,"region":..}}; org.json drops
     * a key when it is put with a null value, so unknown fields are left out rather than sent as
     * null.
     */
    public static String getGeoIPLocation() {
        GeoIPLocation geoIp = Galnofen.getGeoIPLocation();
        JSONObject json = new JSONObject();
        try {
            JSONObject geoIpJson = new JSONObject();
            geoIpJson.put("city", geoIp.getCity());
            geoIpJson.put("country", geoIp.getCountry());
            geoIpJson.put("region", geoIp.getRegion());
            json.put("GeoIPLocation", geoIpJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The keys of this flat JSON object are the names the Unity side reads; any identifier that
     * comes back null is left out, because putting a null value removes the key.
     */
    public static String getDeviceId() {
        DeviceId deviceId = Galnofen.getDeviceId();
        JSONObject json = new JSONObject();
        try {
            json.put("androidId", deviceId.getAndroidId());
            json.put("installId", deviceId.getInstallId());
            json.put("telephonyDeviceId", deviceId.getTeleponyDeviceId());
            json.put("serialNo", deviceId.getSerialNo());
            json.put("openUdid", deviceId.getOpenUdid());
            json.put("mac", deviceId.getMacAddress());
            json.put("odin1", deviceId.getOdin1());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * OPTOUT API
     **/


    public static String getOptOut() {
        // The opt-out state is turned into JSON here, so Unity receives a copy and changes it
        // through the setters below.
        return Galnofen.getOptOut().toJson().toString();
    }

    /**
     * The setters change the object returned by Galnofen.getOptOut and return nothing to Unity.
     */
    public static void setOptOutAdTracking(boolean value) {
        Galnofen.getOptOut().setAdTracking(value);
    }

    public static void setOptOutUsageTracking(boolean value) {
        Galnofen.getOptOut().setUsageTracking(value);
    }

    public static void setOptOutLocationTracking(boolean value) {
        Galnofen.getOptOut().setLocationTracking(value);
    }

    /**
     * Galnofen Manager APIs *
     */

    public static boolean isReady() {
        return Galnofen.isReady();
    }

    public static String getCargo() {
        // toString gives Unity the cargo in its string form, which for a JSON object is its JSON
        // text.
        return Galnofen.getCargo().toString();
    }

    /**
     * params must be the text of a JSON object; malformed text raises JSONException, which is only
     * printed, so the API call is then never made and Unity gets no signal.
     */
    public static void executeApi(String method, String params) {
        try {
            JSONObject paramsJson = new JSONObject(params);
            Galnofen.executeApi(method, paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Register api handler
     * @param apiMethod
     */
    public static void registerApiHanlder(final String apiMethod) {
        // Results come back later through HandleMessage, as "api" messages built by
        // UnityMessageFactory, and not as a return value.
        Galnofen.registerApiHandler(new BasicApiHandler() {

            @Override
            public String getApiMethod() {
                return apiMethod;
            }

            @Override
            public void handleResponse(Api api, ApiPayload apiPayload) {
                // A success passes null for the exceptions, so the message has no "exceptions"
                // key, and Unity can tell the two outcomes apart by "method".
                sendMessageToUnity(UnityMessageFactory.createApiMessage(getApiMethod(), "handleResponse", apiPayload.getPayload(), null));
            }

            @Override
            public void handleFailure(Api api, ApiPayload apiPayload) {
                sendMessageToUnity(UnityMessageFactory.createApiMessage(getApiMethod(), "handleFailure", apiPayload.getPayload(), api.getExceptions()));
            }
        });
    }

    /** Native UI view APIs **/
    public static class NativeUIView {

        /**
         * This is shared by both show overloads; the layout is created and attached on the first
         * show that adds a view, which runs on the UI thread.
         */
        private static RelativeLayout viewContainer = null;

        private static RelativeLayout getViewContainer() {
            if (viewContainer == null) {
                // MATCH_PARENT in both directions makes the container cover the whole activity, so
                // its edges are the screen edges used by the position rules.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                viewContainer = new RelativeLayout(UnityPlayer.currentActivity);
                UnityPlayer.currentActivity.addContentView(viewContainer, layoutParams);
                // With setClickable(false) the empty parts of the overlay do not take touches, so
                // Unity keeps getting input outside the shown views.
                viewContainer.setClickable(false);
            }
            return viewContainer;
        }

        public static void show(final String objectId, final int x, final int y) {
            // Ids come from ObjectManager.retainObject; an unknown id or an object that is not a
            // View makes this call do nothing.
            final Object obj = ObjectManager.getInstance().getObject(objectId);
            if (obj != null && obj instanceof View) {
                final View view = (View)obj;
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        RelativeLayout.LayoutParams lp;
                        if(view.getLayoutParams() != null){
                            // The old width and height are copied into new RelativeLayout params,
                            // so the view keeps its size while its placement rules are replaced.
                            lp = new RelativeLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);
                        } else {
                            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        }
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        // The margins are pixels measured from the container's bottom-left corner:
                        // x=20, y=50 puts the view's left edge 20px from the left and its bottom
                        // edge 50px above the bottom of the screen.
                        lp.leftMargin = x;
                        lp.bottomMargin = y;
                        view.setLayoutParams(lp);
                        view.setVisibility(View.VISIBLE);
                        // A view that already has a parent, here or in another layout, is not
                        // added again; calling show again only moves it and makes it visible.
                        if (view.getParent() == null) {
                            getViewContainer().addView(view);
                        }
                    }

                });
            }
        }

        public static void show(final String objectId, final String uiPosition) {
            final Object obj = ObjectManager.getInstance().getObject(objectId);
            if (obj != null && obj instanceof View) {
                final View view = (View)obj;
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        RelativeLayout.LayoutParams lp;
                        if(view.getLayoutParams() != null){
                            lp = new RelativeLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);
                        } else {
                            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        }
                        // valueOf needs the exact constant name, such as "BOTTOM_CENTER"; any
                        // other string throws IllegalArgumentException inside this UI-thread task.
                        UIPosition position = UIPosition.valueOf(uiPosition);
                        switch(position){
                            case BOTTOM_CENTER:
                                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                break;

                            case TOP_CENTER:
                                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                break;

                            default:
                                break;
                        }
                        view.setLayoutParams(lp);
                        view.setVisibility(View.VISIBLE);
                        if (view.getParent() == null) {
                            getViewContainer().addView(view);
                        }
                    }

                });
            }
        }

        public static void hide(final String objectId) {
            final Object obj = ObjectManager.getInstance().getObject(objectId);
            if (obj != null && obj instanceof View) {
                final View view = (View)obj;
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // INVISIBLE keeps the view attached and still taking up its layout space,
                        // so a later show only has to make it visible again.
                        view.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }

        /**
         * The view is detached from whatever parent holds it, but its id stays in ObjectManager,
         * so a later show with the same id adds it to the container again.
         */
        public static void remove(final String objectId) {
            final Object obj = ObjectManager.getInstance().getObject(objectId);
            if (obj != null && obj instanceof View) {
                final View view = (View)obj;
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if (view.getParent() != null) {
                            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                                @Override public void run() {                    
                                    ((ViewGroup)view.getParent()).removeView(view);
                                }                                
                            });

                        }
                    }

                });
            }
        }

        /**
         * Unity passes these names as strings to show(objectId, uiPosition).
         */
        public enum UIPosition {
            TOP_CENTER, BOTTOM_CENTER
        }
    }

    /**
     * TextMessage
     */
    public static class TextMessage {
        /**
         * Returns null when the id is unknown or the object is not a galnofen TextMessage;
         * defaultString is passed on to getText.
         */
        public static String getText(String objectId, String defaultString){
            String text = null;
            final Object obj = ObjectManager.getInstance().getObject(objectId);
            if (obj != null && obj instanceof galnofen.android.message.TextMessage) {
                text = ((galnofen.android.message.TextMessage)obj).getText(defaultString);
            }
            return text;
        }
    }
}

/*
 * Relays the takeover lifecycle to Unity. Each of the five callbacks turns its TakeoverEvent into
 * a small JSON object with toJson, builds a TakeoverCallback message for this proxy's object group
 * and handler class, and sends it as a string through GalnofenBridge. onTakeoverLoad first checks
 * a static flag on TakeoversBridge to decide whether the built-in view is shown. onTakeoverFail
 * adds the exception fields next to the event.
 */
package galnofen.unity.androidbridge.takeover;

import java.util.HashMap;

import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeoverCallbackProxy extends BaseGalnofenCallbackProxy implements TakeoverCallback {

	public TakeoverCallbackProxy(String objectGroupId, String handlerClass) {
		super(objectGroupId, handlerClass);
	}

	public void onTakeoverRequestStart(final TakeoverEvent takeoverEvent) {
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), 
				getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), 
				"TakeoverCallback", 
				new HashMap<String, Object>() {
					{
						put("takeoverEvent", toJson(takeoverEvent));
					}
				});
		GalnofenBridge.sendMessageToUnity(msgJson.toString());
	}

	public void onTakeoverLoad(final TakeoverEvent takeoverEvent,
			TakeoverResponse takeoverResponse) {
		// The flag is checked before the message is built, so showBuiltInView runs before Unity is
		// told of the load. When the flag is false, nothing is called on takeoverResponse here.
		if (TakeoversBridge.isShowBuiltinUI()) {
			takeoverResponse.showBuiltInView();
		}

		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), 
				getHandlerClass(), 
				MethodUtil.getCurrentMethodName(),
				"TakeoverCallback", 
				new HashMap<String, Object>() {
					{
						put("takeoverEvent", toJson(takeoverEvent));
					}
				});
		GalnofenBridge.sendMessageToUnity(msgJson.toString());
	}

	public void onTakeoverDismiss(final TakeoverEvent takeoverEvent) {
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), 
				getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), 
				"TakeoverCallback",
				new HashMap<String, Object>() {
					{
						put("takeoverEvent", toJson(takeoverEvent));
					}
				});
		GalnofenBridge.sendMessageToUnity(msgJson.toString());
	}

	public void onTakeoverFail(final TakeoverEvent takeoverEvent,
			final TakeoverException e) {
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), 
				getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), 
				"TakeoverCallback",
				new HashMap<String, Object>() {
					{
						put("takeoverEvent", toJson(takeoverEvent));
						// The exception is merged without a null check, unlike the Google push and
						// tiny id callbacks, which only merge a non-null exception.
						putAll(ExceptionUtil.toMap(e));
					}
				});
		GalnofenBridge.sendMessageToUnity(msgJson.toString());
	}

	public void onTakeoverRequestEnd(final TakeoverEvent takeoverEvent) {
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), 
				getHandlerClass(), 
				MethodUtil.getCurrentMethodName(),
				"TakeoverCallback",
				new HashMap<String, Object>() {
					{
						put("takeoverEvent", toJson(takeoverEvent));
					}
				});

		GalnofenBridge.sendMessageToUnity(msgJson.toString());
	}

	/**
	 * Copies event, cargo and the isFirst and isLast flags into a new object. A JSONException from
	 * put is printed, and the object is returned with the fields added so far. A null
	 * takeoverEvent throws NullPointerException, which this catch does not handle.
	 */
	private JSONObject toJson(TakeoverEvent takeoverEvent) {
		JSONObject json = new JSONObject();
		try {
			json.put("event", takeoverEvent.getEvent());
			json.put("cargo", takeoverEvent.getCargo());
			json.put("isFirst", takeoverEvent.isFirst());
			json.put("isLast", takeoverEvent.isLast());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}

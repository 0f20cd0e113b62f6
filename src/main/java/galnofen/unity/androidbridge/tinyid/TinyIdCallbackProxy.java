/*
 * Forwards tiny id create and find results to Unity as ITinyIdCallback messages. Each message
 * carries the tiny id and, when an exception is present, its fields, and is serialized to a string
 * and sent through GalnofenBridge.
 */
package galnofen.unity.androidbridge.tinyid;

import java.util.HashMap;

import galnofen.android.tinyid.TinyIdCallback;
import galnofen.android.tinyid.exception.TinyIdException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONObject;

public class TinyIdCallbackProxy extends BaseGalnofenCallbackProxy implements TinyIdCallback {

	public TinyIdCallbackProxy(String objectGroupId, String handlerClass) {
		super(objectGroupId, handlerClass);
	}

	@Override
	public void onTinyIdCreate(final String tinyId, final TinyIdException e) {

		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), 
				getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), 
				"ITinyIdCallback",
				new HashMap<String, Object>() {
					{
						// Exception fields are merged before tinyId is put, so if
						// ExceptionUtil.toMap returned a tinyId key, the callback's own tinyId
						// would overwrite it. The Google push proxy uses the opposite order.
						if (e != null) {
							putAll(ExceptionUtil.toMap(e));
						}
						put("tinyId", tinyId);
					}});
		GalnofenBridge.sendMessageToUnity(msgJson.toString());
	}

	@Override
	public void onTinyIdFind(final String tinyId, final TinyIdException e) {

		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(getObjectGroupId(), 
				getHandlerClass(), 
				MethodUtil.getCurrentMethodName(), 
				"ITinyIdCallback",
				new HashMap<String, Object>() {{
					if (e != null) {
						putAll(ExceptionUtil.toMap(e));
					}
					// tinyId is put even when null, so the map always holds the key, with a null
					// value in that case.
					put("tinyId", tinyId);
				}});
		GalnofenBridge.sendMessageToUnity(msgJson.toString());
	}
}

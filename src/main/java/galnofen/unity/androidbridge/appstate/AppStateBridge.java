/*
 * Exposes AppState operations to Unity as static calls that each return a result message string
 * built by ReturnValueMessageUtil. Each method wraps one AppState call. On success it encodes the
 * returned value, or an empty result when the call returns nothing. An AppStateException is turned
 * into an error message instead of reaching the caller. The nested AppStateConflict class resolves
 * conflicts that were registered with ObjectManager and sent to Unity under an id.
 */
package galnofen.unity.androidbridge.appstate;

import java.util.Iterator;

import galnofen.android.appstate.AppState;
import galnofen.android.appstate.exception.AppStateException;
import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.core.util.ReturnValueMessageUtil;

import org.json.JSONArray;

public class AppStateBridge {
	public static String get(String owner, String name) {
		String msg = null;
		
		try {
			msg = ReturnValueMessageUtil.createResultMessage(AppState.get(owner, name));
		} catch (AppStateException e) {
			msg = ReturnValueMessageUtil.createResultMessage(e, true);
			
		}
		
		return msg;
	}
	
	public static String set(String owner, String name, String value) {
		String msg = null;
		
		try {
			AppState.set(owner, name, value);
			msg = ReturnValueMessageUtil.createResultMessage();
		} catch (AppStateException e) {
			msg = ReturnValueMessageUtil.createResultMessage(e, true);
		}
		return msg;
	}
	
	public static String getNames(String owner) {
		String msg = null;
		
		try {
			// The names are copied into a JSON array and returned as its text, labelled as a List
			// of String. For an owner with names a and b the payload is ["a","b"]; an owner with
			// no names gives [].
			Iterator<String> itr = AppState.getNames(owner);
			JSONArray jsonArray = new JSONArray();
			while(itr.hasNext()) {
				jsonArray.put(itr.next());
			}
			msg = ReturnValueMessageUtil.createResultMessage("List", "String", jsonArray.toString(), false);
		} catch (AppStateException e) {
			msg = ReturnValueMessageUtil.createResultMessage(e, true);
		}
		
		return msg;
	}
	
	public static String containsName(String owner, String name) {
		String msg = null;
		
		try {
			boolean contains = AppState.containsName(owner, name);
			// The boolean is boxed before being passed, so it is encoded like the other single
			// return values.
			msg = ReturnValueMessageUtil.createResultMessage(Boolean.valueOf(contains));
		} catch (AppStateException e) {
			msg = ReturnValueMessageUtil.createResultMessage(e, true);
		}
		
		return msg;
	}
	
	public static String save(String owner) {
		String msg = null;
		
		try {
			AppState.save(owner);
			msg = ReturnValueMessageUtil.createResultMessage();
		} catch (AppStateException e) {
			msg = ReturnValueMessageUtil.createResultMessage(e, true);
		}
				
		return msg;
	}
	
	public static String backup(String owner) {
		String msg = null;
	
		try {
			AppState.backup(owner);
			msg = ReturnValueMessageUtil.createResultMessage();
		} catch (AppStateException e) {
			msg = ReturnValueMessageUtil.createResultMessage(e, true);
		}
		
		return msg;
	}
	
	public static String restore(String owner) {
		String msg = null;
		
		try {
			AppState.restore(owner);
			msg = ReturnValueMessageUtil.createResultMessage();
		} catch (AppStateException e) {
			msg = ReturnValueMessageUtil.createResultMessage(e, true);
		}
		
		return msg;
	}
	
	public static String unset(String owner, String name) {
		String msg = null;
		
		try {
			AppState.unset(owner, name);
			msg = ReturnValueMessageUtil.createResultMessage();
		} catch (AppStateException e) {
			msg = ReturnValueMessageUtil.createResultMessage(e, true);
		}
		
		return msg;
	}
	
	/**
	 * Acts on a conflict that Unity learned about through AppStateCallbackProxy, found by the
	 * object id that came with that message.
	 */
	public static class AppStateConflict {
		public static void restore(String objectId) {
			// An unknown id, or an id bound to an object of another type, is ignored, so the call
			// then has no effect.
			Object appStateConflict = ObjectManager.getInstance().getObject(objectId);
			if (appStateConflict != null && appStateConflict instanceof galnofen.android.appstate.AppStateConflict) {
				((galnofen.android.appstate.AppStateConflict)appStateConflict).restore();
			}
		}
		
		public static void replace(String objectId) {
			// Same lookup as restore: an unknown or mismatched id does nothing.
			Object appStateConflict = ObjectManager.getInstance().getObject(objectId);
			if (appStateConflict != null && appStateConflict instanceof galnofen.android.appstate.AppStateConflict) {
				((galnofen.android.appstate.AppStateConflict)appStateConflict).replace();
			}
		}
	}
	
}

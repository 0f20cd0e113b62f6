/*
 * Static entry points that pass create and find calls straight to TinyId.
 */
package galnofen.unity.androidbridge.tinyid;

import galnofen.android.tinyid.TinyId;

public class TinyIdBridge {

	public static void create() {
		TinyId.create();
	}

	public static void find(String id) {
		TinyId.find(id);
	}
}

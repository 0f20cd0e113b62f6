/*
 * Robolectric tests for AppStateBridge, whose static calls return a JSON string with an isError
 * flag and, for backup and restore, later send their outcome as a message through the
 * IAppStateCallback interface, which TestSdk captures. The helpers split these two paths: result
 * and assertRefused check the immediate reply, while start registers the callback proxy and await
 * reads one captured message. The tests cover reading and writing names, what survives a restart,
 * backups to the backend, restores on a fresh install and the two ways to settle a conflict.
 */
package galnofen.unity.androidbridge.appstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import galnofen.test.TestSdk;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppStateBridgeTest {
    @Rule
    public TestSdk sdk = new TestSdk();

    /**
     * Parses the bridge's reply and fails with the whole raw reply as the assertion text when
     * isError is true; the parsed object is returned so callers can read its "value" field.
     */
    private static JSONObject result(String message) throws Exception {
        JSONObject json = new JSONObject(message);
        assertFalse(message, json.getBoolean("isError"));
        return json;
    }

    /**
     * A refusal must carry both isError true and an exception named AppStateException; any other
     * exception name fails the test.
     */
    private void assertRefused(String message) throws Exception {
        JSONObject json = new JSONObject(message);
        assertTrue(json.getBoolean("isError"));
        assertEquals("AppStateException", json.getJSONObject("exception").getString("name"));
    }

    /**
     * Registers the AppState callback proxy after the SDK has started, so that backup, restore and
     * conflict outcomes reach await as messages.
     */
    private void start() {
        sdk.start();
        sdk.register("galnofen.unity.androidbridge.appstate.AppStateCallbackProxy", "AppState");
    }

    /**
     * Blocks until TestSdk has captured a message for the named method, checks that it came
     * through IAppStateCallback and concerns owner "game", and returns only its params.
     */
    private JSONObject await(String method) throws Exception {
        JSONObject message = sdk.await(method);
        assertEquals("IAppStateCallback", message.getString("interface"));
        JSONObject params = message.getJSONObject("params");
        assertEquals("game", params.getString("owner"));
        return params;
    }

    @Test
    public void namesAndValuesOfAnOwnerAndRefusalsBeforeReadyOrAuthorized() throws Exception {
        sdk.launch(TestSdk.APP_KEY);
        // launch starts init without waiting for it, so this set arrives before the SDK is ready
        // and must be refused.
        assertRefused(AppStateBridge.set("game", "level", "3"));
        sdk.awaitReady();
        result(AppStateBridge.set("game", "level", "3"));
        result(AppStateBridge.set("game", "gold", "10"));
        assertEquals("3", result(AppStateBridge.get("game", "level")).getString("value"));
        // Names come back as a JSON array inside a string, in the order they were set: level, then
        // gold.
        assertEquals("[\"level\",\"gold\"]", result(AppStateBridge.getNames("game")).getString("value"));
        result(AppStateBridge.unset("game", "level"));
        assertFalse(result(AppStateBridge.containsName("game", "level")).getBoolean("value"));
        assertTrue(result(AppStateBridge.containsName("game", "gold")).getBoolean("value"));
        // Reading a name that was unset is not an error: the reply succeeds and its value is JSON
        // null.
        assertTrue(result(AppStateBridge.get("game", "level")).isNull("value"));

        // After a restart with a key the backend does not know, both local reads and backups are
        // refused.
        sdk.start("unknown-key");
        assertRefused(AppStateBridge.get("game", "gold"));
        assertRefused(AppStateBridge.backup("game"));
    }

    @Test
    public void savedStateSurvivesARestartUnsavedChangesDoNot() throws Exception {
        sdk.start();
        AppStateBridge.set("game", "level", "3");
        result(AppStateBridge.save("game"));
        AppStateBridge.set("game", "gold", "10");
        // The second start keeps level, which was saved, and drops gold, which was only set.
        sdk.start();
        assertEquals("3", result(AppStateBridge.get("game", "level")).getString("value"));
        assertFalse(result(AppStateBridge.containsName("game", "gold")).getBoolean("value"));
    }

    @Test
    public void backupReachesTheBackendAndNothingSavedFails() throws Exception {
        start();
        // The call itself succeeds at once; the backend's outcome arrives later through
        // onAppStateBackup, and with nothing saved yet it carries AppStateBackupException.
        result(AppStateBridge.backup("game"));
        assertEquals("AppStateBackupException", await("onAppStateBackup").getJSONObject("exception").getString("name"));
        AppStateBridge.set("game", "level", "3");
        AppStateBridge.save("game");
        AppStateBridge.backup("game");
        assertFalse(await("onAppStateBackup").has("exception"));
    }

    @Test
    public void restoreAppliesTheBackupOnAnotherInstallOrFailsWithoutOne() throws Exception {
        start();
        result(AppStateBridge.restore("game"));
        JSONObject failure = await("onAppStateRestore").getJSONObject("exception");
        assertEquals("AppStateRestoreException", failure.getString("name"));
        // The failure reason names the owner whose backup is missing.
        assertEquals("NOT_FOUND: no backup for game", failure.getString("reason"));

        AppStateBridge.set("game", "level", "3");
        AppStateBridge.save("game");
        AppStateBridge.backup("game");
        await("onAppStateBackup");
        // a second install, on another device
        sdk.activity.getSharedPreferences("galnofen.appstate", Context.MODE_PRIVATE).edit().clear().commit();
        sdk.activity.getSharedPreferences("galnofen.deviceid", Context.MODE_PRIVATE).edit().clear().commit();
        // Together with the cleared stores above, a different device model makes the next start
        // look like a fresh device with no local state.
        ShadowBuild.setModel("second");
        start();
        assertFalse(result(AppStateBridge.containsName("game", "level")).getBoolean("value"));
        AppStateBridge.restore("game");
        assertFalse(await("onAppStateRestore").has("exception"));
        assertEquals("3", result(AppStateBridge.get("game", "level")).getString("value"));
        AppStateBridge.set("game", "level", "4");
        AppStateBridge.save("game");
        AppStateBridge.restore("game");
        // The local save of 4 now differs from the backup of 3, so restore reports a conflict
        // instead; its deviceName is the one from before the model was changed, so it names the
        // device that made the backup.
        assertEquals("robolectric", await("onAppStateConflict").getJSONObject("appStateConflict").getString("deviceName"));
    }

    @Test
    public void aDifferingSavedStateConflictsAndIsResolvedEitherWay() throws Exception {
        start();
        AppStateBridge.set("game", "level", "3");
        AppStateBridge.save("game");
        AppStateBridge.backup("game");
        await("onAppStateBackup");
        AppStateBridge.set("game", "level", "4");
        AppStateBridge.save("game");
        AppStateBridge.restore("game");
        // The conflict carries the backup's data as a JSON string, the device that made it, a
        // lastModified time within a minute of now, and an objectId that the resolution calls
        // take.
        JSONObject conflict = await("onAppStateConflict").getJSONObject("appStateConflict");
        assertEquals("{\"level\":\"3\"}", conflict.getString("data"));
        assertEquals("robolectric", conflict.getString("deviceName"));
        assertTrue(Math.abs(System.currentTimeMillis() - conflict.getLong("lastModified")) < 60000);
        // Resolving by restore takes the backup over the local state: a restore message follows
        // and level reads 3 again.
        AppStateBridge.AppStateConflict.restore(conflict.getString("objectId"));
        assertFalse(await("onAppStateRestore").has("exception"));
        assertEquals("3", result(AppStateBridge.get("game", "level")).getString("value"));

        AppStateBridge.set("game", "level", "5");
        AppStateBridge.save("game");
        AppStateBridge.restore("game");
        // Resolving by replace goes the other way and uploads the local state as the new backup;
        // the restart and restore below show that the backend now holds 5.
        AppStateBridge.AppStateConflict.replace(await("onAppStateConflict").getJSONObject("appStateConflict").getString("objectId"));
        assertFalse(await("onAppStateBackup").has("exception"));
        start();
        AppStateBridge.restore("game");
        assertFalse(await("onAppStateRestore").has("exception"));
        assertEquals("5", result(AppStateBridge.get("game", "level")).getString("value"));
    }
}

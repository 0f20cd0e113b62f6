package galnofen.android.appstate;

import galnofen.android.appstate.exception.AppStateBackupException;
import galnofen.android.appstate.exception.AppStateRestoreException;
import galnofen.android.core.callback.GalnofenCallback;

/**
 * One hook per outcome: backup and restore each report a null exception on success. A conflict
 * leaves the app to call restore or replace.
 */
public interface AppStateCallback extends GalnofenCallback {
    void onAppStateBackup(String owner, AppStateBackupException e);

    void onAppStateRestore(String owner, AppStateRestoreException e);

    void onAppStateConflict(String owner, AppStateConflict appStateConflict);
}

/*
 * Carries a differing backup from the restore handler to the app and lets the app settle it either
 * way.
 */
package galnofen.android.appstate;

import java.util.Date;

import galnofen.android.Galnofen;

/**
 * A backup that differs from the state saved on the device. restore() takes the backup,
 * replace() sends the device's state over it.
 */
public class AppStateConflict {
    private String owner;
    private String deviceName;
    private Date lastModified;
    private String data;

    public AppStateConflict(String owner, String deviceName, Date lastModified, String data) {
        this.owner = owner;
        this.deviceName = deviceName;
        this.lastModified = lastModified;
        this.data = data;
    }

    public void restore() {
        // Posted to the shared main-looper handler, so apply and the callback run on that thread
        // after this call returns.
        Galnofen.getInstance().getGalnofenServices().getHandler().post(new Runnable() {
            @Override
            public void run() {
                AppState.callback().onAppStateRestore(owner, AppState.apply(owner, data));
            }
        });
    }

    public void replace() {
        // Resends what the device saved, not this conflict's data; the answer arrives through
        // onAppStateBackup.
        AppState.send(owner);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean hasData() {
        return data != null;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public String getData() {
        return data;
    }
}

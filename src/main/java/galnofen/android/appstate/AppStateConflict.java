package galnofen.android.appstate;

import java.util.Date;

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
        throw new UnsupportedOperationException("TODO issue 5");
    }

    public void replace() {
        throw new UnsupportedOperationException("TODO issue 5");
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

// Stand-in for NativeX (W3i) monetization app settings (com.nativex.monetization.ApplicationInputs).
package com.nativex.monetization;

public class ApplicationInputs {
    int appId;
    String applicationName;
    String packageName;
    String publisherUserId;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setApplicationName(String name) {
        this.applicationName = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPublisherUserId(String userId) {
        this.publisherUserId = userId;
    }
}

/*
 * Serializable request body describing the device and app, sent when asking the server for app
 * configuration.
 */
package com.raltalor.housekeeping.business.model.request;

import java.io.Serializable;

public class ConfigRequestInfo implements Serializable {

    private static final long serialVersionUID = -3032795558842183665L;
    public String deviceType;
    public String systemInfo;
    public String systemVersion;
    public String appVersion;

    public ConfigRequestInfo(String deviceId, String deviceType, String systemVersion,
            String appVersion) {
        super();
        // The device id passed in is stored in systemInfo, because there is no separate id field.
        this.systemInfo = deviceId;
        this.deviceType = deviceType;
        this.systemVersion = systemVersion;
        this.appVersion = appVersion;
    }

}

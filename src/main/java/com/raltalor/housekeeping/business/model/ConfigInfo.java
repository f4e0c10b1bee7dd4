/*
 * Serializable config holder: service phone, app version, download address, upgrade text and
 * whether upgrading is forced.
 */
package com.raltalor.housekeeping.business.model;

import java.io.Serializable;

public class ConfigInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String serviceTel;
    public String appVersion;
    public String appDownUrl;
    public String upgradeInfo;
    public boolean forceUpgrade;
}

/*
 * Server reply for app configuration, adding one config object to the common envelope.
 */
package com.raltalor.housekeeping.business.model.result;

import com.raltalor.housekeeping.business.model.ConfigInfo;

public class ConfigResultInfo extends BaseResult {
    private static final long serialVersionUID = 4089453063810540343L;
    public ConfigInfo data;

}

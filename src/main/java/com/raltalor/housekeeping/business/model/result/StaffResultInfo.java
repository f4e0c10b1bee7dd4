/*
 * Server reply that adds one staff object to the common result fields.
 */
package com.raltalor.housekeeping.business.model.result;

import com.raltalor.housekeeping.business.model.StaffInfo;

public class StaffResultInfo extends BaseResult {
    private static final long serialVersionUID = 7705516087527691271L;
    
    public StaffInfo data;

}

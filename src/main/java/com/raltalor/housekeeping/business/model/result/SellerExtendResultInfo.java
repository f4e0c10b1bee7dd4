/*
 * Server reply that adds one staff-extend object to the common result fields.
 */
package com.raltalor.housekeeping.business.model.result;

import com.raltalor.housekeeping.business.model.StaffExtend;

public class SellerExtendResultInfo extends BaseResult {

    private static final long serialVersionUID = 7705516087527691271L;

    public StaffExtend data;

}

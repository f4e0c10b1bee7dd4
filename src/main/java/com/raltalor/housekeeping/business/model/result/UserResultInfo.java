/*
 * Server reply that adds one local user object to the common result fields.
 */
package com.raltalor.housekeeping.business.model.result;

import com.raltalor.housekeeping.business.model.LocalUserInfo;

public class UserResultInfo extends BaseResult {

    private static final long serialVersionUID = 7705516087527691271L;

    public LocalUserInfo data;

}

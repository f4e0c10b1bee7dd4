/*
 * Server reply that adds one message-status object to the common result fields.
 */
package com.raltalor.housekeeping.business.model.result;

import com.raltalor.housekeeping.business.model.MessageStatusInfo;

public class MsgStatusResultInfo extends BaseResult {
    private static final long serialVersionUID = 7705516087527691271L;
    
    public MessageStatusInfo data;

}

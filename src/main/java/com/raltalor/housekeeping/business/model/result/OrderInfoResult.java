/*
 * Server reply that adds a single order to the common code, msg, key and token fields.
 */
package com.raltalor.housekeeping.business.model.result;

import com.raltalor.housekeeping.business.model.OrderInfo;

public class OrderInfoResult extends BaseResult {
    private static final long serialVersionUID = -960737838835130831L;
    
    
    public OrderInfo data;

}

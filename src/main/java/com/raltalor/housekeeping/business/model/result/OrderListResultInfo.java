/*
 * Server reply that adds a list of orders to the common code, msg, key and token fields.
 */
package com.raltalor.housekeeping.business.model.result;

import com.raltalor.housekeeping.business.model.OrderInfo;

import java.util.List;

public class OrderListResultInfo extends BaseResult {
    private static final long serialVersionUID = 7705516087527691271L;
    
    public List<OrderInfo> data;

}

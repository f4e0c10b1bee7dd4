/*
 * Server reply for order history, holding one schedule-list object alongside the common result
 * fields.
 */
package com.raltalor.housekeeping.business.model.result;

import com.raltalor.housekeeping.business.model.OrderScheduleList;

public class OrderHistoryListResultInfo extends BaseResult {
    private static final long serialVersionUID = 7705516087527691271L;

    public OrderScheduleList data;

}

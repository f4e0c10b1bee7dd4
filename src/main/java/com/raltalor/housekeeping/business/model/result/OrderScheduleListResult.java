/*
 * Server reply that adds a list of per-day order schedules to the common code, msg, key and token
 * fields.
 */
package com.raltalor.housekeeping.business.model.result;

import com.raltalor.housekeeping.business.model.OrderDayScheduleInfo;

import java.util.List;

public class OrderScheduleListResult extends BaseResult {
    private static final long serialVersionUID = 7923621186673226241L;

    public List<OrderDayScheduleInfo> data;

}

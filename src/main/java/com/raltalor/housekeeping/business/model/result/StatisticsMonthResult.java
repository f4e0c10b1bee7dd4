/*
 * Server reply that adds a list of monthly statistics to the common code, msg, key and token
 * fields.
 */
package com.raltalor.housekeeping.business.model.result;

import com.raltalor.housekeeping.business.model.StatisticsMonth;

import java.util.List;

public class StatisticsMonthResult extends BaseResult {
    private static final long serialVersionUID = -8383618247219254165L;

    public List<StatisticsMonth> data;

}

/*
 * Server reply that adds a list of schedule days to the common result fields.
 */
package com.raltalor.housekeeping.business.model.result;

import com.raltalor.housekeeping.business.model.ScheduleDayInfo;

import java.util.List;

public class ScheduleResultInfo extends BaseResult {

    private static final long serialVersionUID = 1L;

    public List<ScheduleDayInfo> data;
}

/*
 * Carries a list of leave-time entries inside the common result envelope, so it also has code,
 * msg, key and token.
 */
package com.raltalor.housekeeping.business.model.request;

import com.raltalor.housekeeping.business.model.LeaveTimeInfo;
import com.raltalor.housekeeping.business.model.result.BaseResult;

import java.util.List;

public class LeaveTimeRequest extends BaseResult {
    private static final long serialVersionUID = -7559904887550209463L;
    public List<LeaveTimeInfo> data;
}

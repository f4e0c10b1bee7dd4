/*
 * Carries a list of StimelistsInfo entries inside the common result envelope, so it also has code,
 * msg, key and token.
 */
package com.raltalor.housekeeping.business.model.request;

import com.raltalor.housekeeping.business.model.StimelistsInfo;
import com.raltalor.housekeeping.business.model.result.BaseResult;

import java.util.List;

public class StimelistsRequest extends BaseResult {
    private static final long serialVersionUID = -67720601104632221L;
    public List<StimelistsInfo> data;
}

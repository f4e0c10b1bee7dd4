/*
 * Server reply that adds a list of order rates to the common code, msg, key and token fields.
 */
package com.raltalor.housekeeping.business.model.result;

import com.raltalor.housekeeping.business.model.OrderRate;

import java.util.List;

public class RateListResultInfo extends BaseResult {
    private static final long serialVersionUID = 7923621186673226241L;

    public List<OrderRate> data;

}

/*
 * Serializable monthly statistics: a yyyyMM month, an order count and a total amount.
 */
package com.raltalor.housekeeping.business.model;

import java.io.Serializable;

public class StatisticsMonth implements Serializable {
    private static final long serialVersionUID = 1L;
    public String month; // yyyyMM
    public int count;
    public double total;
}

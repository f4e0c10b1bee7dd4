/*
 * Serializable day group: a yyyyMMdd day string and the order schedule entries for that day.
 */
package com.raltalor.housekeeping.business.model;

import java.util.List;
import java.io.Serializable;

public class OrderDayScheduleInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String day; // yyyyMMdd
    public List<OrderScheduleInfo> list;
}

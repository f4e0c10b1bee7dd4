/*
 * Serializable hourly slot with hour text, status, linked order id and a UI selection flag.
 */
package com.raltalor.housekeeping.business.model;

import java.io.Serializable;

public class ScheduleInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String hour; // 9:00
    public int status; // -1 停止 0 空闲 1 有订单
    public int orderId;
    public boolean bSelected;
}

/*
 * Serializable order schedule entry: status text, address, goods name, begin and end hour strings,
 * service start and finish longs, and a map point.
 */
package com.raltalor.housekeeping.business.model;

import java.io.Serializable;

public class OrderScheduleInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String orderStatusStr;
    public String address;
    public String goodsName;
    public String beginHour;
    public String endHour;
    public long serviceStartTime;
    public long serviceFinishTime;
    public String mapPointStr;
}

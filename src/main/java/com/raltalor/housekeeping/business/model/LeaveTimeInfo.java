/*
 * Serializable leave record with an id, begin and end time strings, a remark, and a numeric status
 * plus its display text.
 */
package com.raltalor.housekeeping.business.model;

import java.io.Serializable;

public class LeaveTimeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String beginTime; // yyyy-MM-dd HH:mm:ss
    public String endTime;
    public String remark;
    public int status;
    public String statusStr;
}

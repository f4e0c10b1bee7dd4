/*
 * Serializable page of order schedule entries, together with the total count reported alongside
 * them.
 */
package com.raltalor.housekeeping.business.model;

import java.util.List;
import java.io.Serializable;

public class OrderScheduleList implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<OrderScheduleInfo> list;
    public int totalCount;
}

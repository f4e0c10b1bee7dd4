/*
 * Serializable service time entry: an id, weekday numbers 1 to 7 as strings, and an hour range
 * text.
 */
package com.raltalor.housekeeping.business.model;

import java.util.List;
import java.io.Serializable;

public class StimelistsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public List<String> week; // 1-7
    public String hours; // 08:00-18:00
}

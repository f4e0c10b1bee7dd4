/*
 * Serializable staff record with id, name, mobile number and avatar string.
 */
package com.raltalor.housekeeping.business.model;

import java.io.Serializable;

public class StaffInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String name;
    public String mobile;
    public String avatar;
}

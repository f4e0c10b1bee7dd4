/*
 * Serializable map point with latitude in x and longitude in y; toString gives "x,y", so 31.2 and
 * 121.5 give "31.2,121.5".
 */
package com.raltalor.housekeeping.business.model;

import java.io.Serializable;

public class PointInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public double x; // 纬度
    public double y; // 经度
    public String address;
    public String detailAddress;

    @Override
    public String toString() {
        return x + "," + y;
    }
}

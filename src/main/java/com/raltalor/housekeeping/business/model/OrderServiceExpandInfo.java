/*
 * Serializable extra service on an order: its goods name, a checked flag, local photo paths not
 * yet uploaded, and uploaded images as one comma-separated string.
 */
package com.raltalor.housekeeping.business.model;

import java.util.ArrayList;
import java.io.Serializable;

public class OrderServiceExpandInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public ExpandGoods expandGoods;
    public boolean isChecked;
    public ArrayList<String> localImages; // 本地照片
    public String images; // 已上传图片, 逗号分隔

    public static class ExpandGoods implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
    }
}

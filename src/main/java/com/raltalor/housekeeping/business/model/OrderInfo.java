/*
 * Serializable order record holding customer contact, address, goods, appointment and end times in
 * seconds, fee, status and photo lists. Goods, Cate and Cleaning are nested serializable parts.
 * Goods carries a price, a duration in seconds and a category with a service code.
 */
package com.raltalor.housekeeping.business.model;

import java.util.List;
import java.io.Serializable;

public class OrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String sn;
    public String userName;
    public String mobile;
    public String address;
    public String mapPointStr;
    public String goodsName;
    public Goods goods;
    public long appointTime; // 预约时间(秒)
    public long StaffEndTime; // 服务结束时间(秒)
    public String buyRemark;
    public double payFee;
    public int status;
    public String orderStatusStr;
    public Cleaning JzCleaning;
    public String barcode;
    public List<OrderServiceExpandInfo> orderServiceExpand;
    public List<String> beginImg;
    public List<String> endImg;

    public static class Goods implements Serializable {
        private static final long serialVersionUID = 1L;
        public double price;
        public long duration; // 服务时长(秒)
        public int priceType;
        public Cate cate;
    }

    public static class Cate implements Serializable {
        private static final long serialVersionUID = 1L;
        public String serviceCode;
    }

    /**
     * Cleaning groups two free-text strings, cleaning and consumables, which the order holds
     * through JzCleaning.
     */
    public static class Cleaning implements Serializable {
        private static final long serialVersionUID = 1L;
        public String cleaning;
        public String consumables;
    }
}

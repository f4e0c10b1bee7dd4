/*
 * Serializable message record with HTML content, send time in seconds, read status, and a type
 * that chooses the details, web page or order view.
 */
package com.raltalor.housekeeping.business.model;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String title;
    public String content; // html
    public long sendTime; // 秒
    public int status; // 0 未读
    public int createType;
    public int type; // 1 详情 2 网页 3 订单
    public String args;
}

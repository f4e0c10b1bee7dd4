/*
 * Common envelope that every server reply here extends. Code and msg start with the FAILURE
 * values, so a reply that leaves them out reads as a failure.
 */
package com.raltalor.housekeeping.business.model.result;

import com.raltalor.housekeeping.business.Hand.InterFace;

import java.io.Serializable;

public class BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    public int code = InterFace.ResponseCode.FAILURE.code;// 状态码
    public String msg = InterFace.ResponseCode.FAILURE.msg;// 信息
    public String key; // 用户sessionKey
    public String token;// 令牌
    public String debug;// debug
}

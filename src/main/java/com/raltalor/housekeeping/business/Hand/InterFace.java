/*
 * Defines the server response status codes as an enum, each pairing a numeric code with its
 * Chinese message.
 */
package com.raltalor.housekeeping.business.Hand;

/**
 * 接口约定: 服务器返回的状态码
 */
public interface InterFace {

    enum ResponseCode {
        SUCCESS(0, "操作成功"), FAILURE(1, "操作失败");

        public final int code;
        public final String msg;

        ResponseCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}

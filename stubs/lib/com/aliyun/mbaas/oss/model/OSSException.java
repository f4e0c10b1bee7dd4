/* Stand-in for the Aliyun OSS SDK (a storage service, not served by any registry): a failed upload. */
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception {
    public OSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
